/*
 * Turns a pipe-delimited request string into the settings for a fitness history query, runs that
 * query on an AsyncTask worker, and flattens the result into one delimited string that goes to
 * History.dispatchReadHistoryRequest. The constructor must set every field before read() is
 * called, because the background task reads them from the enclosing instance. The reply always
 * starts with the request id and the status. After that it lists either the returned buckets or
 * the plain data sets, and the two layouts use different separators. dumpBucket and dumpDataSet
 * only write the same data to the log.
 */
package com.quavoro.fitness.history;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.quavoro.fitness.connection.Connection;
import com.quavoro.fitness.sensors.Sensors;

import java.text.DateFormat;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

class HistoryReader {

    /**
     * Echoed back as the first field of the reply, so the caller can match each reply to its
     * request.
     */
    private int id;

    private long startTime = 0;
    private long endTime = 0;
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    private DataType dataType;

    private int limit = 0;

    /**
     * Exactly 1 makes the constructor read the five extra aggregation tokens; any other value
     * makes it read just one data type token.
     */
    private int isAggregated = 0;
    private DataType aggregationType;
    /**
     * 1 buckets by time, 2 by session, 3 by activity type and 4 by activity segment; any other
     * value adds no bucketing to an aggregate request.
     */
    private int bucketingType;
    private int minDuration;
    private TimeUnit bucketUnit = TimeUnit.DAYS;


    /**
     * Expected token order is id|start|end|timeUnit|limit|isAggregated|dataType, followed by
     * aggregationType|bucketingType|minDuration|bucketUnit when aggregated; for example
     * "7|1000|5000|<unit>|0|0|<type>" is a plain read for id 7 over 1000 to 5000. StringTokenizer
     * treats "||" as a single separator, so an empty field shifts every later field. A missing
     * token throws NoSuchElementException, and a non-numeric one throws NumberFormatException.
     */
    HistoryReader(String data) {

        StringTokenizer tokenizer = new StringTokenizer(data, "|");

        id = Integer.parseInt(tokenizer.nextToken());

        startTime = Long.parseLong(tokenizer.nextToken());
        endTime = Long.parseLong(tokenizer.nextToken());
        timeUnit = Sensors.StringTimeUnits.getUnit(tokenizer.nextToken());

        limit = Integer.parseInt(tokenizer.nextToken());

        isAggregated = Integer.parseInt(tokenizer.nextToken());
        // Both branches read the data type first, so it is always the seventh token.
        if (isAggregated == 1) {
            dataType = Sensors.StringDataTypes.getType(tokenizer.nextToken());
            aggregationType = Sensors.StringDataTypes.getType(tokenizer.nextToken());
            bucketingType = Integer.parseInt(tokenizer.nextToken());
            minDuration = Integer.parseInt(tokenizer.nextToken());
            bucketUnit = Sensors.StringTimeUnits.getUnit(tokenizer.nextToken());
        } else {
            dataType = Sensors.StringDataTypes.getType(tokenizer.nextToken());
        }
    }

    /**
     * Returns at once; the only way the result comes back is the later History dispatch from the
     * worker thread.
     */
    void read() {
        new ReadHistoryTask().execute();
    }

    private class ReadHistoryTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the AsyncTask worker because the await below blocks the calling thread for up to
         * a minute.
         */
        @Override
        protected Void doInBackground(Void... params) {

            DataReadRequest.Builder builder = new DataReadRequest.Builder();

            if (isAggregated == 0) {
                builder.read(dataType);
            } else {

                // The request reads dataType and returns data of aggregationType, grouped by the
                // bucketing chosen below.
                builder.aggregate(dataType, aggregationType);

                //Bucketing
                if (bucketingType == 4) {
                    builder.bucketByActivitySegment(minDuration, bucketUnit);
                } else if (bucketingType == 3) {
                    builder.bucketByActivityType(minDuration, bucketUnit);
                } else if (bucketingType == 2) {
                    builder.bucketBySession(minDuration, bucketUnit);
                } else if (bucketingType == 1) {
                    builder.bucketByTime(minDuration, bucketUnit);
                }
            }

            // Both the plain and aggregate paths use the same range, given in the unit parsed from
            // the request.
            builder.setTimeRange(startTime, endTime, timeUnit);
            DataReadRequest readRequest = builder.build();

            // A wait that runs past one minute yields a non-success status, which takes the
            // failure branch and sends only the header.
            DataReadResult dataReadResult =
                    Fitness.HistoryApi.readData(
                            Connection.getInstance().getApiClient(), readRequest).await(1, TimeUnit.MINUTES);


            // The header id|statusCode|statusMessage is always sent, even on failure; string parts
            // go through StringBuilder.append, so a null message would show up as "null".
            StringBuilder result = new StringBuilder();
            result.append(id);
            result.append("|");
            result.append(dataReadResult.getStatus().getStatusCode());
            result.append("|");
            result.append(dataReadResult.getStatus().getStatusMessage());

            if (dataReadResult.getStatus().isSuccess()) {
                Log.d("SA.Fitness", "History Data read success!");

                // Buckets win: if any are returned, the top-level data sets are never written.
                if (dataReadResult.getBuckets().size() > 0) {
                    Log.i("SA.Fitness", "Number of returned buckets of DataSets is: " + dataReadResult.getBuckets().size());
                    for (Bucket bucket : dataReadResult.getBuckets()) {

                        // Each bucket is written as |type~startMs~endMs, then ~dataTypeName for
                        // each data set, then $pointType%start%end for each point, then
                        // %field^value for each field.
                        result.append("|");
                        result.append(bucket.getBucketType());
                        result.append("~");
                        result.append(bucket.getStartTime(TimeUnit.MILLISECONDS));
                        result.append("~");
                        result.append(bucket.getEndTime(TimeUnit.MILLISECONDS));

                        for (DataSet dataSet : bucket.getDataSets()) {
                            result.append("~");
                            result.append(dataSet.getDataType().getName());
                            for (DataPoint dp : dataSet.getDataPoints()) {
                                result.append("$");

                                result.append(dp.getDataType().getName());

                                result.append("%");
                                result.append(dp.getStartTime(TimeUnit.MILLISECONDS));
                                result.append("%");
                                result.append(dp.getEndTime(TimeUnit.MILLISECONDS));

                                for (Field field : dp.getDataType().getFields()) {
                                    result.append("%");
                                    result.append(field.getName());
                                    result.append("^");
                                    // The value is appended as text through its toString.
                                    result.append(dp.getValue(field));
                                }

                            }
                        }
                    }

                } else if (dataReadResult.getDataSets().size() > 0) {
                    // Each plain data set is written as |dataTypeName, then ~pointType$start$end
                    // for each point, then $field%value for each field. These separators differ
                    // from the bucket layout, so the reader of the reply must know which layout it
                    // received.
                    Log.i("SA.Fitness", "Number of returned DataSets is: " + dataReadResult.getDataSets().size());

                    for (DataSet dataSet : dataReadResult.getDataSets()) {

                        result.append("|");

                        result.append(dataSet.getDataType().getName());

                        for (DataPoint dp : dataSet.getDataPoints()) {

                            result.append("~");
                            result.append(dp.getDataType().getName());
                            result.append("$");

                            result.append(dp.getStartTime(TimeUnit.MILLISECONDS));
                            result.append("$");
                            result.append(dp.getEndTime(TimeUnit.MILLISECONDS));

                            for (Field field : dp.getDataType().getFields()) {
                                result.append("$");
                                result.append(field.getName());
                                result.append("%");
                                result.append(dp.getValue(field));
                            }
                        }
                    }
                }

            } else {
                // On failure only the status is logged; the dispatch below still sends the header.
                Log.d("SA.Fitness", "History Data read failed! " + dataReadResult.getStatus().getStatusMessage());
            }

            // Runs on the worker thread, not the main thread.
            History.getInstance().dispatchReadHistoryRequest(result.toString());

            return null;
        }

    }

    /**
     * Logs the bucket's start and end as local time of day from DateFormat.getTimeInstance,
     * without dates, then logs each of its data sets.
     */
    private void dumpBucket(Bucket bucket) {
        Log.d("SA.Fitness", "Bucket type: " + bucket.getBucketType());
        DateFormat dateFormat = DateFormat.getTimeInstance();
        Log.i("SA.Fitness", "\tStart: " + dateFormat.format(bucket.getStartTime(TimeUnit.MILLISECONDS)));
        Log.i("SA.Fitness", "\tEnd: " +  dateFormat.format(bucket.getEndTime(TimeUnit.MILLISECONDS)));
        for (DataSet dataSet : bucket.getDataSets()) {
            dumpDataSet(dataSet);
        }
    }

    private void dumpDataSet(DataSet dataSet) {
        Log.i("SA.Fitness", "Data returned for Data type: " + dataSet.getDataType().getName());
        for (DataPoint dp : dataSet.getDataPoints()) {
            // A new formatter is created for each data point.
            DateFormat dateFormat = DateFormat.getTimeInstance();
            Log.i("SA.Fitness","Data point:");
            Log.i("SA.Fitness", "\tType: " + dp.getDataType().getName());
            Log.i("SA.Fitness","\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("SA.Fitness","\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            for(Field field : dp.getDataType().getFields()) {
                Log.i("SA.Fitness", "\tField: " + field.getName() + " Value: " + dp.getValue(field));
            }
        }
    }

}
