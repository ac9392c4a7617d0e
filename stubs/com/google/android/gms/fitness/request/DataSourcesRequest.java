/*
 * Stand-in for Google Fit: asks for the data sources of some data types and source types.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class DataSourcesRequest {

    private List<DataType> dataTypes = List.of();
    private List<Integer> dataSourceTypes = List.of();

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public List<Integer> getDataSourceTypes() {
        return dataSourceTypes;
    }

    public static final class Builder {

        private final DataSourcesRequest request = new DataSourcesRequest();

        public Builder setDataTypes(DataType... dataTypes) {
            request.dataTypes = Arrays.asList(dataTypes);
            return this;
        }

        public Builder setDataSourceTypes(int... dataSourceTypes) {
            request.dataSourceTypes = Arrays.stream(dataSourceTypes).boxed().collect(Collectors.toList());
            return this;
        }

        public DataSourcesRequest build() {
            // Unchecked here, while Google Fit's build throws when no data type was set.
            return request;
        }
    }
}
