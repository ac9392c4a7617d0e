/*
 * Stand-in for Google Fit: the data sources that a search found.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSource;

import java.util.List;

/**
 * Unlike Google Fit's, it implements no Result and lacks getDataSources(DataType).
 */
public final class DataSourcesResult {

    private final Status status;
    private final List<DataSource> dataSources;

    public DataSourcesResult(Status status, List<DataSource> dataSources) {
        this.status = status;
        this.dataSources = dataSources;
    }

    public Status getStatus() {
        return status;
    }

    public List<DataSource> getDataSources() {
        return dataSources;
    }
}
