/*
 * Loads and shows Kuaishou interstitial ads from one shared instance. LoadAdKSBidding requests a
 * bid ad, then compareBidding either prices the winning bid or starts loadAdList, a chain of SDK
 * callbacks that tries one slot at a time. showAd takes whatever ad was stored and clears all
 * state for the next round.
 */
package com.example.android_vpn.adUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.example.android_vpn.Constant;
import com.example.android_vpn.RequestBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps a screen (interstitial) ad ready for showAd. It makes one bidding request, then walks the
 * Constant.SCREEN_LIST waterfall when there is no bid or the bid is lower. Waterfall ads are
 * stored on the list entries themselves.
 */
public class ScreenUtil {

    private static ScreenUtil screenUtil;

    /**
     * Lazily created shared instance. ecpmList and position are shared by every caller.
     */
    public static ScreenUtil getInstance() {
        if (screenUtil == null) {
            synchronized (ScreenUtil.class){
                if (screenUtil == null) {
                    screenUtil = new ScreenUtil();
                }
            }
        }
        return screenUtil;
    }

    /**
     * 竞价列表
     */
    private List<RequestBean> ecpmList = new ArrayList<>();

    /**
     * Index into Constant.SCREEN_LIST of the slot being tried. It resets to 0 after a load, after
     * the list runs out, and after showAd.
     */
    private int position = 0;
    private String TAG = "ScreenUtil";

    /**
     * Nothing is cleared here, so a second call before showAd adds a second bid. Errors also reach
     * compareBidding, so the waterfall still runs when bidding fails.
     */
    public void LoadAdKSBidding(Context context) {
        KsScene scene = new KsScene.Builder(Constant.KS_SCREEN_BIDDING)
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int i, String s) {
                compareBidding(context);
                Log.e(TAG, "onNoAd: 快手"+s );
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list != null && list.size() > 0){
                    ecpmList.add(new RequestBean(list.get(0).getECPM(),null, list.get(0), "KS"));
                }
                compareBidding(context);
            }
        });
    }

    /**
     * 比较广告价格
     * 如果竞价列表里面的广告价格大于瀑布流价格 竞价胜利
     */
    private void compareBidding(Context context) {
        if (ecpmList.size() > 0){
            // Below API 24 List.sort is not called, so index 0 is the earliest bid, not the
            // highest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ecpmList.sort(new Comparator<RequestBean>() {
                    @Override
                    public int compare(RequestBean s1, RequestBean s2) {
                        return s2.getEcpm() - s1.getEcpm();
                    }
                });
            }
            // Strictly greater: a 6001 bid beats a slot priced 6000, while an equal 6000 goes to
            // the waterfall.
            if (ecpmList.get(0).getEcpm() > Constant.SCREEN_LIST.get(position).getEcpm()) {
                KsInterstitialAd bidAd = (KsInterstitialAd) ecpmList.get(0).getAd();
                // Reports the winning price and the runner-up's: bids 7000 and 5000 give (7000,
                // 5000), and a lone 7000 gives (7000, 0). showAd finds this ad in ecpmList.
                bidAd.setBidEcpm(ecpmList.get(0).getEcpm(), ecpmList.size() > 1 ? ecpmList.get(1).getEcpm() : 0);
            }else {
                loadAdList(context);
            }
        }else {
            loadAdList(context);
        }
    }

    /**
     * 请求接口
     */
    private void loadAdList(Context context) {
        // Every slot failed: position returns to 0 for the next round and the chain ends with no
        // ad stored.
        if (position >= Constant.SCREEN_LIST.size()){
            position = 0;
            return;
        }
        RequestBean requestAdBean = Constant.SCREEN_LIST.get(position);
        KsScene scene = new KsScene.Builder(Long.parseLong(requestAdBean.getPostID()))
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "onNoAd: 快手瀑布流"+s );
                // Each failure requests the next slot, so with five slots one round makes at most
                // five waterfall requests.
                position++;
                loadAdList(context);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // Any load ends the walk and rewinds position, even an empty list that stores
                // nothing.
                position = 0;
                if (list != null && list.size() > 0){
                    KsInterstitialAd ad = list.get(0);
                    // The slot ad reports itself the winner at its own ECPM, with the top bid, or
                    // 0 without one, as the loser's price.
                    ad.setBidEcpm(ad.getECPM(), ecpmList.size() > 0 ? ecpmList.get(0).getEcpm() : 0);
                    // Saved on the bean fetched when this request was made; showAd looks for it
                    // there.
                    requestAdBean.setAd(ad);
                }
            }
        });
    }

    /**
     * 展示广告: a loaded waterfall ad, else the top bid. Afterwards every stored ad, the bids and
     * position are cleared, so the next LoadAdKSBidding starts afresh.
     */
    public void showAd(Activity activity) {
        KsInterstitialAd ad = null;
        // The loop keeps the last stored ad it meets, so a higher index wins, and any slot ad
        // beats a bid.
        for (int i = 0; i < Constant.SCREEN_LIST.size(); i++) {
            if (Constant.SCREEN_LIST.get(i).getAd() != null) {
                ad = (KsInterstitialAd) Constant.SCREEN_LIST.get(i).getAd();
            }
        }
        if (ad == null && ecpmList.size() > 0) {
            ad = (KsInterstitialAd) ecpmList.get(0).getAd();
        }
        if (ad != null) {
            ad.showInterstitialAd(activity, null);
        }
        // Cleared even when nothing showed, so no ad is shown twice.
        for (int i = 0; i < Constant.SCREEN_LIST.size(); i++) {
            Constant.SCREEN_LIST.get(i).setAd(null);
        }
        ecpmList.clear();
        position = 0;
    }
}
