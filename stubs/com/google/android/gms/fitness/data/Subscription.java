/*
 * Stand-in for Google Fit: a recording subscription to one data type.
 */
package com.google.android.gms.fitness.data;

public final class Subscription {

    private final DataType dataType;

    public Subscription(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }
}
