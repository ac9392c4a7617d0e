/*
 * Stand-in for Google Fit: asks for live readings of a data type at a sampling rate.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class SensorRequest {

    private DataType dataType;
    private TimeUnit samplingUnit;

    public DataType getDataType() {
        return dataType;
    }

    public TimeUnit getSamplingUnit() {
        return samplingUnit;
    }

    public static final class Builder {

        private final SensorRequest request = new SensorRequest();

        public Builder setDataType(DataType dataType) {
            request.dataType = dataType;
            return this;
        }

        public Builder setSamplingRate(long interval, TimeUnit timeUnit) {
            // The interval is ignored and only the unit kept, while Google Fit keeps the rate
            // itself.
            request.samplingUnit = timeUnit;
            return this;
        }

        public SensorRequest build() {
            return request;
        }
    }
}
