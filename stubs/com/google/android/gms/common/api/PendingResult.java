/*
 * Stand-in for Google Play services: the answer of a call. The stand-in service computes each
 * result when the call is made, so setResultCallback hands it on at once and await returns it.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public final class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
