/*
 * Sets up process-wide state when the application starts. It fills the static ad request lists in
 * Constant, loads the msaoaidsec native library, and passes a PEM certificate from assets to the
 * MSA OAID helper, keeping the result in Constant.INIT_OAID. It then starts Umeng analytics and
 * the Kuaishou ad SDK.
 */
package com.example.android_vpn;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The static lists are filled first, so they are ready before any SDK starts. Entries are
        // appended and never cleared, so each call adds another copy.
        addData();
        // 初始化证书
        System.loadLibrary("msaoaidsec");
        // The native library must be loaded on the line above before this certificate is handed to
        // MdidSdkHelper.InitCert, which needs it.
        String cert = ActivityUtil.loadPemFromAssetFile(this, "com.hb.jiasuqi.cert.pem");
        Constant.INIT_OAID = MdidSdkHelper.InitCert(this, cert);
        initKSSDK(this);
    }

    private void addData() {
        // Every entry uses a null third argument and the tag "KS". Each list goes in descending
        // order of its first argument, for example 20000, 15000, 10000, 6000, then 2000 here.
        Constant.SPLASH_LIST.add(new RequestBean(20000, "6188000900", null, "KS"));
        Constant.SPLASH_LIST.add(new RequestBean(15000, "6188000906", null, "KS"));
        Constant.SPLASH_LIST.add(new RequestBean(10000, "6188000908", null, "KS"));
        Constant.SPLASH_LIST.add(new RequestBean(6000, "6188000910", null, "KS"));
        Constant.SPLASH_LIST.add(new RequestBean(2000, "6188000912", null, "KS"));
        Constant.INFORMATION_LIST.add(new RequestBean(6000, "6188000877", null, "KS"));
        Constant.INFORMATION_LIST.add(new RequestBean(5000, "6188000878", null, "KS"));
        Constant.INFORMATION_LIST.add(new RequestBean(4000, "6188000879", null, "KS"));
        Constant.INFORMATION_LIST.add(new RequestBean(3000, "6188000880", null, "KS"));
        Constant.INFORMATION_LIST.add(new RequestBean(2000, "6188000881", null, "KS"));
        // SCREEN_LIST gets the same five ids and values as INFORMATION_LIST.
        Constant.SCREEN_LIST.add(new RequestBean(6000, "6188000877", null, "KS"));
        Constant.SCREEN_LIST.add(new RequestBean(5000, "6188000878", null, "KS"));
        Constant.SCREEN_LIST.add(new RequestBean(4000, "6188000879", null, "KS"));
        Constant.SCREEN_LIST.add(new RequestBean(3000, "6188000880", null, "KS"));
        Constant.SCREEN_LIST.add(new RequestBean(2000, "6188000881", null, "KS"));
        // REWARD_LIST holds eight entries, stepping down by 2000 from 12000 to 2000.
        Constant.REWARD_LIST.add(new RequestBean(20000, "6188000884", null, "KS"));
        Constant.REWARD_LIST.add(new RequestBean(15000, "6188000886", null, "KS"));
        Constant.REWARD_LIST.add(new RequestBean(12000, "6188000888", null, "KS"));
        Constant.REWARD_LIST.add(new RequestBean(10000, "6188000890", null, "KS"));
        Constant.REWARD_LIST.add(new RequestBean(8000, "6188000892", null, "KS"));
        Constant.REWARD_LIST.add(new RequestBean(6000, "6188000894", null, "KS"));
        Constant.REWARD_LIST.add(new RequestBean(4000, "6188000896", null, "KS"));
        Constant.REWARD_LIST.add(new RequestBean(2000, "6188000898", null, "KS"));
    }

    public void initKSSDK(Context context) {
        // Umeng preInit runs before init, and both calls use the same key and channel string.
        UMConfigure.preInit(context, Constant.UmengId, "jiasu_99shouyou");
        UMConfigure.init(context, Constant.UmengId, "jiasu_99shouyou", UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // The Kuaishou ad SDK starts last, after Umeng analytics is configured.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .appName("加速器")
                .showNotification(true)
                .debug(true)  // 是否为测试阶段，根据需求设置true or false，
                .build());
    }
}
