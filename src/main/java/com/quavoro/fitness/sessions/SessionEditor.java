/*
 * Builds a fixed sample session covering the last thirty minutes (running, then walking, then
 * running again) with matching speed and activity-segment data, and inserts it into the fitness
 * history. insert starts an AsyncTask whose background method builds the request and then blocks
 * on the insert call for up to one minute. The outcome is only written to the log and is not
 * reported back to Unity.
 */
package com.quavoro.fitness.sessions;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.quavoro.fitness.connection.Connection;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

class SessionEditor {

    private int id;

    public SessionEditor(int _id) {
        id = _id;
    }

    /**
     * Returns immediately. The request is built and sent on a background thread, so the caller
     * receives no result.
     */
    public void insert() {
        new InsertSessionTask().execute();
    }

    private SessionInsertRequest insertFitnessSession() {

        Log.i("SA.Fitness", "Creating a new session for an afternoon run");

        // Steps one calendar back from the current time in three ten-minute moves to mark the
        // boundaries. If now is 12:30, endTime is 12:30, walkEndTime 12:20, runningEndTime 12:10
        // and startTime 12:00. That gives running 12:00–12:10, walking 12:10–12:20 and running
        // 12:20–12:30.
        final Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.MINUTE, -10);
        long walkEndTime = cal.getTimeInMillis();
        cal.add(Calendar.MINUTE, -10);
        long runningEndTime = cal.getTimeInMillis();
        cal.add(Calendar.MINUTE, -10);
        long startTime = cal.getTimeInMillis();

        // The source is tagged with the host app's package name, read from Unity's current
        // activity, so that activity must exist when this runs.
        DataSource speedSource = new DataSource.Builder()
                .setAppPackageName(UnityPlayer.currentActivity.getApplicationContext().getPackageName())
                .setDataType(DataType.TYPE_SPEED)
                .setName("SAMPLE_SESSION_NAME- speed")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet speedDataSet = DataSet.create(speedSource);

        // Each point is created from the data set it is added to, so it carries that set's source
        // and type. The three intervals meet end to start, so the speed series covers the session
        // with no gaps or overlaps.
        DataPoint speedRunning = speedDataSet.createDataPoint().setTimeInterval(startTime, runningEndTime,
                TimeUnit.MILLISECONDS);
        speedRunning.getValue(Field.FIELD_SPEED).setFloat(10.0f);
        speedDataSet.add(speedRunning);

        DataPoint speedWalking = speedDataSet.createDataPoint().setTimeInterval(runningEndTime, walkEndTime,
                TimeUnit.MILLISECONDS);
        speedWalking.getValue(Field.FIELD_SPEED).setFloat(3.0f);
        speedDataSet.add(speedWalking);

        DataPoint speedRunning2 = speedDataSet.createDataPoint().setTimeInterval(walkEndTime, endTime,
                TimeUnit.MILLISECONDS);
        speedRunning2.getValue(Field.FIELD_SPEED).setFloat(10.0f);
        speedDataSet.add(speedRunning2);

        DataSource activitySource = new DataSource.Builder()
                .setAppPackageName(UnityPlayer.currentActivity.getApplicationContext().getPackageName())
                .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .setName("SAMPLE_SESSION_NAME-activity segments")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet activityDataSet = DataSet.create(activitySource);

        // The activity segments reuse the same three intervals as the speed points, so each speed
        // value lines up with the activity recorded for that span.
        DataPoint activityRunning = activityDataSet.createDataPoint().setTimeInterval(startTime, runningEndTime,
                TimeUnit.MILLISECONDS);
        activityRunning.getValue(Field.FIELD_ACTIVITY).setActivity(FitnessActivities.RUNNING);
        activityDataSet.add(activityRunning);

        DataPoint activityWalking = activityDataSet.createDataPoint().setTimeInterval(runningEndTime, walkEndTime,
                TimeUnit.MILLISECONDS);
        activityWalking.getValue(Field.FIELD_ACTIVITY).setActivity(FitnessActivities.WALKING);
        activityDataSet.add(activityWalking);

        DataPoint activityRunning2 = activityDataSet.createDataPoint().setTimeInterval(walkEndTime, endTime,
                TimeUnit.MILLISECONDS);
        activityRunning2.getValue(Field.FIELD_ACTIVITY).setActivity(FitnessActivities.RUNNING);
        activityDataSet.add(activityRunning2);


        // The session spans startTime to endTime, the same bounds as the first and last data
        // points, so both data sets fall inside it. The identifier is a fixed string, so every
        // insert uses the same one.
        Session session = new Session.Builder()
                .setName("SAMPLE_SESSION_NAME")
                .setDescription("Long run around Shoreline Park")
                .setIdentifier("9a4104ae-3e43-4e54-bc72-747c2236f067")
                .setActivity(FitnessActivities.RUNNING)
                .setStartTime(startTime, TimeUnit.MILLISECONDS)
                .setEndTime(endTime, TimeUnit.MILLISECONDS)
                .build();

        SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                .setSession(session)
                .addDataSet(speedDataSet)
                .addDataSet(activityDataSet)
                .build();

        return insertRequest;
    }

    private class InsertSessionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            SessionInsertRequest request = insertFitnessSession();
            com.google.android.gms.common.api.Status insertStatus;

            Log.i("SA.Fitness", "Inserting the session in the History API");
            // await blocks, which is why it runs in doInBackground. If no result comes within one
            // minute, the returned status is not a success and the failure branch logs it.
            insertStatus = Fitness.SessionsApi.insertSession(Connection.getInstance().getApiClient(), request)
                    .await(1, TimeUnit.MINUTES);

            if (!insertStatus.isSuccess()) {
                Log.i("SA.Fitness", "There was a problem inserting the session: " +
                        insertStatus.getStatusMessage());
                return null;
            }

            Log.i("SA.Fitness", "Session insert was successful!");
            return null;
        }
    }
}
