/*
 * Asks the recording API for the connected client's subscriptions, either all of them or those for
 * one data type. When the pending result completes, the callback passes it to
 * Recording.dispatchSubscriptions with the caller's id. Both calls return at once, and the reply
 * arrives later through that callback.
 */
package com.quavoro.fitness.recording;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;
import com.quavoro.fitness.connection.Connection;

class ListSubscriptionsListener {

    /**
     * Captured by the callbacks so the asynchronous reply can be labelled with the request it
     * answers.
     */
    private int id;

    ListSubscriptionsListener(int id) {
        this.id = id;
    }

    void getSubscriptions() {

        PendingResult<ListSubscriptionsResult> pendingResult = Fitness.RecordingApi
                .listSubscriptions(Connection.getInstance().getApiClient());

        pendingResult.setResultCallback(new ResultCallback<ListSubscriptionsResult>() {
            @Override
            public void onResult(@NonNull ListSubscriptionsResult listSubscriptionsResult) {
                Recording.getInstance().dispatchSubscriptions(id, listSubscriptionsResult);
            }
        });
    }

    /**
     * Both overloads reply through the same dispatch with the same format, so the reply does not
     * show whether a filter was applied.
     */
    void getSubscriptions(DataType dataType) {

        PendingResult<ListSubscriptionsResult> pendingResult = Fitness.RecordingApi
                .listSubscriptions(Connection.getInstance().getApiClient(), dataType);

        pendingResult.setResultCallback(new ResultCallback<ListSubscriptionsResult>() {
            @Override
            public void onResult(@NonNull ListSubscriptionsResult listSubscriptionsResult) {
                Recording.getInstance().dispatchSubscriptions(id, listSubscriptionsResult);
            }
        });
    }
}
