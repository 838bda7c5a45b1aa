package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Part of the Kuaishou ad SDK stand-in: what its three ad types share, the slot that filled and
 * the ad's price. Answers go to the main looper, as the real SDK answers later on the UI thread.
 */
abstract class StandInAd {
    final long posId;
    private final int ecpm;

    StandInAd(long posId, int ecpm) {
        this.posId = posId;
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int bidEcpm, int highestLossEcpm) {
        Log.i("KsAdSDK", "slot " + posId + " bid " + bidEcpm + ", highest loss " + highestLossEcpm);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    String describe() {
        return "快手广告 " + posId + " eCPM " + ecpm;
    }
}
