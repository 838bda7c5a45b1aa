package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Kuaishou ad SDK's entry point (the real SDK is not served here). init makes the
 * load manager; before it, getLoadManager is null, as callers check.
 */
public class KsAdSDK {
    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig config) {
        // The config is only logged; the real SDK registers its app id.
        Log.i("KsAdSDK", "init appId=" + config.appId + " appName=" + config.appName
                + " showNotification=" + config.showNotification + " debug=" + config.debug);
        loadManager = new KsLoadManager();
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
