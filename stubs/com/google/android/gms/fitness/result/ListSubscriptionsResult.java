/*
 * Stand-in for Google Fit: the recording subscriptions that a listing found.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Subscription;

import java.util.List;

/**
 * Unlike Google Fit's, it implements no Result and lacks getSubscriptions(DataType).
 */
public final class ListSubscriptionsResult {

    private final Status status;
    private final List<Subscription> subscriptions;

    public ListSubscriptionsResult(Status status, List<Subscription> subscriptions) {
        this.status = status;
        this.subscriptions = subscriptions;
    }

    public Status getStatus() {
        return status;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }
}
