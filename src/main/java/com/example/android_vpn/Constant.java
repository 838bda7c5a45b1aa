/*
 * Central registry of ad slot codes, grouped by network in the order of the Chinese comments above
 * each group, plus process-wide mutable state that any class in the app can read or change. The
 * slot codes are constants, while the bidding lists, device identifiers, consent flag and request
 * id are plain static fields with no synchronization, so every reader sees whatever was last
 * written. MainActivity uses adCount as the number of rewarded ads a user must finish in a day
 * before the speed-up action unlocks.
 */
package com.example.android_vpn;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    //bidding广告位代码
    public static  final Long KS_SPLASH_BIDDING = 6188000904L;
    public static  final Long KS_REWARD_BIDDING = 6188000882L;
    public static  final Long KS_INFORMATION_BIDDING = 6188000876L;
    public static  final Long KS_SCREEN_BIDDING = 6188000870L;
    //穿山甲广告位代码
    public static final String GroMoreAppId = "YOUR_GROMORE_APP_ID";
    public static final String GroMoreSplashAd = "102319254";
    public static final String GroMoreInformation = "102319249";
    public static final String GroMoreScreenId = "102318983";
    public static final String GroMoreRewardId = "102319445";
    public static final String GroMoreBanner = "102319111";
    //百度广告位代码
    public static final String BAIDU_BANNER_BIDDING = "9338686";
    public static final String BAIDU_INFORMATION_BIDDING = "9338678";
    public static final String BAIDU_REWARD_BIDDING = "9338698";
    public static final String BAIDU_SCREEN_BIDDING = "9338692";
    public static final String BAIDU_SPLASH_BIDDING = "9338708";
    /**
     * Daily quota checked in MainActivity: with 3, the third closed reward ad makes the stored
     * count reach 3 and unlocks the action.
     */
    public static final int adCount = 3;
    public static boolean INIT_OAID = false;
    //BIDDING广告位集合
    public static List<RequestBean> SPLASH_LIST = new ArrayList<>();
    public static List<RequestBean> REWARD_LIST = new ArrayList<>();
    public static List<RequestBean> INFORMATION_LIST = new ArrayList<>();
    public static List<RequestBean> SCREEN_LIST = new ArrayList<>();
    public static List<RequestBean> BANNER_LIST = new ArrayList<>();
    //友盟的appkey
    public static String UmengId = "YOUR_UMENG_APP_KEY";
    public static String oaid = "";
    public static String USER_ARGENT= "";
    public static String IMEI = "";
    public static boolean isAccept = false;
    public static String REQUEST_ID = "";

}
