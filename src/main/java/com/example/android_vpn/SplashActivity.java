/*
 * Asks for three runtime permissions when they are missing, optionally reads the OAID, then plays
 * one full-screen reward video ad before opening MainActivity. Control runs from checkPermissions
 * or onRequestPermissionsResult into requestSplashAd and loadKS, which adds a bidding ad to
 * ecpmList. circulate then either plays that bid or walks Constant.REWARD_LIST through loadKsList,
 * with position marking the slot in use. A played ad leads to gotoMainActivity when its page is
 * dismissed or playback fails, and so does a waterfall error that exhausts the slots with no bid.
 * onCreate also starts bidding loads in the ScreenUtil and ExpressFeedAdUtil singletons.
 */
package com.example.android_vpn;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.example.android_vpn.adUtil.ExpressFeedAdUtil;
import com.example.android_vpn.adUtil.ScreenUtil;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {
    /**
     * Read by index in checkPermissions, so indices 0 to 2 must stay phone state, storage and fine
     * location; the whole array goes to requestPermissions.
     */
    private String[] permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};

    private String TAG = "SplashActivity";
    /**
     * 竞价列表
     */
    private List<RequestAdBean> ecpmList = new ArrayList<>();

    private boolean isStart = false;

    /**
     * Index of the Constant.REWARD_LIST slot being tried; only a loadKsList error moves it
     * forward.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);

        // The splash ad request starts from checkPermissions or from the permission callback,
        // while the two preloads below start at once without waiting for either.
        checkPermissions();
        ScreenUtil.getInstance().LoadAdKSBidding(this);
        ExpressFeedAdUtil.getInstance().LoadAdKSBidding(this);
    }

    //获取权限===[Android 6.0]
    private void checkPermissions() {
        // Below API 23 this block is skipped and no ad request starts here. With all three
        // permissions granted the flow goes on; otherwise the dialog opens with request code 321
        // and onRequestPermissionsResult continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int readPhoneState = ContextCompat.checkSelfPermission(this, permissions[0]);
            int writeExternalStorage = ContextCompat.checkSelfPermission(this, permissions[1]);
            int accessFineLocation = ContextCompat.checkSelfPermission(this, permissions[2]);

            if (readPhoneState == PackageManager.PERMISSION_GRANTED && writeExternalStorage == PackageManager.PERMISSION_GRANTED && accessFineLocation == PackageManager.PERMISSION_GRANTED) {
                // requestSplashAd runs inside onSupport, so the ad load waits for the identifier
                // callback and Constant.oaid is set before it.
                if (Constant.INIT_OAID) {
                    MdidSdkHelper.InitSdk(this, false, true, false, false, new IIdentifierListener() {
                        @Override
                        public void onSupport(IdSupplier idSupplier) {
                            Constant.oaid = idSupplier.getOAID();
                            requestSplashAd();
                        }
                    });
                } else {
                    requestSplashAd();
                }
            } else {
                // 第一个参数是Context 第二个是需要申请的权限组，可以多个同时申请（数组类型）第三个是请求码
                ActivityCompat.requestPermissions(this, permissions, 321);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStart) {
            requestSplashAd();
        }
        MobclickAgent.onResume(this);
    }

    private void requestSplashAd() {
        loadKS();
    }

    private void loadKS(){
        KsScene scene = new KsScene.Builder(Constant.KS_SPLASH_BIDDING).build();
        if(KsAdSDK.getLoadManager() != null){
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // No bid is added, so with ecpmList still empty circulate loads the waterfall
                    // slot at position, or requests nothing if Constant.REWARD_LIST is empty.
                    circulate();
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                    // Only the first returned ad is kept; its eCPM is the bid that circulate
                    // compares, and the "KS" tag lets circulate cast it back.
                    KsRewardVideoAd ksRewardVideoAd = adList.get(0);
                    ecpmList.add(new RequestAdBean(ksRewardVideoAd.getECPM(),"",ksRewardVideoAd,"KS"));
                    if (ecpmList != null && ecpmList.size() > 0) {
                        circulate();
                    }
                }
            });
        }
    }

    /**
     * Picks the bid or the waterfall. Because && binds tighter than ||, the test is: position is
     * past the last slot, or a bid exists and beats the slot's eCPM; a true first part skips the
     * rest, so get(position) is never read out of range. Example: slots priced 300 and 200 and a
     * bid of 250; at position 0, 250 > 300 fails and slot 0 loads; if that load errors, position
     * becomes 1 and 250 > 200 plays the bid.
     */
    private void circulate() {
        /**
         * 比较广告价格
         * 如果竞价列表里面的广告价格大于瀑布流价格 竞价胜利
         */
        if (position + 1 > Constant.REWARD_LIST.size() || ecpmList.size() > 0 && ecpmList.get(0).getEcpm() > Constant.REWARD_LIST.get(position).getEcpm()) {
            if (ecpmList != null && ecpmList.size() > 0) {
                for (int i = 0; i < ecpmList.size(); i++) {
                    RequestAdBean ecpmBean = ecpmList.get(i);
                    // Only index 0, the first bid added, is set up and played; a later entry
                    // serves only as its runner-up price.
                    if (ecpmBean.getType().equals("KS") && i == 0) {
                        KsRewardVideoAd ad = (KsRewardVideoAd) ecpmBean.getAd();
                        // Reports the winning price and the runner-up, which is the next bid's
                        // eCPM or 0 when there is only one bid; bids of 250 and 180 give (250,
                        // 180).
                        if (ecpmList.size() > 1) {
                            ad.setBidEcpm(ecpmBean.getEcpm(), ecpmList.get(i + 1).getEcpm());
                        } else {
                            ad.setBidEcpm(ecpmBean.getEcpm(), 0);
                        }
                        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onExtraRewardVerify(int i) {

                            }

                            @Override
                            public void onRewardStepVerify(int i, int i1) {

                            }

                            @Override
                            public void onAdClicked() {

                            }

                            // Closing the ad and a playback error both move on to MainActivity, so
                            // a failed video does not leave the user on the splash.
                            @Override
                            public void onPageDismiss() {
                                gotoMainActivity();
                            }

                            @Override
                            public void onVideoPlayError(int i, int i1) {
                                gotoMainActivity();
                            }

                            @Override
                            public void onVideoPlayEnd() {

                            }

                            @Override
                            public void onVideoSkipToEnd(long l) {

                            }

                            @Override
                            public void onVideoPlayStart() {
                                // Each playback start logs a "SplashAd" event with isAccept=true
                                // through MobclickAgent.
                                Map<String,Object> map = new HashMap<>();
                                map.put("isAccept","true");
                                MobclickAgent.onEventObject(SplashActivity.this,"SplashAd",map);
                            }

                            @Override
                            public void onRewardVerify() {

                            }
                        });
                        ad.showRewardVideoAd(SplashActivity.this,null);
                    }
                }
            }
        } else {//否则请求瀑布流广告
            // With no bid or a losing one, the current slot is loaded, and loadKsList plays it
            // itself on success.
            loadKsList(Constant.REWARD_LIST.get(position));
        }
    }

    private void loadKsList(RequestBean requestAdBean){
        // PostID must be a decimal long, or parseLong throws NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.parseLong(requestAdBean.getPostID())).build();
        if(KsAdSDK.getLoadManager() != null){
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // position advances before the bound check: past the last slot, a loaded bid
                    // plays through circulate, and without one MainActivity opens.
                    position++;
                    Log.e(TAG, "onAdFailed: 快手瀑布流列表报错:"+s);
                    if (position >= Constant.REWARD_LIST.size() && ecpmList.size() == 0){
                        gotoMainActivity();
                    }else {
                        circulate();
                    }
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                    // A filled waterfall ad plays at once with a listener matching the bid ad's,
                    // so dismissal or a play error opens MainActivity.
                    KsRewardVideoAd ksRewardVideoAd = adList.get(0);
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
                            gotoMainActivity();
                        }

                        @Override
                        public void onVideoPlayError(int i, int i1) {
                            gotoMainActivity();
                        }

                        @Override
                        public void onVideoPlayEnd() {

                        }

                        @Override
                        public void onVideoSkipToEnd(long l) {

                        }

                        @Override
                        public void onVideoPlayStart() {
                            Map<String,Object> map = new HashMap<>();
                            map.put("isAccept","true");
                            MobclickAgent.onEventObject(SplashActivity.this,"SplashAd",map);
                        }

                        @Override
                        public void onRewardVerify() {

                        }
                    });
                    ksRewardVideoAd.showRewardVideoAd(SplashActivity.this,null);
                }
            });
        }
    }

    //获取权限===[Android 6.0]的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs whatever the request code and grant results, so the ad flow starts once the dialog
        // closes even if a permission was denied; the OAID branch matches checkPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Constant.INIT_OAID) {
            MdidSdkHelper.InitSdk(SplashActivity.this, false, true, false, false, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    Constant.oaid = idSupplier.getOAID();
                    requestSplashAd();
                }
            });
        } else {
            requestSplashAd();
        }
    }

    /**
     * finish() takes the splash off the back stack, so Back from MainActivity does not return to
     * it.
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
