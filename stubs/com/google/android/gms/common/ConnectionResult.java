/*
 * Stand-in for Google Play services: why a connection failed. Its resolution is the stand-in
 * sign-in screen: startResolutionForResult grants the failed client's scopes (the user signs in
 * and consents) and starts an Intent for result, whose answer comes back through the activity's
 * onActivityResult. Parcelable, so that it can travel in an Intent extra.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class ConnectionResult implements Parcelable {

    public static final int SIGN_IN_REQUIRED = 4;

    private static final String ACTION_SIGN_IN = "com.google.android.gms.common.SIGN_IN";

    private final int errorCode;
    private final String errorMessage;
    /**
     * The scopes that signing in grants; null when the failure has no resolution.
     */
    private final ArrayList<String> scopes;

    public ConnectionResult(int errorCode, String errorMessage, ArrayList<String> scopes) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.scopes = scopes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasResolution() {
        return scopes != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        GoogleApiClient.grantedScopes.addAll(scopes);
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(errorCode);
        parcel.writeString(errorMessage);
        parcel.writeStringList(scopes);
    }

    public static final Creator<ConnectionResult> CREATOR = new Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel parcel) {
            return new ConnectionResult(parcel.readInt(), parcel.readString(), parcel.createStringArrayList());
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };
}
