/*
 * Removes the shared API client's recording subscription for one data type. When the pending
 * status completes, it reports that status with the request id to
 * Recording.dispatchUnsubscription. unsubscribe returns at once, and the stored id only labels the
 * later asynchronous reply.
 */
package com.quavoro.fitness.recording;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.quavoro.fitness.connection.Connection;

class Unsubscriber {

    private int id;

    Unsubscriber(int id) {
        this.id = id;
    }

    void unsubscribe(DataType dataType) {
        PendingResult<Status> pendingResult = Fitness.RecordingApi
                .unsubscribe(Connection.getInstance().getApiClient(), dataType);

        pendingResult.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                Recording.getInstance().dispatchUnsubscription(id, status);
            }
        });
    }
}
