/*
 * Base for the app tests, each running on Robolectric's application. resetStatics restores the
 * static state tests change. The helpers price slots through system properties, start the splash,
 * advance the main looper and read back what showed or played.
 */
package com.example.android_vpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.android_vpn.adUtil.ExpressFeedAdUtil;
import com.example.android_vpn.adUtil.RewardUtil;
import com.example.android_vpn.adUtil.ScreenUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Runs each test on a new start of the app. Static state lives on between tests of one run, so the
 * lists, flags, ad singletons and slot prices are put back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The three permissions the splash requests, in its order; JobsTest compares the request
     * against this array.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};

    Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() throws Exception {
        // Cleared so the next start refills them; otherwise a second start would append, and
        // JobsTest's size checks would fail.
        for (List<RequestBean> list : List.of(Constant.SPLASH_LIST, Constant.REWARD_LIST,
                Constant.INFORMATION_LIST, Constant.SCREEN_LIST, Constant.BANNER_LIST)) {
            list.clear();
        }
        Constant.INIT_OAID = false;
        Constant.oaid = "";
        resetAdUtils();
        // Drops every ks.ecpm. price, so the next test starts with every slot at the loader's
        // default of 0.
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("ks.ecpm.")).forEach(System::clearProperty);
    }

    /** Forgets every loaded ad and bid: new ad singletons, no ad on the list entries. */
    static void resetAdUtils() throws Exception {
        for (List<RequestBean> list : List.of(Constant.REWARD_LIST, Constant.INFORMATION_LIST, Constant.SCREEN_LIST)) {
            list.forEach(bean -> bean.setAd(null));
        }
        for (Class<?> util : List.of(RewardUtil.class, ExpressFeedAdUtil.class, ScreenUtil.class)) {
            // Finds the singleton field by its type, not its name. Nulling it makes the next
            // getInstance build a new object with no bids and position 0.
            for (Field field : util.getDeclaredFields()) {
                if (field.getType() == util) {
                    field.setAccessible(true);
                    // The field is static, so the object argument is null.
                    field.set(null, null);
                }
            }
        }
    }

    /** Prices (or with "none" empties) the Kuaishou stand-in's slots. */
    static void price(String value, Object... slots) {
        for (Object slot : slots) {
            // The loader reads this property on each request, so a new price applies to the next
            // load.
            System.setProperty("ks.ecpm." + slot, value);
        }
    }

    /**
     * Prices every slot of a waterfall list at once.
     */
    static void price(String value, List<RequestBean> list) {
        for (RequestBean bean : list) {
            price(value, bean.getPostID());
        }
    }

    /** Starts the splash with the permissions granted and lets the ads run; the intent it started. */
    Intent runSplash() {
        // Granted beforehand, so the splash finds its permissions already held.
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        idle();
        assertTrue(splash.isFinishing());
        // The intent the splash started, or null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    static void idle() {
        // Runs the main-looper tasks due within one simulated second, which is where the loader's
        // answers arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String first(List<RequestBean> list) {
        return list.get(0).getPostID();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Whether a rewarded video of this slot played. */
    static boolean played(Object slot) {
        // Plays are found in the KsAdSDK log by exact message, which ties each check to a single
        // slot.
        return ShadowLog.getLogsForTag("KsAdSDK").stream()
                .anyMatch(log -> log.msg.equals("plays rewarded video of slot " + slot));
    }
}
