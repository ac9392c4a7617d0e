/*
 * Wraps Fitness History API calls, all made through the client held by Connection. The daily total
 * reads are asynchronous: their callbacks build a "|"-delimited string from the result status and
 * data set and send it to the Unity object SA.Fitness.History. insertData and updateData write a
 * fixed step count over a recent window and block for up to a minute; they report only to the log,
 * as deleteData does. Read requests go to HistoryReader, and dispatchReadHistoryRequest is
 * package-private, so other classes in this package can send history results.
 */
package com.quavoro.fitness.history;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.quavoro.fitness.connection.Connection;
import com.quavoro.fitness.sensors.Sensors;
import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class History {

    private static final String TAG = "SA.Fitness";

    /**
     * Names of the Unity object and its methods that receive History's results; UnitySendMessage
     * addresses the receiver by these strings.
     */
    private final String UNITY_CALLBACK_LISTENER = "SA.Fitness.History";
    private final String UNITY_READ_HISTORY_CALLBACK = "DispatchReadHistoryRequest";
    private final String UNITY_READ_DAILY_TOTAL_CALLBACK = "DispatchReadDailyTotalRequest";

    /*
    *   Singleton methods
    * */
    private static final History ourInstance = new History();
    public static History getInstance() {
        return ourInstance;
    }

    private History() {}

    /*
    *   Public methods
    * */

    public void insertData() {
        // Set a start and end time for our data, using a start time of 1 hour before this moment.
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        // At 14:30 the interval runs from 13:30 to 14:30. endTime must be read before this
        // subtraction changes cal.
        cal.add(Calendar.HOUR_OF_DAY, -1);
        long startTime = cal.getTimeInMillis();

        // Create a data source
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(UnityPlayer.currentActivity.getApplicationContext().getPackageName())
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setStreamName("SA.Fitness - step count")
                .setType(DataSource.TYPE_RAW)
                .build();

// Create a data set
        int stepCountDelta = 950;
        DataSet dataSet = DataSet.create(dataSource);
// For each data point, specify a start time, end time, and the data value -- in this case,
// 950 new steps!
        DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        // Sets the single point's steps value to a fixed 950; no caller input is used.
        dataPoint.getValue(Field.FIELD_STEPS).setInt(stepCountDelta);
        dataSet.add(dataPoint);

// Invoke the History API to insert the data and await the result. Always include a timeout
// when calling await() to prevent hanging.
        Log.i(TAG, "Inserting the dataset in the History API.");
        // await blocks the calling thread for up to one minute, so a call from the UI thread
        // stalls it. The outcome goes only to the log, and nothing is sent to Unity.
        Status insertStatus =
                Fitness.HistoryApi.insertData(Connection.getInstance().getApiClient(), dataSet).await(1, TimeUnit.MINUTES);

// Before querying the data, check to see if the insertion succeeded.
        if (!insertStatus.isSuccess()) {
            Log.i(TAG, "There was a problem inserting the dataset.");
            return;
        }

// At this point, the data has been inserted and can be read.
        Log.i(TAG, "Data insert was successful!");
    }

    public void readData(String subscriptionData) {
        // A new HistoryReader is built for each request, so reads share no state here.
        HistoryReader reader = new HistoryReader(subscriptionData);
        reader.read();
    }

    public void readDailyTotal(final int id, String dataType) {
        // The type string is resolved through Sensors.StringDataTypes. The request returns at
        // once, and the callback runs later.
        PendingResult<DailyTotalResult> pendingResult =
                Fitness.HistoryApi.readDailyTotal(Connection.getInstance().getApiClient(), Sensors.StringDataTypes.getType(dataType));
        pendingResult.setResultCallback(new ResultCallback<DailyTotalResult>() {
            @Override
            public void onResult(@NonNull DailyTotalResult dailyTotalResult) {
                // The message always starts with "id|statusCode|statusMessage", so Unity receives
                // the id even on failure. The data set part follows only on success with a
                // non-null total. A null status message is appended by StringBuilder as the text
                // null.
                final StringBuilder builder = new StringBuilder();
                builder.append(id);
                builder.append("|");
                builder.append(dailyTotalResult.getStatus().getStatusCode());
                builder.append("|");
                builder.append(dailyTotalResult.getStatus().getStatusMessage());
                if (dailyTotalResult.getStatus().isSuccess()) {
                    DataSet dataSet = dailyTotalResult.getTotal();
                    if (dataSet != null) {
                        dumpDataSet(dataSet);
                        writeDataSetToBuffer(builder, dataSet);
                    }
                }
                dispatchReadDailyTotalRequest(builder.toString());
            }
        });
    }

    public void readDailyTotalFromLocalDevice(final int id, String dataType) {
        // Same callback flow and message format as readDailyTotal; only the History API call
        // differs.
        PendingResult<DailyTotalResult> pendingResult =
                Fitness.HistoryApi.readDailyTotalFromLocalDevice(Connection.getInstance().getApiClient(),
                        Sensors.StringDataTypes.getType(dataType));
        pendingResult.setResultCallback(new ResultCallback<DailyTotalResult>() {
            @Override
            public void onResult(@NonNull DailyTotalResult dailyTotalResult) {
                final StringBuilder builder = new StringBuilder();
                builder.append(id);
                builder.append("|");
                builder.append(dailyTotalResult.getStatus().getStatusCode());
                builder.append("|");
                builder.append(dailyTotalResult.getStatus().getStatusMessage());
                if (dailyTotalResult.getStatus().isSuccess()) {
                    DataSet dataSet = dailyTotalResult.getTotal();
                    if (dataSet != null) {
                        dumpDataSet(dataSet);
                        writeDataSetToBuffer(builder, dataSet);
                    }
                }
                dispatchReadDailyTotalRequest(builder.toString());
            }
        });
    }

    public void updateData() {
// Set a start and end time for the data that fits within the time range
// of the original insertion.
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        cal.add(Calendar.MINUTE, 0);
        long endTime = cal.getTimeInMillis();
        // At 14:30 this gives 13:40 to 14:30, inside the hour insertData covers when both run at
        // about the same time.
        cal.add(Calendar.MINUTE, -50);
        long startTime = cal.getTimeInMillis();

// Create a data source
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(UnityPlayer.currentActivity.getApplicationContext().getPackageName())
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setStreamName("SA.Fitness - step count")
                .setType(DataSource.TYPE_RAW)
                .build();

// Create a data set
        int stepCountDelta = 1000;
        DataSet dataSet = DataSet.create(dataSource);
// For each data point, specify a start time, end time, and the data value -- in this case,
// 1,000 more steps.
        DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_STEPS).setInt(stepCountDelta);
        dataSet.add(dataPoint);

// Create an update request with a time interval and dataset.
        Log.i(TAG, "Updating the dataset in the History API.");

        // The request interval equals the data point's interval, so the point lies within the
        // range being updated.
        DataUpdateRequest updateRequest = new DataUpdateRequest.Builder()
                .setDataSet(dataSet)
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();

// Invoke the History API with the HistoryApi and request
        Status updateStatus =
                Fitness.HistoryApi.updateData(Connection.getInstance().getApiClient(), updateRequest).await(1, TimeUnit.MINUTES);

// Before querying the data, check to see if the update succeeded.
        if (!updateStatus.isSuccess()) {
            // On failure the method returns early, so only this line is logged; either way the
            // caller gets no result.
            Log.i(TAG, "There was a problem updating the dataset.");
            return;
        }

// At this point, the data has been updated and can be read.
        Log.i(TAG, "Data update was successful.");
    }

    /**
     * Deletes the data of the given types and all sessions between startTime and endTime, measured
     * in timeUnit.
     */
    public void deleteData(long startTime, long endTime, TimeUnit timeUnit, ArrayList<String> dataTypesToDelete) {
        Log.i(TAG, "Deleting data and sessions for " + dataTypesToDelete);

        // Create a delete request object, providing a data type and a time interval
        DataDeleteRequest.Builder builder = new DataDeleteRequest.Builder();

        // Set a time interval for our data
        builder.setTimeInterval(startTime, endTime, timeUnit);

        // Specify each data type to delete
        for (String dataType : dataTypesToDelete) {
            builder.addDataType(Sensors.StringDataTypes.getType(dataType));
        }

        // Also delete all sessions in the interval
        builder.deleteAllSessions();

        // The delete runs asynchronously. Its callback only logs success or failure, and nothing
        // is returned to the caller or sent to Unity.
        DataDeleteRequest request = builder.build();

        // Invoke the History API to delete the data.
        PendingResult<Status> pendingResult =
                Fitness.HistoryApi.deleteData(Connection.getInstance().getApiClient(), request);

        // Check for success
        pendingResult.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                if (status.isSuccess()) {
                    Log.i(TAG, "Successfully deleted today's sessions");
                } else {
                    Log.i(TAG, "Failed to delete today's sessions");
                }
            }
        });
    }

    /*
    *   Private methods
    * */

    private void writeDataSetToBuffer(StringBuilder builder, DataSet dataSet) {
        // Appends "|setType", then for each point "|pointType~start~end" followed by
        // "~field$value" for every field, with times in milliseconds. One point of type T with
        // field f valued 950 over 1000 to 5000 ms turns "7|C|M" into "7|C|M|T|T~1000~5000~f$950".
        builder.append("|").append(dataSet.getDataType().getName());
        for (DataPoint dp : dataSet.getDataPoints()) {
            builder.append("|");
            builder.append(dp.getDataType().getName());
            builder.append("~");
            builder.append(dp.getStartTime(TimeUnit.MILLISECONDS));
            builder.append("~");
            builder.append(dp.getEndTime(TimeUnit.MILLISECONDS));
            for(Field field : dp.getDataType().getFields()) {
                builder.append("~");
                builder.append(field.getName());
                builder.append("$");
                // The field value is appended through its toString form.
                builder.append(dp.getValue(field));
            }
        }
    }

    private void dispatchReadDailyTotalRequest(String queryData) {
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_READ_DAILY_TOTAL_CALLBACK, queryData);
    }

    /**
     * Package-private rather than private, so other classes in this package can send results to
     * the history read callback.
     */
    void dispatchReadHistoryRequest(String queryData) {
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_READ_HISTORY_CALLBACK, queryData);
    }

    /**
     * Logs each point with DateFormat.getTimeInstance, so start and end show only the time of day
     * in the default locale, unlike the millisecond values sent to Unity.
     */
    private void dumpDataSet(DataSet dataSet) {
        Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());
        DateFormat dateFormat = DateFormat.getTimeInstance();

        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.i(TAG, "Data point:");
            Log.i(TAG, "\tType: " + dp.getDataType().getName());
            Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            for(Field field : dp.getDataType().getFields()) {
                Log.i(TAG, "\tField: " + field.getName() +
                        " Value: " + dp.getValue(field));
            }
        }
    }
}
