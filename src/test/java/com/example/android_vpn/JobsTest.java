/*
 * Tests each job of the app through its activities: start-up and permissions, the splash's ad and
 * hand-off to MainActivity, the OAID lookup, the daily reset of the watched-ad count, the speed-up
 * popup and its unlock after three ads, and killing background apps. The count is kept in the
 * "adCount" preferences under "count", and the stored day in "day".
 */
package com.example.android_vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** One test a job of the app, through its activities as a person uses them. */
public class JobsTest extends AppTest {

    /**
     * The preferences where MainActivity keeps the watched-ad count.
     */
    private SharedPreferences adCount() {
        return app.getSharedPreferences("adCount", Context.MODE_PRIVATE);
    }

    @Test
    public void startFillsTheListsAndAsksForThePermissions() {
        // The application fills the lists before any activity starts: five splash, eight reward,
        // five feed and five screen slots.
        assertEquals(5, Constant.SPLASH_LIST.size());
        assertEquals(8, Constant.REWARD_LIST.size());
        assertEquals(5, Constant.INFORMATION_LIST.size());
        assertEquals(5, Constant.SCREEN_LIST.size());
        assertFalse(Constant.INIT_OAID);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash's request code; the denial test answers with the same code.
        assertEquals(321, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void splashPlaysAVideoThenOpensTheMainScreen() {
        // With every price at the default 0, the bid loses to the first reward slot, so that
        // slot's video plays before MainActivity opens.
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(played(Constant.REWARD_LIST.get(0).getPostID()));
        // The splash also logs a SplashAd event through MobclickAgent.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.startsWith("event SplashAd")));
    }

    @Test
    public void splashOpensTheMainScreenWhenDeniedAndEverySlotIsEmpty() {
        // Every slot is empty and every permission is denied, yet the splash must still hand over
        // to MainActivity.
        price("none", Constant.KS_SPLASH_BIDDING);
        price("none", Constant.REWARD_LIST);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Answers the request with three denials, as a person tapping deny would.
        splash.onRequestPermissionsResult(321, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashReadsTheOaidBehindTheLicence() {
        // With the flag set, the splash fetches an OAID. InitSdk supplies a non-empty id even
        // though InitCert refuses the cert.
        Constant.INIT_OAID = true;
        Intent next = runSplash();
        assertFalse(Constant.oaid.isEmpty());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainScreenResetsAnOldDayAndShowsTheFeedThenTheScreenAd() {
        // the day of the month alone, as an earlier version stored it: a month later it must not count as today
        app.getSharedPreferences("day", Context.MODE_PRIVATE).edit()
                .putInt("day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).commit();
        // A count of 3 saved on that earlier day must be reset to 0 when MainActivity opens.
        adCount().edit().putInt("count", 3).commit();

        // Opened with the intent the splash started, as after a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, runSplash()).setup().get();
        assertEquals(0, adCount().getInt("count", -1));
        FrameLayout feed = main.findViewById(R.id.iv_listitem_express);
        // The feed container holds exactly one view, the loaded feed ad.
        assertEquals(1, feed.getChildCount());
        // the waterfall slot beat the bid of 0, so its ad shows
        assertTrue(text(feed.getChildAt(0)).contains(first(Constant.INFORMATION_LIST)));

        // The screen ad is not shown at once; 500 ms of looper time is enough for its dialog to
        // appear.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lockedSpeedUpOpensThePopup() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no ads watched today, the speed-up button opens the unlock popup instead of
        // starting.
        main.findViewById(R.id.ll).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Three ads are still needed, counted down from a stored count of 0.
        assertEquals("还需观看3次广告解锁该功能", text(popup.getContentView().findViewById(R.id.count_desc)));
    }

    @Test
    public void watchingThreeAdsUnlocksTheSpeedUp() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Idle first so a reward ad is loaded before the first watch.
        idle();
        main.findViewById(R.id.ll).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        TextView countDesc = popup.getContentView().findViewById(R.id.count_desc);
        for (int watched = 1; watched <= 3; watched++) {
            // Each enter plays one ad; after idle the count has gone up by one.
            popup.getContentView().findViewById(R.id.enter).performClick();
            idle();
            assertEquals(watched, adCount().getInt("count", 0));
            if (watched < 3) {
                assertEquals("还需观看" + (3 - watched) + "次广告解锁该功能", countDesc.getText().toString());
            }
        }
        // The third ad closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void watchingWithNoAdLoadedShowsAToast() {
        // No bid and no waterfall slot, so enter has nothing to play.
        price("none", Constant.KS_REWARD_BIDDING);
        price("none", Constant.REWARD_LIST);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        main.findViewById(R.id.ll).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.enter).performClick();
        idle();
        assertEquals("暂无广告请稍后再试", ShadowToast.getTextOfLatestToast());
        // Without a played ad the count stays at 0.
        assertEquals(0, adCount().getInt("count", 0));
    }

    @Test
    public void unlockedSpeedUpKillsTheBackgroundApps() {
        // Opening and finishing MainActivity stores today, so the count set next is not reset as
        // an earlier day's.
        Robolectric.setupActivity(MainActivity.class).finish();  // stores today
        adCount().edit().putInt("count", 3).commit();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Only com.example.cached may be killed: the phone package is spared although cached, and
        // the foreground process is in use.
        shadowOf(manager).setProcesses(List.of(
                process("com.example.cached", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.android.phone", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.shown", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ll).performClick();
        // Once unlocked, the click starts at once, with a toast and an animation on svg_img.
        assertEquals("开始加速", ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.svg_img).getAnimation());
        // the last package killed: a wrongly killed later one would stand here instead
        assertEquals("com.example.cached", shadowOf(manager).getBackgroundPackage());
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        // Every process gets pid 1; only importance and package tell them apart.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
        info.importance = importance;
        return info;
    }
}
