package com.quavoro.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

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
    public void disconnectFailsLaterCallsUntilConnectRunsAgain() {
        Bridge.disconnect();
        Bridge.readData("1|" + recentRange() + "|0|0|com.google.step_count.delta");
        assertEquals("1|17|The API client is not connected", reply("DispatchReadHistoryRequest"));

        Bridge.connect(CONNECT);
        Bridge.readData("2|" + recentRange() + "|0|0|com.google.step_count.delta");
        assertTrue(reply("DispatchReadHistoryRequest").startsWith("2|0|Success|"));
    }
}
