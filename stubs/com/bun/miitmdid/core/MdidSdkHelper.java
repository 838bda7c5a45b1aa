package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK (the real SDK is not served here). InitCert is its licence check
 * and always refuses. InitSdk answers, on the main looper, with this stand-in device's OAID: a
 * random id made once for the process.
 */
public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                               boolean isGetAAID, IIdentifierListener listener) {
        // Every id flag and the log switch are ignored here, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSupport(() -> OAID));
    }
}
