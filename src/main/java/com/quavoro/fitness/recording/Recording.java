/*
 * Singleton that starts subscribe, list and unsubscribe requests on the recording API and sends
 * each result to the Unity object "SA.Fitness.Recording". Each public call builds a helper that
 * keeps the caller's id. The helper's callback calls back into a dispatch method here, which turns
 * the id, status code and message into one string for the matching Unity method. Subscribe and
 * unsubscribe replies use "|" separators, while list replies use "~".
 */
package com.quavoro.fitness.recording;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;
import com.quavoro.fitness.sensors.Sensors;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class Recording {

    private static final Recording ourInstance = new Recording();
    /**
     * Name of the Unity game object; the three listener method names below must exist on it for
     * the messages to arrive.
     */
    private final String UNITY_CALLBACK_LISTENER = "SA.Fitness.Recording";
    private final String UNITY_CALLBACK_SUBSCRIPTION_LISTENER_METHOD = "SubscribeResultListener";
    private final String UNITY_CALLBACK_LIST_SUBS_LISTENER_METHOD = "ListSubsResultListener";
    private final String UNITY_CALLBACK_UNSUBSCRIBE_LISTENER_METHOD = "UnsubResultListener";

    public static Recording getInstance() {
        return ourInstance;
    }

    private Recording() {
    }

    /**
     * Converts the type string to a DataType before the asynchronous subscribe; the outcome
     * arrives later through dispatchSubscription.
     */
    public void subscribe(int id, String dataTypeStr) {
        new Subscriber(id).subscribe(Sensors.StringDataTypes.getType(dataTypeStr));
    }

    void dispatchSubscription(int id, Status status) {
        // With id 3, status code 0 and message "ok", this sends "3|0|ok".
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_CALLBACK_SUBSCRIPTION_LISTENER_METHOD,
                String.format(Locale.US, "%1$d|%2$d|%3$s", id, status.getStatusCode(), status.getStatusMessage()));
    }

    public void listSubscriptions(int id) {
        new ListSubscriptionsListener(id).getSubscriptions();
    }

    public void listSubscriptions(int id, String dataTypeStr) {
        new ListSubscriptionsListener(id).getSubscriptions(Sensors.StringDataTypes.getType(dataTypeStr));
    }

    /**
     * Builds id~code~message and then adds ~name for each subscription, but only on success. For
     * example, id 5 with subscriptions A and B gives "5~0~msg~A~B". Writing the first entry
     * separately and then the rest produces the same output as putting "~" before every entry.
     */
    void dispatchSubscriptions(int id, ListSubscriptionsResult result) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(id);
        buffer.append("~");
        buffer.append(result.getStatus().getStatusCode());
        buffer.append("~");
        buffer.append(result.getStatus().getStatusMessage());
        if (result.getStatus().isSuccess()) {
            if (result.getSubscriptions().size() > 0) {
                buffer.append("~");
                writeSubscriptionToBuffer(buffer, result.getSubscriptions().get(0));
                if (result.getSubscriptions().size() > 1) {
                    for (int i = 1; i < result.getSubscriptions().size(); i++) {
                        buffer.append("~");
                        writeSubscriptionToBuffer(buffer, result.getSubscriptions().get(i));
                    }
                }
            }
        }
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_CALLBACK_LIST_SUBS_LISTENER_METHOD,
                buffer.toString());
    }

    /**
     * Writes only the subscription's data type name and leaves out its other details.
     */
    private void writeSubscriptionToBuffer(StringBuilder buffer, Subscription subscription) {
        buffer.append(subscription.getDataType().getName());
    }

    public void unsubscribe(int id, String stringDataType) {
        new Unsubscriber(id).unsubscribe(Sensors.StringDataTypes.getType(stringDataType));
    }

    /**
     * Uses the same "|" format as subscription replies but goes to the unsubscribe listener
     * method.
     */
    void dispatchUnsubscription(int id, Status status) {
        UnityPlayer.UnitySendMessage(UNITY_CALLBACK_LISTENER, UNITY_CALLBACK_UNSUBSCRIBE_LISTENER_METHOD,
                String.format(Locale.US, "%1$d|%2$d|%3$s", id, status.getStatusCode(), status.getStatusMessage()));
    }
}
