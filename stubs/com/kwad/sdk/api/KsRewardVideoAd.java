package com.kwad.sdk.api;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Kuaishou ad SDK's rewarded video: show plays it to the end and closes it, as
 * callbacks posted to the main looper.
 */
public class KsRewardVideoAd extends StandInAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores activity and config and shows nothing, whereas the real SDK opens the video; here
     * the reward and close always follow.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        Log.i("KsAdSDK", "plays rewarded video of slot " + posId);
        RewardAdInteractionListener shown = listener;
        post(shown::onVideoPlayStart);
        post(() -> {
            shown.onVideoPlayEnd();
            shown.onRewardVerify();
            shown.onPageDismiss();
        });
    }
}
