package com.kwad.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the Kuaishou ad SDK's interstitial (screen) ad: show puts a dialog naming the slot
 * and price over the activity.
 */
public class KsInterstitialAd extends StandInAd {
    KsInterstitialAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    /**
     * The config argument is ignored here.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        new AlertDialog.Builder(activity).setMessage(describe()).show();
    }
}
