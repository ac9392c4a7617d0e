/*
 * Relays the sign-in resolution flow: Connection starts it with ACTION_RESOLUTION and a
 * ConnectionResult extra, onStart launches the resolution screen, and onActivityResult passes the
 * outcome back to Connection and closes the activity.
 */
package com.quavoro.fitness;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.quavoro.fitness.connection.Connection;

public class ConnectionActivity extends Activity {

    public static final String ACTION_RESOLUTION = "com.quavoro.fitness.ACTION_RESOLUTION";
    /**
     * Request code for startResolutionForResult; onActivityResult forwards only results that carry
     * this code.
     */
    private static final int RESOLUTION_RESULT = 1010101;
    /**
     * Set when the resolution screen is launched, so that onStart on the way back from it does not
     * launch it again.
     */
    private boolean mResolutionStarted;

    @Override
    protected void onStart() {
        final Intent intent = getIntent();

        if (!mResolutionStarted && intent.getAction() != null && intent.getAction().equals(ACTION_RESOLUTION)) {
            mResolutionStarted = true;
            ConnectionResult connectionResult = intent.getParcelableExtra("connectionResult");
            try {
                connectionResult.startResolutionForResult(ConnectionActivity.this, RESOLUTION_RESULT);
            } catch (IntentSender.SendIntentException exception) {
                exception.printStackTrace();
                finish();
            }
        }

        super.onStart();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (requestCode == RESOLUTION_RESULT) {
            Connection.getInstance().dispatchConnectionResult(resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Finishes after any result, so the activity lasts for a single resolution round trip.
        finish();
    }
}
