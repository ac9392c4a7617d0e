/*
 * Stand-in for Google Fit: reads the sessions in a time interval, perhaps only the one with a
 * given identifier, with their data of one type.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class SessionReadRequest {

    private DataType dataType;
    private String sessionId;
    private long startMillis;
    private long endMillis;

    public DataType getDataType() {
        return dataType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTimeMillis() {
        return startMillis;
    }

    public long getEndTimeMillis() {
        return endMillis;
    }

    public static final class Builder {

        private final SessionReadRequest request = new SessionReadRequest();

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            request.startMillis = timeUnit.toMillis(startTime);
            request.endMillis = timeUnit.toMillis(endTime);
            return this;
        }

        public Builder read(DataType dataType) {
            // Only one type is kept, so a later call replaces it, while Google Fit's read adds
            // each type.
            request.dataType = dataType;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            request.sessionId = sessionId;
            return this;
        }

        public SessionReadRequest build() {
            return request;
        }
    }
}
