/*
 * Static entry points that each take one delimited string, split it with StringTokenizer into
 * typed arguments, and pass them to the Connection, Sensors, Recording, History or Sessions
 * singleton. Fields are separated by "|" or "~" depending on the method, and the caller must
 * supply every field in the expected order. A missing field makes nextToken throw
 * NoSuchElementException, and a non-numeric id or time makes parseInt or parseLong throw
 * NumberFormatException. No method returns a value; results reach the caller later through the
 * singletons' callbacks.
 */
package com.quavoro.fitness;

import android.util.Log;

import com.quavoro.fitness.connection.Connection;
import com.quavoro.fitness.history.History;
import com.quavoro.fitness.recording.Recording;
import com.quavoro.fitness.sensors.Sensors;
import com.quavoro.fitness.sessions.Sessions;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public final class Bridge {

    /**
     * Log tag; History declares the same string, so both classes log under one tag.
     */
    public static final String TAG = "SA.Fitness";

    // Data tokens
    public static final String TOKEN1 = "|";
    /**
     * Separates groups of fields, such as the API list from the scope list in connect, while
     * TOKEN1 splits the items inside a group.
     */
    public static final String TOKEN2 = "~";
    /**
     * Matches the "$" that History writes between a field name and its value.
     */
    public static final String TOKEN3 = "$";
    public static final String TOKEN4 = "%";
    public static final String TOKEN5 = "^";

    //--------------------------------------
    //  Connection API
    //--------------------------------------

    public static void connect(String data) {
        ArrayList<String> apis = new ArrayList<>();
        ArrayList<String> scopes = new ArrayList<>();

        // Expects "apis~scopes", each a "|"-separated list: "SENSORS_API|HISTORY_API~scopeA" gives
        // apis [SENSORS_API, HISTORY_API] and scopes [scopeA]. StringTokenizer skips empty tokens,
        // so "~scopeA" yields a single token and the second nextToken throws.
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN2);

        String apisList = tokenizer.nextToken();
        String scopesList = tokenizer.nextToken();

        StringTokenizer apisTokenizer = new StringTokenizer(apisList, TOKEN1);
        while (apisTokenizer.hasMoreTokens()) {
            apis.add(apisTokenizer.nextToken());
        }

        StringTokenizer scopesTokenizer = new StringTokenizer(scopesList, TOKEN1);
        while (scopesTokenizer.hasMoreTokens()) {
            scopes.add(scopesTokenizer.nextToken());
        }

        // Connection builds its client only on the first call, so on later calls these lists have
        // no effect.
        Connection.getInstance().connect(apis, scopes);
    }

    //--------------------------------------
    //  Connection API
    //--------------------------------------

    public static void disconnect() {
        Connection.getInstance().disconnect();
    }

    //--------------------------------------
    //  Sensors API
    //--------------------------------------

    public static void requestDataSources(String data) {
        // Expects "id~types~sourceTypes", with types and source types each "|"-separated: "3~A|B~0"
        // gives id 3, types [A, B] and source types [0].
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN2);

        String idToken = tokenizer.nextToken();
        String typesToken = tokenizer.nextToken();
        String sourceTypesToken = tokenizer.nextToken();

        StringTokenizer typeTokenizer = new StringTokenizer(typesToken, TOKEN1);
        // countTokens is read before any token is consumed, so the array is sized exactly to the
        // number of types and the loop fills every slot.
        String[] types = new String[typeTokenizer.countTokens()];
        int index = 0;
        while (typeTokenizer.hasMoreTokens()) {
            types[index] = typeTokenizer.nextToken();
            index++;
        }

        StringTokenizer sourceTypesTokenizer = new StringTokenizer(sourceTypesToken, TOKEN1);
        String[] sourceTypes = new String[sourceTypesTokenizer.countTokens()];
        index = 0;
        while (sourceTypesTokenizer.hasMoreTokens()) {
            sourceTypes[index] = sourceTypesTokenizer.nextToken();
            index++;
        }

        Sensors.getInstance().findDataSources(Integer.parseInt(idToken), types, sourceTypes);
    }

    public static void addSensorListener(String data) {
        // Unlike the Recording, History and Sessions methods, all four fields here are separated
        // by "~": "4~A~500~Seconds" gives id 4, type A, sampling rate 500 and time unit Seconds.
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN2);

        int id = Integer.parseInt(tokenizer.nextToken());
        String type = tokenizer.nextToken();
        long samplingRate = Long.parseLong(tokenizer.nextToken());
        String timeUnit = tokenizer.nextToken();

        Sensors.getInstance().registerDataListener(id, type, samplingRate, timeUnit);
    }

    //--------------------------------------
    //  Recording API
    //--------------------------------------

    public static void listSubscriptions(String data) {
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);
        int id = Integer.parseInt(tokenizer.nextToken());
        // The type is optional: "2" lists every subscription for request 2, and "2|A" lists only
        // those for type A.
        if (tokenizer.hasMoreTokens()) {
            String type = tokenizer.nextToken();
            Recording.getInstance().listSubscriptions(id, type);
        } else {
            Recording.getInstance().listSubscriptions(id);
        }
    }

    public static void subscribe(String data) {
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);
        int id = Integer.parseInt(tokenizer.nextToken());
        String type = tokenizer.nextToken();
        Recording.getInstance().subscribe(id, type);
    }

    public static void unsubscribe(String data) {
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);
        int id = Integer.parseInt(tokenizer.nextToken());
        String type = tokenizer.nextToken();
        Recording.getInstance().unsubscribe(id, type);
    }

    //--------------------------------------
    //  History API
    //--------------------------------------

    public static void readData(String data) {
        // The string is passed on unparsed; HistoryReader interprets it.
        Log.d(TAG, data);
        History.getInstance().readData(data);
    }

    public static void readDailyTotal(String data) {
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);
        int id = Integer.parseInt(tokenizer.nextToken());
        String type = tokenizer.nextToken();
        History.getInstance().readDailyTotal(id, type);
    }

    public static void readDailyTotalFromLocalDevice(String data) {
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);
        int id = Integer.parseInt(tokenizer.nextToken());
        String type = tokenizer.nextToken();
        History.getInstance().readDailyTotalFromLocalDevice(id, type);
    }

    public static void insertData(String data) {
        // The argument is only logged; History.insertData takes no input and builds its own
        // values.
        Log.d(TAG, data);
        History.getInstance().insertData();
    }

    public static void updateData(String data) {
        Log.d(TAG, data);
        History.getInstance().updateData();
    }

    public static void deleteData(String data) {
        Log.d(TAG, data);
        // Expects "startTime|endTime|timeUnit|type|type...", the times in the given unit.
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);
        long startTime = Long.parseLong(tokenizer.nextToken());
        long endTime = Long.parseLong(tokenizer.nextToken());
        TimeUnit timeUnit = Sensors.StringTimeUnits.getUnit(tokenizer.nextToken());
        ArrayList<String> dataTypes = new ArrayList<>();
        while (tokenizer.hasMoreTokens()) {
            dataTypes.add(tokenizer.nextToken());
        }
        History.getInstance().deleteData(startTime, endTime, timeUnit, dataTypes);
    }

    //--------------------------------------
    //  Sessions API
    //--------------------------------------

    public static void readSession(String data) {
        // Expects six "|"-separated fields: id, session identifier, start time, end time, time unit
        // and data type. The call below passes the identifier after the times and unit, so the wire
        // order differs from the parameter order of Sessions.readSession.
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);
        int id = Integer.parseInt(tokenizer.nextToken());
        String sessionIdentifier = tokenizer.nextToken();
        long startTime = Long.parseLong(tokenizer.nextToken());
        long endTime = Long.parseLong(tokenizer.nextToken());
        String timeUnit = tokenizer.nextToken();
        String dataType = tokenizer.nextToken();

        Sessions.getInstance().readSession(id, startTime, endTime, timeUnit, sessionIdentifier, dataType);
    }

    public static void insertSession(String data) {
        Log.d(TAG, data);
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);
        int id = Integer.parseInt(tokenizer.nextToken());
        Sessions.getInstance().insertSession(id);
    }

    public static void startSession(String data) {
        // Expects seven "|"-separated fields, ending with time unit and activity. Because
        // empty tokens are skipped, an empty name or description shifts every later field, and
        // parsing the start time then fails.
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);

        int id = Integer.parseInt(tokenizer.nextToken());
        String name = tokenizer.nextToken();
        String identifier = tokenizer.nextToken();
        String description = tokenizer.nextToken();
        long startTime = Long.parseLong(tokenizer.nextToken());
        String timeUnit = tokenizer.nextToken();
        String activity = tokenizer.nextToken();

        Sessions.getInstance().startSession(id, name, identifier, description, startTime, timeUnit, activity);
    }

    public static void stopSession(String data) {
        StringTokenizer tokenizer = new StringTokenizer(data, TOKEN1);

        // Expects "id|identifier"; any further tokens are ignored.
        int id = Integer.parseInt(tokenizer.nextToken());
        String identifier = tokenizer.nextToken();

        Sessions.getInstance().stopSession(id, identifier);
    }
}
