/*
 * Stand-in for Google Fit: the sessions that a read found, in order, each with its data sets.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class SessionReadResult {

    private final Status status;
    private final LinkedHashMap<Session, List<DataSet>> dataSets;

    public SessionReadResult(Status status, LinkedHashMap<Session, List<DataSet>> dataSets) {
        this.status = status;
        this.dataSets = dataSets;
    }

    public Status getStatus() {
        return status;
    }

    public List<Session> getSessions() {
        return new ArrayList<>(dataSets.keySet());
    }

    public List<DataSet> getDataSet(Session session) {
        // A session not in the map gives null here, while Google Fit throws
        // IllegalArgumentException.
        return dataSets.get(session);
    }
}
