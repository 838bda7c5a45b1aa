/*
 * Home screen that gates a memory-cleaning action behind a daily quota of rewarded ads. On
 * creation it resets the stored count when the saved yyyyMMdd day differs from today, preloads a
 * rewarded ad, shows an interstitial after a short delay and fills a container with a feed ad.
 * Tapping the main area either runs the cleaning and a rotation animation, once the stored count
 * reaches Constant.adCount, or opens a popup that invites the user to watch an ad. Each closed
 * rewarded ad increments the count in the "adCount" preferences, updates the popup text and
 * schedules another interstitial.
 */
package com.example.android_vpn;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.android_vpn.adUtil.ExpressFeedAdUtil;
import com.example.android_vpn.adUtil.RewardUtil;
import com.example.android_vpn.adUtil.ScreenUtil;

import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private RewardUtil rewardUtil;
    private PopupWindow window;
    private TextView count_desc;
    private SharedPreferences adCount;
    private ExpressFeedAdUtil feedAdUtil;
    private ScreenUtil screenUtil;
    /**
     * In-memory copy of the stored count; it is reread from preferences in initClick, onClose and
     * ShowPopupWindow, so preferences stay the source of truth.
     */
    private int count;
    private String TAG = "MainActivity";
    private ActivityManager mActivityManager;
    private TextView enter;
    private ImageView close;
    private LinearLayout ll;
    private TextView icon_title;
    private ImageView remind_icon;
    private FrameLayout iv_listitem_express;
    private ImageView screen_app_icon;
    private TextView screen_desc;
    private TextView screen_title;
    private ImageView screen_image;
    private TextView click_text;
    private View view;
    private ImageView svg_img;
    private int request_Count = 0;
    private ImageView bottom_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.transparencyBar(this);
        rewardUtil = RewardUtil.getInstance();
        // Loaded up front so an ad is ready by the time the user taps the popup's watch button.
        rewardUtil.LoadAdKSBidding(this);
        screenUtil = ScreenUtil.getInstance();
        feedAdUtil = ExpressFeedAdUtil.getInstance();
        adCount = getSharedPreferences("adCount", Context.MODE_PRIVATE);
        // The date is stored as yyyyMMdd, so any other day resets the count. The default 0 is never
        // a real date, so the first run always resets.
        SharedPreferences day = getSharedPreferences("day", Context.MODE_PRIVATE);
        int StorageDay = day.getInt("day", 0);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; year Y, month index 0 and day D give Y*10000
        // + 100 + D.
        int date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        if (StorageDay != date) {
            // commit writes synchronously, so the reset count is already stored when initClick
            // reads it a few lines later.
            adCount.edit().putInt("count", 0).commit();
            day.edit().putInt("day", date).commit();
        }
        // Views must be bound before initClick attaches listeners and before showKsInformation
        // adds to the feed container.
        initView();
        initClick();
        showKsScreenAD();
        showKsInformation();
    }

    private void showKsScreenAD() {
        // Created on the main thread in onCreate, so the delayed show also runs on the main
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                screenUtil.showAd(MainActivity.this);
            }
        }, 500);
    }

    private void showKsInformation() {
        //展示快手信息流广告
        View view = feedAdUtil.showAd(this);
        Log.e(TAG, "showKsInformation: " + view);
        if (view != null) {
            // Cleared first so repeated calls leave exactly one ad view in the container.
            iv_listitem_express.removeAllViews();
            iv_listitem_express.addView(view);
        }
    }

    private void initClick() {
        count = adCount.getInt("count", 0);
        Log.e(TAG, "initClick: " + count);
        // The lambda compares the field count, not preferences, so onClose and ShowPopupWindow
        // must keep the field current for the unlock to take effect.
        ll.setOnClickListener(v -> {
            if (count >= Constant.adCount) {
                Animation rotate = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate);
                svg_img.startAnimation(rotate);
                //清理内存
                clean();
                Toast.makeText(this, "开始加速", Toast.LENGTH_SHORT).show();
            } else {
                //弹窗引导用户看广告
                ShowPopupWindow();
            }
        });

        close.setOnClickListener(v -> {
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        });

    }

    private void showReward() {
        // Installed before every showAd call; the callbacks act on the popup built in
        // ShowPopupWindow, so showReward is only reached from the popup's enter button.
        rewardUtil.setAdListener(new RewardUtil.onAdListener() {
            @Override
            public void onShow() {
                // Preloads the next rewarded and interstitial ads while this one is on screen, so
                // the following request has inventory ready.
                rewardUtil.LoadAdKSBidding(MainActivity.this);
                screenUtil.LoadAdKSBidding(MainActivity.this);
            }

            @Override
            public void onClose() {
                // Incremented and persisted before the text update so the count survives if the
                // activity is recreated.
                count++;
                adCount.edit().putInt("count", count).commit();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKsScreenAD();
                    }
                }, 500);
                // Reread from preferences, giving the same value just committed.
                count = adCount.getInt("count", 0);
                // With adCount 3 and count 1, surplus is 2 and the text asks for 2 more ads; at
                // count 3, surplus is 0 and the popup closes.
                int surplusCount = Constant.adCount - count;
                if (surplusCount == 0) {
                    // Dismissing fires the OnDismissListener set in ShowPopupWindow, which
                    // restores full window alpha.
                    window.dismiss();
                } else {
                    count_desc.setText("还需观看" + surplusCount + "次广告解锁该功能");
                }
            }
        });
        rewardUtil.showAd(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new popup only when none is showing, otherwise reuses the visible one, then
     * refreshes its text and button listener.
     */
    private void ShowPopupWindow() {
        count = adCount.getInt("count", 0);
        if (count < Constant.adCount) {
            // count_desc and enter are rebound to the freshly inflated popup here; a showing popup
            // keeps its earlier references.
            if (window == null || !window.isShowing()) {
                // 一个自定义的布局，作为显示的内容
                View contentView = getLayoutInflater().inflate(R.layout.popup_view, null);
                count_desc = contentView.findViewById(R.id.count_desc);
                enter = contentView.findViewById(R.id.enter);

                window = new PopupWindow(contentView);

                // 设置高
                window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置宽
                window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setOutsideTouchable(false);
                window.setBackgroundDrawable(new BitmapDrawable());
                // 设置显示位置
                window.showAtLocation(contentView, Gravity.CENTER,
                        0, 0);
                // Dims the whole activity window to 70% while the popup is up; only the dismiss
                // listener sets it back to 1.
                setAlpha(0.7f);
            }
            // Runs for both new and reused popups so the remaining count is always current.
            count_desc.setText("还需观看" + (Constant.adCount - count) + "次广告解锁该功能");
            // Set on every call, replacing any earlier listener on the same popup.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAlpha(1f);
                }
            });

            enter.setOnClickListener(v -> {
                showReward();
            });
        } else {
            // Quota already met: any popup left on screen is closed instead of reopened.
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
    }

    private void initView() {
        svg_img = findViewById(R.id.svg_img);
        ll = findViewById(R.id.ll);
        // Inflated with a null parent and never added to a window here; its child views are only
        // held in fields.
        view = getLayoutInflater().inflate(R.layout.screen_view, null);
        screen_image = view.findViewById(R.id.screen_image);
        remind_icon = view.findViewById(R.id.remind_icon);
        icon_title = view.findViewById(R.id.icon_title);
        screen_title = view.findViewById(R.id.screen_title);
        screen_desc = view.findViewById(R.id.screen_desc);
        click_text = view.findViewById(R.id.click_text);
        screen_app_icon = view.findViewById(R.id.screen_app_icon);
        close = view.findViewById(R.id.close);
        bottom_banner = findViewById(R.id.bottom_banner);
        iv_listitem_express = findViewById(R.id.iv_listitem_express);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 0-1
     */
    private void setAlpha(float bgAlpha) {
        // Window alpha applies to the entire activity window, not just the background.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 清理内存方法
     */
    public void clean() {
        // Fetched lazily on the first clean and then reused.
        if (null == mActivityManager) {
            mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        }
        // The list may be null, so it is checked before iterating.
        List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
        if (null != procList) {
            for (int i = 0; i < procList.size(); i++) {
                ActivityManager.RunningAppProcessInfo procInfo = procList.get(i);
                String[] pkgNameList = procInfo.pkgList;
                int importance = procInfo.importance;
                // Larger importance values mean less important processes, so this selects
                // everything below foreground priority.
                if (importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (int j = 0; j < pkgNameList.length; j++) {
                        String pkgName = pkgNameList[j];
                        // 跳过系统包
                        if (!pkgName.startsWith("com.android.")) {
                            mActivityManager.killBackgroundProcesses(pkgName);
                        }
                    }
                }
            }
        }
    }
}
