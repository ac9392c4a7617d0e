/*
 * Bridges calls from a Unity game to the Google Fit Sessions API and sends each outcome back to
 * the Unity object "SA.Fitness.Sessions" as a pipe-delimited string. Start and stop send
 * asynchronous requests through the API client that Connection holds at call time. Their answers
 * arrive later in ResultCallbacks that echo the caller's id, so Unity can match each reply to its
 * request. Reads are handed to a SessionReader. Read results go out through
 * dispatchReadSessionResult, which forwards a ready-made string unchanged.
 */
package com.quavoro.fitness.sessions;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.result.SessionStopResult;
import com.quavoro.fitness.connection.Connection;
import com.quavoro.fitness.sensors.Sensors;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Sessions {


    /**
     * Created eagerly when the class loads, and the private constructor below stops any other
     * instance from being made, so every caller shares these callback names.
     */
    private static final Sessions ourInstance = new Sessions();


    public static Sessions getInstance() {
        return ourInstance;
    }


    /**
     * The Unity GameObject and method names that UnitySendMessage targets; Unity calls the method
     * on that object with the single string argument.
     */
    private final String UNITY_CALLBACK_LISTENER = "SA.Fitness.Sessions";
    private final String UNITY_START_SESSION_CALLBACK = "SessionStartCallbackHandler";
    private final String UNITY_STOP_SESSION_CALLBACK = "SessionStopCallbackHandler";
    private final String UNITY_READ_SESSION_CALLBACK = "SessionReadCallbackHandler";


    private Sessions() {}


    //Data read
    public void readSession(int id, long startTimeMs, long endTimeMs, String time_unit, String sessionIdentifier, String dataType) {
        // Unity passes the time unit and data type as strings, so they are turned into their
        // typed forms through the Sensors helpers before the reader is built; note the reader
        // takes the identifier before the time range.
        SessionReader sessionReader = new SessionReader(id, sessionIdentifier, startTimeMs, endTimeMs, Sensors.StringTimeUnits.getUnit(time_unit), Sensors.StringDataTypes.getType(dataType));
        sessionReader.read();
    }


    public void dispatchReadSessionResult(String data) {
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_READ_SESSION_CALLBACK, data);
    }


    //Sessions Start/Stop
    public void startSession(final int id, String name, String identifier, String description, long startTime, String time_unit, String activity) {
        // The start time is read in the caller's unit, not always milliseconds; the built Session
        // is what the API records and later returns on stop.
        Session session = new Session.Builder()
                .setName(name)
                .setIdentifier(identifier)
                .setDescription(description)
                .setStartTime(startTime, Sensors.StringTimeUnits.getUnit(time_unit))
                .setActivity(activity)
                .build();


        Fitness.SessionsApi.startSession(Connection.getInstance().getApiClient(), session)
                .setResultCallback(new ResultCallback<Status>() {

                    @Override
                    public void onResult(@NonNull Status status) {
                        // For example, id 7 with status code 0 sends "7|0|" followed by the status
                        // message, which prints as null when it is absent.
                        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_START_SESSION_CALLBACK, String.format(Locale.US, "%1$d|%2$d|%3$s", id, status.getStatusCode(), status.getStatusMessage()));
                    }
                });
    }

    public void stopSession(final int id, String identifier) {
        Fitness.SessionsApi.stopSession(Connection.getInstance().getApiClient(), identifier)
                .setResultCallback(new ResultCallback<SessionStopResult>() {
                    @Override
                    public void onResult(@NonNull SessionStopResult result) {
                        // On success the reply is the id, the status code, and then one field per
                        // session that was stopped.
                        if (result.getStatus().isSuccess()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder
                                .append(id).append("|")
                                .append(result.getStatus().getStatusCode());

                            if (result.getSessions().size() > 0) {
                                // Each session adds
                                // "|start~end~name~identifier~description~activity~package", with
                                // times in milliseconds; for example, id 3 with one session gives
                                // "3|0|1000~5000~Run~run1~desc~running~pkg".
                                for (Session session: result.getSessions()) {
                                    stringBuilder
                                            .append("|")
                                            .append(session.getStartTime(TimeUnit.MILLISECONDS))
                                            .append("~")
                                            .append(session.getEndTime(TimeUnit.MILLISECONDS))
                                            .append("~")
                                            .append(session.getName())
                                            .append("~")
                                            .append(session.getIdentifier())
                                            .append("~")
                                            .append(session.getDescription())
                                            .append("~")
                                            .append(session.getActivity())
                                            .append("~")
                                            .append(session.getAppPackageName());
                                }
                            }

                            // When no sessions are returned, the message holds only "id|code".
                            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_STOP_SESSION_CALLBACK, stringBuilder.toString());
                        } else {
                            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_STOP_SESSION_CALLBACK, String.format(Locale.US, "%1$d|%2$d|%3$s", id, result.getStatus().getStatusCode(), result.getStatus().getStatusMessage()));

                        }
                    }
                });
    }

    //Sessions Insert
    public void insertSession(int id) {
        new SessionEditor(id).insert();
    }


}
