/*
 * Preloads one reward video ad and plays it on request, as a shared singleton. LoadAdKSBidding
 * fetches a bidding ad, retrying on error, and compareBidding weighs the top bid in ecpmList
 * against the Constant.REWARD_LIST slot at position, a list whose prices the splash screen also
 * reads. A losing or missing bid makes loadAdList walk that list and store any fill on the slot's
 * RequestBean. showAd plays a stored slot ad if there is one, else the top bid, reports start and
 * close to the single onAdListener, and resets stored ads, bids and counters; with neither it
 * shows a toast. Call setAdListener before showAd to get the callbacks.
 */
package com.example.android_vpn.adUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.example.android_vpn.Constant;
import com.example.android_vpn.RequestBean;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RewardUtil {
    private static RewardUtil rewardUtil;

    /**
     * Lazily builds the shared instance with a second null check under the lock, so racing first
     * calls yield one instance.
     */
    public static RewardUtil getInstance() {
        if (rewardUtil == null) {
            synchronized (RewardUtil.class){
                if (rewardUtil == null) {
                    rewardUtil = new RewardUtil();
                }
            }
        }
        return rewardUtil;
    }

    /**
     * Index of the REWARD_LIST slot being tried; slot errors move it on, and it resets to 0 on a
     * fill, at the end of the list and after showAd plays an ad.
     */
    private int position = 0;
    private String TAG = "RewardUtil";
    /**
     * Counts bidding attempts. An error retries the request until it reaches 2.
     */
    private int KsCount = 0;
    private int BaiduCount = 0;

    /**
     * Bid ads with their eCPM; compareBidding sorts them highest first, and showAd empties the
     * list when it plays an ad.
     */
    private List<RequestBean> ecpmList = new ArrayList<>();

    public void LoadAdKSBidding(Context context) {
        // Constant.KS_REWARD_BIDDING is the bidding slot id; with no load manager, no request is
        // made and no callback follows.
        KsScene scene = new KsScene.Builder(Constant.KS_REWARD_BIDDING).build();
        if (KsAdSDK.getLoadManager() != null) {
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

                @Override
                public void onError(int i, String s) {
                    // Consecutive errors run KsCount from 0 to 1 to 2 with a retry each time, so
                    // three failures in a row reach compareBidding; the count carries over between
                    // loads until showAd resets it.
                    if (KsCount == 2) {
                        compareBidding(context);
                    }else {
                        KsCount++;
                        LoadAdKSBidding(context);
                    }
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                    // Only the first returned ad is kept, tagged "KS" so that showAd can cast it
                    // back.
                    KsRewardVideoAd rewardVideoAd = adList.get(0);
                    ecpmList.add(new RequestBean(rewardVideoAd.getECPM(), "", rewardVideoAd, "KS"));
                    // A success is counted as an attempt below the limit, and the prices are
                    // compared either way.
                    if (KsCount != 2) {
                        KsCount++;
                    }
                    compareBidding(context);
                }
            });
        }
    }

    /**
     * 比较广告价格
     * 如果竞价列表里面的广告价格大于瀑布流价格 竞价胜利
     */
    private void compareBidding(Context context) {
        if (ecpmList.size()>0){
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
            // Needs a REWARD_LIST entry at position. A winning bid, for example bids of 250 and
            // 180 against a slot at 200, reports setBidEcpm(250, 180) and waits in ecpmList for
            // showAd; no waterfall load follows.
            if (ecpmList.get(0).getEcpm() > Constant.REWARD_LIST.get(position).getEcpm()) {
                for (int j = 0; j < ecpmList.size(); j++) {
                    RequestBean ecpmBean = ecpmList.get(j);
                    if (j == 0) {
                        if (ecpmList.size() > 1) {
                            ((KsRewardVideoAd) ecpmBean.getAd()).setBidEcpm(ecpmBean.getEcpm(), ecpmList.get(j+1).getEcpm());
                        }else {
                            ((KsRewardVideoAd) ecpmBean.getAd()).setBidEcpm(ecpmBean.getEcpm(), 0);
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
        Log.e(TAG, "loadAdList: "+position+"---"+Constant.REWARD_LIST.size() );
        // Stops once position runs past the last slot, and position then resets to 0.
        if (position >= Constant.REWARD_LIST.size()){
            position = 0;
            return;
        }

        RequestBean requestAdBean = Constant.REWARD_LIST.get(position);
        // Only "KS" slots are requested; any other type ends the chain with position unchanged, as
        // does a missing load manager.
        switch (requestAdBean.getType()) {
            case "KS":
                KsScene scene = new KsScene.Builder(Long.parseLong(requestAdBean.getPostID())).build();
                if (KsAdSDK.getLoadManager() != null) {
                    KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e(TAG, "快手onError: "+s+"----"+requestAdBean.getEcpm() );
                            // A failed slot moves on to the next one and requests it at once.
                            position++;
                            loadAdList(context);
                        }

                        @Override
                        public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                        }

                        @Override
                        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                            // A fill ends the walk and resets position for the next load.
                            position = 0;
                            if (list != null && list.size() > 0){
                                KsRewardVideoAd ksRewardVideoAd = list.get(0);
                                if (ecpmList.size() > 0){
                                    // The losing top bid is reported as the runner-up price, or 0
                                    // when there are no bids; the ad is then stored on its slot
                                    // bean for showAd.
                                    ksRewardVideoAd.setBidEcpm(ksRewardVideoAd.getECPM(),ecpmList.get(0).getEcpm());
                                }else {
                                    ksRewardVideoAd.setBidEcpm(ksRewardVideoAd.getECPM(),0);
                                }
                                requestAdBean.setAd(ksRewardVideoAd);
                            }
                            Log.e(TAG, "onAdLoaded: 快手瀑布流拉取成功"+requestAdBean.getEcpm() );
                        }
                    });
                }
                break;
        }
    }

    /**
     * 展示广告
     */
    public void showAd(Activity activity) {
        KsRewardVideoAd ksRewardVideoAd = null;
        // A stored slot ad takes priority over any bid; with several, the last filled slot in list
        // order wins, so slots 1 and 3 filled plays slot 3.
        for (int i = 0; i < Constant.REWARD_LIST.size(); i++) {
            if (Constant.REWARD_LIST.get(i).getAd() != null) {
                Log.e(TAG, "showAd: 瀑布流"+Constant.REWARD_LIST.get(i).getEcpm() );
                if (Constant.REWARD_LIST.get(i).getType().equals("KS")){
                    ksRewardVideoAd = (KsRewardVideoAd) Constant.REWARD_LIST.get(i).getAd();
                }
            }
        }
        if (ksRewardVideoAd != null){
            Log.e(TAG, "showAd: 快手瀑布流展示" );
            // Only page dismissal and video start are passed on, as onClose and onShow; the other
            // callbacks do nothing.
            ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onExtraRewardVerify(int i) {

                }

                @Override
                public void onRewardStepVerify(int i, int i1) {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onPageDismiss() {
                    if (adListener != null){
                        adListener.onClose();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {

                }

                @Override
                public void onVideoPlayEnd() {

                }

                @Override
                public void onVideoSkipToEnd(long l) {

                }

                @Override
                public void onVideoPlayStart() {
                    if (adListener != null){
                        adListener.onShow();
                    }
                }

                @Override
                public void onRewardVerify() {

                }
            });
            ksRewardVideoAd.showRewardVideoAd(activity, null);

            // After playing, every slot's ad and all bids are dropped and the counters and
            // position reset, so the next LoadAdKSBidding starts fresh and the played ad is not
            // played twice.
            for (int i = 0; i < Constant.REWARD_LIST.size(); i++) {
                Constant.REWARD_LIST.get(i).setAd(null);
            }
            ecpmList.clear();
            KsCount = 0;
            BaiduCount = 0;
            position = 0;
        }else if (ecpmList.size() > 0){
            // Only a top bid of type "KS" can be cast and played.
            if (ecpmList.get(0).getType().equals("KS")) {
                KsRewardVideoAd biddingAd = (KsRewardVideoAd) ecpmList.get(0).getAd();
                biddingAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onExtraRewardVerify(int i) {

                    }

                    @Override
                    public void onRewardStepVerify(int i, int i1) {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onPageDismiss() {
                        if (adListener != null){
                            adListener.onClose();
                        }
                    }

                    @Override
                    public void onVideoPlayError(int i, int i1) {

                    }

                    @Override
                    public void onVideoPlayEnd() {

                    }

                    @Override
                    public void onVideoSkipToEnd(long l) {

                    }

                    @Override
                    public void onVideoPlayStart() {
                        if (adListener != null){
                            adListener.onShow();
                        }
                    }

                    @Override
                    public void onRewardVerify() {

                    }
                });
                biddingAd.showRewardVideoAd(activity, null);
                Log.e(TAG, "showAd: 快手bidding展示" );
            }
            // The shown bid is spent, so the bids and counters start from scratch as above.
            ecpmList.clear();
            KsCount = 0;
            position = 0;
        }else {
            // With no slot ad and no bid, the user gets a short toast and nothing is reset.
            Toast.makeText(activity,"暂无广告请稍后再试",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callbacks for the played ad: onShow when the video starts, onClose when its page is
     * dismissed.
     */
    public interface onAdListener {
        void onShow();

        void onClose();
    }

    /**
     * A single listener that each setAdListener call replaces; while it is null, showAd plays ads
     * without callbacks.
     */
    private onAdListener adListener;

    public void setAdListener(onAdListener adListener){
        this.adListener = adListener;
    }
}
