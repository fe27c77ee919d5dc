// Stand-in for the Kuaishou ad SDK's com.kwad.sdk.api.KsAdSDK (no registry serves it). Own code,
// written from its caller AgentApplication.onCreate: init keeps the config and logs it; no ads
// are loaded or shown.
package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

public class KsAdSDK {

    private static volatile SdkConfig config;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        String appId = sdkConfig == null ? null : sdkConfig.appId;
        Log.i("KsAdSDK", "stand-in: init for app id " + appId);
    }
}
