/*
 * Holds the single GoogleApiClient used by the fitness classes, built on the first connect call
 * from API names and scope strings. Connection outcomes go to the Unity object
 * SA.Fitness.Connection as "code|message" strings. When sign-in is required, it starts
 * ConnectionActivity to show the resolution screen, and that activity calls
 * dispatchConnectionResult, which retries connect on success. History passes getApiClient to every
 * Fitness call, so connect should run first; before that the client is null.
 */
package com.quavoro.fitness.connection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.quavoro.fitness.ConnectionActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Connection {

    private final String UNITY_CALLBACK_LISTENER = "SA.Fitness.Connection";
    private final String UNITY_CALLBACK_LISTENER_METHOD = "ConnectionResultHandler";

    /**
     * Null until the first connect. No shown code resets it, so later connect calls reuse the
     * first set of APIs and scopes.
     */
    private GoogleApiClient mClient = null;

    /*
    *   Singleton methods
    * */
    private static final Connection ourInstance = new Connection();
    public static Connection getInstance() {
        return ourInstance;
    }

    private Connection() {}

    /*
    *   Public methods
    * */

    public void connect(ArrayList<String> apis, ArrayList<String> scopes) {
        if (mClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(UnityPlayer.currentActivity.getApplicationContext());

            for (String api : apis) {
                // Each name is looked up in StringApisCollection; a name that is not in its table
                // yields null.
                builder.addApi(StringApisCollection.getApi(api));
            }

            for (String scope : scopes) {
                builder.addScope(new Scope(scope));
            }

            builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    // Code -1 marks success, so the message is "-1|Success"; the other messages
                    // carry the suspension cause or the failure's error code instead.
                    String message = String.format(Locale.US, "%1$d|%2$s", -1, "Success");
                    UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_CALLBACK_LISTENER_METHOD, message);
                }
                @Override
                public void onConnectionSuspended(int i) {
                    String message = String.format(Locale.US, "%1$d|%2$s", i, "Google Play Services connection suspended");
                    UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_CALLBACK_LISTENER_METHOD, message);
                }
            });

            builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    // Sign-in can be resolved by the user, so show the resolution screen
                    if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED && connectionResult.hasResolution()) {
                        Intent intent = new Intent(UnityPlayer.currentActivity, ConnectionActivity.class);
                        intent.setAction(ConnectionActivity.ACTION_RESOLUTION);
                        // The key "connectionResult" must match the one ConnectionActivity reads
                        // in onStart.
                        intent.putExtra("connectionResult", connectionResult);
                        UnityPlayer.currentActivity.startActivity(intent);
                    } else {
                        // Any other failure, including sign-in without a resolution, is reported
                        // as "errorCode|errorMessage".
                        String message = String.format(Locale.US, "%1$d|%2$s", connectionResult.getErrorCode(), connectionResult.getErrorMessage());
                        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_CALLBACK_LISTENER_METHOD, message);
                    }
                }
            });

            mClient = builder.build();
        }

        // Runs on every call, so calling connect again after disconnect reconnects the existing
        // client.
        mClient.connect();
    }

    public void disconnect() {
        if (mClient != null) {
            // Disconnect is skipped while an attempt is in progress, so a call made during
            // connecting has no effect.
            if (!mClient.isConnecting()) {
                mClient.disconnect();
            }
        }
    }

    public void dispatchConnectionResult(final int resultCode, Intent data) {
        // Only RESULT_OK triggers a retry; on any other result nothing is sent to Unity from here.
        if (resultCode == Activity.RESULT_OK) {
            if (mClient != null) {
                if (!mClient.isConnecting()) {
                    mClient.connect();
                }
            }
        }
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    private static class StringApisCollection {

        /**
         * Maps the API names accepted by connect to Fitness API constants; the static block fills
         * it once, when the class loads.
         */
        private final static Map<String, Api<Api.ApiOptions.NoOptions>> hashTable = new HashMap<>();
        static
        {
            hashTable.put("SENSORS_API", Fitness.SENSORS_API);
            hashTable.put("RECORDING_API", Fitness.RECORDING_API);
            hashTable.put("SESSIONS_API", Fitness.SESSIONS_API);
            hashTable.put("HISTORY_API", Fitness.HISTORY_API);
            hashTable.put("GOALS_API", Fitness.GOALS_API);
            hashTable.put("CONFIG_API", Fitness.CONFIG_API);
            hashTable.put("BLE_API", Fitness.BLE_API);
        }

        static Api<Api.ApiOptions.NoOptions> getApi(String apiName) {
            return hashTable.get(apiName);
        }
    }
}
