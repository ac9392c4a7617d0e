/*
 * Stand-in for Google Fit: the aggregated data of one window of an aggregate read. Bucket types
 * are 1 time, 2 session, 3 activity type and 4 activity segment.
 */
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {

    private final int bucketType;
    private final long startMillis;
    private final long endMillis;
    private final List<DataSet> dataSets;

    public Bucket(int bucketType, long startMillis, long endMillis, List<DataSet> dataSets) {
        this.bucketType = bucketType;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.dataSets = dataSets;
    }

    public int getBucketType() {
        return bucketType;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
