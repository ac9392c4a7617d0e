/*
 * Stand-in for Google Play services: an API that a GoogleApiClient can be built with. The Fitness
 * stand-in names its APIs with it; it carries nothing of its own.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {}
        }
    }
}
