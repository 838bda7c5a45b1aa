package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's start-up (the real SDK is not served here): it logs the key and channel it
 * was started with.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit key=" + appKey + " channel=" + channel);
    }

    /**
     * This only logs and ignores pushSecret, unlike Umeng's init, which starts the SDK.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init key=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
