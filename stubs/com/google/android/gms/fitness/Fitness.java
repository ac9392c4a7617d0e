/*
 * Stand-in for Google Fit's entry point: the APIs a client is built with, and the History,
 * Recording, Sensors and Sessions APIs, all served by the one in-memory FitnessStore.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public final class Fitness {

    public static final Api<Api.ApiOptions.NoOptions> SENSORS_API = new Api<>();
    public static final Api<Api.ApiOptions.NoOptions> RECORDING_API = new Api<>();
    public static final Api<Api.ApiOptions.NoOptions> SESSIONS_API = new Api<>();
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = new Api<>();
    public static final Api<Api.ApiOptions.NoOptions> GOALS_API = new Api<>();
    public static final Api<Api.ApiOptions.NoOptions> CONFIG_API = new Api<>();
    public static final Api<Api.ApiOptions.NoOptions> BLE_API = new Api<>();

    public static final FitnessStore HistoryApi = FitnessStore.INSTANCE;
    public static final FitnessStore RecordingApi = FitnessStore.INSTANCE;
    public static final FitnessStore SensorsApi = FitnessStore.INSTANCE;
    public static final FitnessStore SessionsApi = FitnessStore.INSTANCE;
}
