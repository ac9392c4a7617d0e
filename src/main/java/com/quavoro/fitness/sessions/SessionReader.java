/*
 * Reads sessions in a time window, narrowed to one session id and one data type, and sends the
 * result to Sessions as a single delimited string. read starts an AsyncTask whose background
 * method builds the request from the constructor's fields, blocks up to one minute for the result,
 * and encodes it. Success and failure replies both start with "id|statusCode|statusMessage", so
 * the receiver can parse the header the same way in either case.
 */
package com.quavoro.fitness.sessions;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;
import com.quavoro.fitness.connection.Connection;

import java.text.DateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class SessionReader {

    /**
     * These defaults are always overwritten by the constructor. startTime and endTime are read in
     * timeUnit, so 1000 and 2000 with TimeUnit.SECONDS mean a window from 1000 s to 2000 s after
     * the epoch.
     */
    private long startTime = 0;
    private long endTime = 0;
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;

    private int id;
    private String sessionId;
    private DataType dataType;

    SessionReader(int _id, String _sessionId, long _startTime, long _endTime, TimeUnit _timeUnit, DataType _dataType) {
        id = _id;
        sessionId = _sessionId;
        startTime = _startTime;
        endTime = _endTime;
        timeUnit = _timeUnit;
        dataType = _dataType;
    }

    /**
     * Returns at once. The reply reaches Sessions later, from the background thread.
     */
    void read() {
        new ReadSessionTask().execute();
    }

    private class ReadSessionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {


            SessionReadRequest.Builder builder = new SessionReadRequest.Builder()
                    .setTimeInterval(startTime, endTime, timeUnit)
                    .read(dataType)
                    .setSessionId(sessionId);


            SessionReadRequest readRequest = builder.build();

            SessionReadResult sessionReadResult =
                    Fitness.SessionsApi.readSession(Connection.getInstance().getApiClient(), readRequest)
                            .await(1, TimeUnit.MINUTES);

            // On success the reply is the header followed by one "|"-prefixed block per session.
            // With zero sessions only the header is sent.
            if (sessionReadResult.getStatus().isSuccess()) {


                StringBuilder buf = new StringBuilder();
                buf.append(id);
                buf.append("|");
                buf.append(sessionReadResult.getStatus().getStatusCode());
                buf.append("|");
                buf.append(sessionReadResult.getStatus().getStatusMessage());



                Log.i("SA.Fitness", "Session read was successful. Number of returned sessions is: "
                        + sessionReadResult.getSessions().size());
                // Each session block is "start~end~name~identifier~description~activity~package",
                // with times in epoch milliseconds and any null text written as "null".
                for (Session session : sessionReadResult.getSessions()) {

                    buf.append("|");

                    buf.append(session.getStartTime(TimeUnit.MILLISECONDS));
                    buf.append("~");

                    buf.append(session.getEndTime(TimeUnit.MILLISECONDS));
                    buf.append("~");

                    buf.append(session.getName());
                    buf.append("~");

                    buf.append(session.getIdentifier());
                    buf.append("~");

                    buf.append(session.getDescription());
                    buf.append("~");

                    buf.append(session.getActivity());
                    buf.append("~");

                    buf.append(session.getAppPackageName());



                    // Each data set adds "~typeName". Each of its points then adds
                    // "$typeName%start%end", followed by "%field^value" for every field of the
                    // point's type. For one session holding one point with one field, the block
                    // reads start~end~name~id~desc~act~pkg~type$type%s%e%field^value.
                    for (DataSet dataSet : sessionReadResult.getDataSet(session)) {

                        buf.append("~");
                        buf.append(dataSet.getDataType().getName());


                        for (DataPoint dp : dataSet.getDataPoints()) {

                            buf.append("$");
                            buf.append(dp.getDataType().getName());

                            buf.append("%");
                            buf.append(dp.getStartTime(TimeUnit.MILLISECONDS));

                            buf.append("%");
                            buf.append(dp.getEndTime(TimeUnit.MILLISECONDS));

                            for (Field f: dp.getDataType().getFields()) {

                                buf.append("%");
                                buf.append(f.getName());
                                buf.append("^");
                                buf.append(dp.getValue(f));

                            }

                        }

                    }

                }

                Sessions.getInstance().dispatchReadSessionResult(buf.toString());

            } else {

                // The failure reply has only the three header fields, matching the header of a
                // success reply. A null status message is formatted as "null".
                String message = String.format(Locale.US, "%1$d|%2$d|%3$s", id, sessionReadResult.getStatus().getStatusCode(),
                        sessionReadResult.getStatus().getStatusMessage());
                Sessions.getInstance().dispatchReadSessionResult(message);
            }

            return null;
        }
    }

    /**
     * Logs every point of a data set with its type, its start and end formatted as local time of
     * day, and each field value. Nothing is sent to Unity or to Sessions.
     */
    private void dumpDataSet(DataSet dataSet) {
        Log.i("SA.Fitness", "Data returned for Data type: " + dataSet.getDataType().getName());
        DateFormat dateFormat = DateFormat.getTimeInstance();

        for (DataPoint dp : dataSet.getDataPoints()) {
            Log.i("SA.Fitness", "Data point:");
            Log.i("SA.Fitness", "\tType: " + dp.getDataType().getName());
            Log.i("SA.Fitness", "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("SA.Fitness", "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            for(Field field : dp.getDataType().getFields()) {
                Log.i("SA.Fitness", "\tField: " + field.getName() +
                        " Value: " + dp.getValue(field));
            }
        }
    }

    /**
     * Logs a session's name and description, with its start and end formatted as local time of
     * day.
     */
    private void dumpSession(Session s) {
        DateFormat dateFormat = DateFormat.getTimeInstance();
        Log.i("SA.Fitness", "Data returned for Session: " + s.getName()
                + "\n\tDescription: " + s.getDescription()
                + "\n\tStart: " + dateFormat.format(s.getStartTime(TimeUnit.MILLISECONDS))
                + "\n\tEnd: " + dateFormat.format(s.getEndTime(TimeUnit.MILLISECONDS)));
    }
}
