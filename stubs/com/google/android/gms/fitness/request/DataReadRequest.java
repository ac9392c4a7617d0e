/*
 * Stand-in for Google Fit: a history read, plain (read) or aggregated (aggregate with a
 * bucketing: 1 time, 2 session, 3 activity type, 4 activity segment; 0 when none was chosen).
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    private DataType dataType;
    private DataType aggregateType;
    private int bucketType;
    private long bucketDurationMillis;
    private long startMillis;
    private long endMillis;

    public DataType getDataType() {
        return dataType;
    }

    public DataType getAggregateType() {
        return aggregateType;
    }

    public int getBucketType() {
        return bucketType;
    }

    public long getBucketDurationMillis() {
        return bucketDurationMillis;
    }

    public long getStartTimeMillis() {
        return startMillis;
    }

    public long getEndTimeMillis() {
        return endMillis;
    }

    public static final class Builder {

        private final DataReadRequest request = new DataReadRequest();

        public Builder read(DataType dataType) {
            // Only one type is kept, so a later call replaces the first, while Google Fit's read
            // adds each type to a list.
            request.dataType = dataType;
            return this;
        }

        public Builder aggregate(DataType inputType, DataType outputType) {
            request.dataType = inputType;
            request.aggregateType = outputType;
            return this;
        }

        public Builder bucketByTime(int minDuration, TimeUnit timeUnit) {
            return bucket(1, minDuration, timeUnit);
        }

        public Builder bucketBySession(int minDuration, TimeUnit timeUnit) {
            return bucket(2, minDuration, timeUnit);
        }

        public Builder bucketByActivityType(int minDuration, TimeUnit timeUnit) {
            return bucket(3, minDuration, timeUnit);
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit timeUnit) {
            return bucket(4, minDuration, timeUnit);
        }

        private Builder bucket(int bucketType, int minDuration, TimeUnit timeUnit) {
            // The strategy is set with no checks, so a later call replaces it, while Google Fit
            // rejects a second strategy or a duration that is not positive.
            request.bucketType = bucketType;
            request.bucketDurationMillis = timeUnit.toMillis(minDuration);
            return this;
        }

        public Builder setTimeRange(long startTime, long endTime, TimeUnit timeUnit) {
            request.startMillis = timeUnit.toMillis(startTime);
            request.endMillis = timeUnit.toMillis(endTime);
            return this;
        }

        public DataReadRequest build() {
            return request;
        }
    }
}
