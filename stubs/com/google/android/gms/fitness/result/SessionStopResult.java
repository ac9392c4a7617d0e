/*
 * Stand-in for Google Fit: the sessions that a stop ended.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Session;

import java.util.List;

/**
 * Unlike Google Fit's, this stub does not implement Result.
 */
public final class SessionStopResult {

    private final Status status;
    private final List<Session> sessions;

    public SessionStopResult(Status status, List<Session> sessions) {
        this.status = status;
        this.sessions = sessions;
    }

    public Status getStatus() {
        return status;
    }

    public List<Session> getSessions() {
        return sessions;
    }
}
