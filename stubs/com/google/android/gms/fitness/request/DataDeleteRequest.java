/*
 * Stand-in for Google Fit: deletes the data of some types, and perhaps the sessions, in a time
 * interval.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataDeleteRequest {

    private final List<DataType> dataTypes = new ArrayList<>();
    private boolean deletesAllSessions;
    private long startMillis;
    private long endMillis;

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public boolean deletesAllSessions() {
        return deletesAllSessions;
    }

    public long getStartTimeMillis() {
        return startMillis;
    }

    public long getEndTimeMillis() {
        return endMillis;
    }

    public static final class Builder {

        private final DataDeleteRequest request = new DataDeleteRequest();

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            request.startMillis = timeUnit.toMillis(startTime);
            request.endMillis = timeUnit.toMillis(endTime);
            return this;
        }

        public Builder addDataType(DataType dataType) {
            request.dataTypes.add(dataType);
            return this;
        }

        public Builder deleteAllSessions() {
            request.deletesAllSessions = true;
            return this;
        }

        /**
         * The request is returned with no checks here, while Google Fit's build throws
         * IllegalStateException when no valid time interval or nothing to delete was set.
         */
        public DataDeleteRequest build() {
            return request;
        }
    }
}
