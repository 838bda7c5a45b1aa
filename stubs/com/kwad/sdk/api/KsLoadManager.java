package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.IntFunction;

/**
 * Stand-in for the Kuaishou ad SDK's loader. A request fills its slot with one ad priced by the
 * system property ks.ecpm.&lt;slot id&gt; (0 when unset); the value "none" leaves the slot empty
 * and answers onError. Every answer is posted to the main looper.
 */
public class KsLoadManager {
    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> list);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(List<KsInterstitialAd> list);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        load(scene, ecpm -> new KsRewardVideoAd(scene.posId, ecpm), listener::onError, listener::onRewardVideoAdLoad);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        load(scene, ecpm -> new KsFeedAd(scene.posId, ecpm), listener::onError, listener::onFeedAdLoad);
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        load(scene, ecpm -> new KsInterstitialAd(scene.posId, ecpm), listener::onError, listener::onInterstitialAdLoad);
    }

    private <T> void load(KsScene scene, IntFunction<T> newAd, BiConsumer<Integer, String> onError, Consumer<List<T>> onLoad) {
        // Prices come from system properties, not Kuaishou's ad servers, and one ad comes back
        // whatever adNum the scene asks for.
        String price = System.getProperty("ks.ecpm." + scene.posId, "0");
        if ("none".equals(price)) {
            StandInAd.post(() -> onError.accept(-1, "no ad for slot " + scene.posId));
        } else {
            List<T> ads = Collections.singletonList(newAd.apply(Integer.parseInt(price)));
            StandInAd.post(() -> onLoad.accept(ads));
        }
    }
}
