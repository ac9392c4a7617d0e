/*
 * Looks up the fitness data sources that match a set of data types and source kinds, and hands the
 * outcome back to Sensors tagged with the caller's id. Each instance serves one lookup: the
 * constructor stores the query, and send issues it through the API client held by Connection.
 */
package com.quavoro.fitness.sensors;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.quavoro.fitness.connection.Connection;

class DataSourceRequest {

    private int[] dataSources;
    private DataType[] dataTypes;
    private int id;

    DataSourceRequest(int _id, DataType[] _dataTypes, int[] _dataSources) {
        id = _id;
        dataTypes = _dataTypes;
        dataSources = _dataSources;
    }

    /**
     * Does not block. The result arrives later through the callback, so the stored id is what lets
     * Sensors tell concurrent lookups apart.
     */
    void send() {
        Fitness.SensorsApi
                .findDataSources(Connection.getInstance().getApiClient(), new DataSourcesRequest.Builder()
                .setDataTypes(dataTypes)
                .setDataSourceTypes(dataSources)
                .build()).setResultCallback(new ResultCallback<DataSourcesResult>() {
                    @Override
                    public void onResult(@NonNull DataSourcesResult dataSourcesResult) {
                        Sensors.getInstance().dispatchDataSourceRequestResult(id, dataSourcesResult);

                    }
        });
    }
}
