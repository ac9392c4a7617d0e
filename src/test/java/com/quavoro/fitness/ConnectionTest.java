package com.quavoro.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ConnectionTest extends BridgeTestBase {

    @Test
    public void connectRepliesSuccess() throws Exception {
        newClient();
        Bridge.connect(CONNECT);
        assertEquals("-1|Success", reply("ConnectionResultHandler"));
    }

    @Test
    public void connectWithAnUnknownApiNameRepliesCodeAndMessage() throws Exception {
        newClient();
        Bridge.connect("HISTORY_API|STEPS_API~https://www.googleapis.com/auth/fitness.activity.write");
        assertEquals("16|An API requested is not available", reply("ConnectionResultHandler"));
    }

    @Test
    public void signInResolutionConnectsOnlyWhenTheUserAccepts() throws Exception {
        newClient();
        Bridge.connect("HISTORY_API~https://www.googleapis.com/auth/fitness.body.read");
        UnityHostExample.launchStartedActivities(Activity.RESULT_CANCELED);
        assertTrue(UnityPlayer.messages.isEmpty());

        newClient();
        Bridge.connect("HISTORY_API~https://www.googleapis.com/auth/fitness.nutrition.read");
        assertTrue(UnityPlayer.messages.isEmpty());
        UnityHostExample.launchStartedActivities(Activity.RESULT_OK);
        assertEquals("-1|Success", reply("ConnectionResultHandler"));
    }

    @Test
    public void signInResolutionOpensOneScreenWhenTheActivityRestartsBeforeItsResult() throws Exception {
        newClient();
        Bridge.connect("HISTORY_API~https://www.googleapis.com/auth/fitness.location.read");
        Intent started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        shadowOf(UnityPlayer.currentActivity).clearNextStartedActivities();
        ActivityController<ConnectionActivity> controller = Robolectric.buildActivity(ConnectionActivity.class, started).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        // Taking the resolution here means a second screen started after the restart would show up
        // in the null check below.
        ShadowActivity.IntentForResult resolution = shadow.getNextStartedActivityForResult();

        controller.pause().stop().restart();
        shadow.receiveResult(resolution.intent, Activity.RESULT_OK, null);
        controller.resume();
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals("-1|Success", reply("ConnectionResultHandler"));
    }

    @Test
    public void disconnectFailsLaterCallsUntilConnectRunsAgain() {
        Bridge.disconnect();
        Bridge.readData("1|" + recentRange() + "|0|0|com.google.step_count.delta");
        // After disconnect, a read fails with the client's code and message, and the request id
        // still leads the reply.
        assertEquals("1|17|The API client is not connected", reply("DispatchReadHistoryRequest"));

        Bridge.connect(CONNECT);
        Bridge.readData("2|" + recentRange() + "|0|0|com.google.step_count.delta");
        assertTrue(reply("DispatchReadHistoryRequest").startsWith("2|0|Success|"));
    }
}
