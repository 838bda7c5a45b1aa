/*
 * Preloads one feed ad and later hands out its view, as a shared singleton. LoadAdKSBidding
 * fetches a bidding ad into ecpmList, and compareBidding weighs the top bid against the
 * Constant.INFORMATION_LIST slot at position. A losing or missing bid sends loadAdList down that
 * list slot by slot, storing any loaded ad on its slot's RequestBean. showAd then takes a stored
 * slot ad before the top bid, clears all stored ads, the bids and position, and returns the ad's
 * view, so each completed load serves one showAd.
 */
package com.example.android_vpn.adUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.example.android_vpn.Constant;
import com.example.android_vpn.RequestBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ExpressFeedAdUtil {

    private static ExpressFeedAdUtil expressFeedAdUtil;

    /**
     * Lazily builds the shared instance; the second null check inside the lock keeps two threads
     * that both saw null from making two instances.
     */
    public static ExpressFeedAdUtil getInstance() {
        if (expressFeedAdUtil == null) {
            synchronized (ExpressFeedAdUtil.class){
                if (expressFeedAdUtil == null) {
                    expressFeedAdUtil = new ExpressFeedAdUtil();
                }
            }
        }
        return expressFeedAdUtil;
    }

    /**
     * 竞价列表
     */
    private List<RequestBean> ecpmList = new ArrayList<>();

    /**
     * Index into Constant.INFORMATION_LIST of the slot being tried. It resets to 0 after a load,
     * after the list runs out, and after showAd.
     */
    private int position = 0;
    private String TAG = "ExpressFeedAdUtil";

    public void LoadAdKSBidding(Context context) {
        KsScene scene = new KsScene.Builder(Constant.KS_INFORMATION_BIDDING)
                .adNum(1)
                .build();

        // A failed bid still goes to compareBidding, which then weighs whatever bids ecpmList
        // already holds.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                compareBidding(context);
                Log.e(TAG, "onNoAd: 快手"+s );
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Highest eCPM first, since s2 - s1 is positive when s2 is larger; List.sort needs
                // API 24, so older devices keep insertion order.
                ecpmList.sort(new Comparator<RequestBean>() {
                    @Override
                    public int compare(RequestBean s1, RequestBean s2) {
                        return s2.getEcpm() - s1.getEcpm();
                    }
                });
            }
            // Needs an INFORMATION_LIST entry at position. A winning bid, for example bids of 120
            // and 80 against a slot at 100, reports setBidEcpm(120, 80) and waits in ecpmList for
            // showAd; nothing more is loaded.
            if (ecpmList.get(0).getEcpm() > Constant.INFORMATION_LIST.get(position).getEcpm()) {
                for (int j = 0; j < ecpmList.size(); j++) {
                    RequestBean ecpmBean = ecpmList.get(j);
                    if (j == 0) {
                        if (ecpmList.size() > 1) {
                            ((KsFeedAd) ecpmBean.getAd()).setBidEcpm(ecpmBean.getEcpm(), ecpmList.get(j+1).getEcpm());
                        }else {
                            ((KsFeedAd) ecpmBean.getAd()).setBidEcpm(ecpmBean.getEcpm(), 0);
                        }
                    }
                }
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
        // Stops once position runs past the last slot. An empty list returns at once.
        if (position >= Constant.INFORMATION_LIST.size()){
            position = 0;
            return;
        }
        RequestBean requestAdBean = Constant.INFORMATION_LIST.get(position);

        // Only "KS" slots are requested; any other type ends the chain with position unchanged.
        switch (requestAdBean.getType()){
            case "KS":
                KsScene scene = new KsScene.Builder(Long.parseLong(requestAdBean.getPostID()))
                        .adNum(1)
                        .build();

                KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "onNoAd: 快手瀑布流"+s );
                        // A failed slot moves on to the next one and requests it at once.
                        position++;
                        loadAdList(context);
                    }

                    @Override
                    public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                        // A fill ends the walk and resets position for the next load.
                        position = 0;
                        if (list != null && list.size() > 0){
                            KsFeedAd ksFeedAd = list.get(0);
                            if (ecpmList.size() > 0){
                                // The losing top bid is reported as the runner-up price, or 0 when
                                // there are no bids; the ad is then stored on its slot bean for
                                // showAd.
                                ksFeedAd.setBidEcpm(ksFeedAd.getECPM(),ecpmList.get(0).getEcpm());
                            }else {
                                ksFeedAd.setBidEcpm(ksFeedAd.getECPM(),0);
                            }
                            requestAdBean.setAd(ksFeedAd);
                        }
                    }
                });
                break;
        }

    }

    /**
     * 展示广告
     */
    public View showAd(Activity activity) {
        KsFeedAd ksFeedAd = null;
        // With several filled slots the last in list order wins, so slots 0 and 2 filled gives
        // slot 2; a "KS" slot ad is taken before any bid.
        for (int i = 0; i < Constant.INFORMATION_LIST.size(); i++) {
            if (Constant.INFORMATION_LIST.get(i).getAd() != null) {
                Log.e(TAG, "showAd: 瀑布流"+Constant.INFORMATION_LIST.get(i).getEcpm() );
                if (Constant.INFORMATION_LIST.get(i).getType().equals("KS")){
                    ksFeedAd = (KsFeedAd) Constant.INFORMATION_LIST.get(i).getAd();
                }
            }
        }

        if (ksFeedAd == null && ecpmList.size() > 0){//没有瀑布流广告时展示竞价列表第一个
            ksFeedAd = (KsFeedAd) ecpmList.get(0).getAd();
        }
        // Callers must handle null. Every stored ad and the bid list are emptied before returning,
        // so a shown ad is not shown again.
        for (int i = 0; i < Constant.INFORMATION_LIST.size(); i++) {
            Constant.INFORMATION_LIST.get(i).setAd(null);
        }
        ecpmList.clear();
        position = 0;
        return ksFeedAd != null ? showFeedAd(activity, ksFeedAd) : null;
    }

    /**
     * 展示快手信息流
     * @param activity
     * @param ksFeedAd
     */
    private View showFeedAd(Activity activity,KsFeedAd ksFeedAd){
        // The view is built with the given activity as its context.
        return ksFeedAd.getFeedView(activity);
    }
}
