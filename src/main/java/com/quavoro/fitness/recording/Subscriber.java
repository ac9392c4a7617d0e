/*
 * Subscribes the shared API client to recording for one data type. When the pending status
 * completes, it reports that status with the request id to Recording.dispatchSubscription.
 * subscribe returns at once, and the stored id only labels the later asynchronous reply.
 */
package com.quavoro.fitness.recording;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.quavoro.fitness.connection.Connection;

class Subscriber {

    private int id;

    Subscriber(int id) {
        this.id = id;
    }

    void subscribe(DataType dataType) {
        PendingResult<Status> pendingResult = Fitness.RecordingApi
                .subscribe(Connection.getInstance().getApiClient(), dataType);

        pendingResult.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                Recording.getInstance().dispatchSubscription(id, status);
            }
        });

    }

}
