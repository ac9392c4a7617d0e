/*
 * Stand-in for Google Play services' client. Play services and its sign-in are not rebuilt: connect
 * fails with an unavailable API when one was added as null, asks for sign-in while the client's
 * scopes are not yet granted in this process (ConnectionResult's resolution grants them), and
 * otherwise connects at once. The Fitness stand-in serves only connected clients.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GoogleApiClient {

    /**
     * The scopes the user has consented to in this process.
     */
    public static final Set<String> grantedScopes = Collections.synchronizedSet(new HashSet<>());

    private static final int API_UNAVAILABLE = 16;

    private final Context context;
    private final List<Api<?>> apis;
    private final ArrayList<String> scopes;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        scopes = builder.scopes;
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public void connect() {
        ConnectionResult failure = null;
        if (apis.contains(null)) {
            failure = new ConnectionResult(API_UNAVAILABLE, "An API requested is not available", null);
        } else if (!grantedScopes.containsAll(scopes)) {
            failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, "Sign-in required", scopes);
        }
        connected = failure == null;
        if (failure != null) {
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(failure);
            }
            return;
        }
        for (ConnectionCallbacks callbacks : connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    /**
     * Always false: connect finishes before it returns.
     */
    public boolean isConnecting() {
        return false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final ArrayList<String> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope.scopeUri);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
