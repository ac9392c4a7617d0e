/*
 * Stand-in for Google Fit: replaces a source's data over a time interval with a data set.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public final class DataUpdateRequest {

    private DataSet dataSet;
    private long startMillis;
    private long endMillis;

    public DataSet getDataSet() {
        return dataSet;
    }

    public long getStartTimeMillis() {
        return startMillis;
    }

    public long getEndTimeMillis() {
        return endMillis;
    }

    public static final class Builder {

        private final DataUpdateRequest request = new DataUpdateRequest();

        public Builder setDataSet(DataSet dataSet) {
            request.dataSet = dataSet;
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            request.startMillis = timeUnit.toMillis(startTime);
            request.endMillis = timeUnit.toMillis(endTime);
            return this;
        }

        public DataUpdateRequest build() {
            // Unchecked here, while Google Fit's build throws when no data set or no valid time
            // interval was set.
            return request;
        }
    }
}
