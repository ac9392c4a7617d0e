/*
 * Subscribes to live readings of one data type at a requested sampling interval. It relays each
 * reading, and the success or failure of the subscription itself, to Sensors under a fixed id.
 * register sends the request and returns at once; the status and any later data points both arrive
 * on callbacks.
 */
package com.quavoro.fitness.sensors;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.quavoro.fitness.connection.Connection;

import java.util.concurrent.TimeUnit;

class SensorListener {

    private DataType dataType;
    private long samplingRate;
    private TimeUnit timeUnit;
    private int id;

    SensorListener(int _id, DataType _dataType, long _samplingRate, TimeUnit _timeUnit) {

        id = _id;
        dataType = _dataType;
        samplingRate = _samplingRate;
        timeUnit = _timeUnit;
    }

    void register() {

        // Every reading from this subscription is forwarded with the same id, so the receiver can
        // match points to the registration that asked for them.
        OnDataPointListener listener = new OnDataPointListener() {
            @Override
            public void onDataPoint(DataPoint dataPoint) {
                Sensors.getInstance().dispatchListenerDataPointEvent(id, dataPoint);
            }
        };

        Fitness.SensorsApi.add(
                Connection.getInstance().getApiClient(),
                new SensorRequest.Builder()
                        .setDataType(dataType)
                        .setSamplingRate(samplingRate, timeUnit)
                        .build(),
                listener)
            .setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    // Only the success flag is passed on. The status code and message are dropped,
                    // so the receiver learns just the id and the outcome.
                    if (status.isSuccess()) {
                        Sensors.getInstance().dispatchListenerRegistrationSuccess(id);
                    } else {
                        Sensors.getInstance().dispatchListenerRegistrationFail(id);
                    }
                }
            });
    }
}
