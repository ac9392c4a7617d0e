/*
 * Stand-in for Google Fit: a session, with its times held in milliseconds; an active session's end
 * is 0. It carries the app package of the client that stored it.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class Session {

    private String name;
    private String identifier;
    private String description;
    private String activity;
    private String appPackageName;
    private long startMillis;
    private long endMillis;

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDescription() {
        return description;
    }

    public String getActivity() {
        return activity;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public static final class Builder {

        private final Session session = new Session();

        public Builder setName(String name) {
            session.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            session.identifier = identifier;
            return this;
        }

        public Builder setDescription(String description) {
            session.description = description;
            return this;
        }

        public Builder setActivity(String activity) {
            session.activity = activity;
            return this;
        }

        public Builder setAppPackageName(String appPackageName) {
            session.appPackageName = appPackageName;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit timeUnit) {
            session.startMillis = timeUnit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit timeUnit) {
            session.endMillis = timeUnit.toMillis(time);
            return this;
        }

        /**
         * Builds without checks and returns its one instance, while Google Fit throws
         * IllegalStateException when no start time is set or a set end is not after the start.
         */
        public Session build() {
            return session;
        }
    }
}
