package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Kuaishou ad SDK's feed ad: its view is a text naming the slot and price.
 */
public class KsFeedAd extends StandInAd {
    KsFeedAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    /**
     * A plain text, unlike the SDK's rendered ad.
     */
    public View getFeedView(Context context) {
        TextView view = new TextView(context);
        view.setText(describe());
        return view;
    }
}
