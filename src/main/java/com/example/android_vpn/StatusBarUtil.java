/*
 * Adjusts an activity's window so its content extends under a transparent status bar, and can
 * switch the bar's icons to dark.
 */
package com.example.android_vpn;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Makes the status bar transparent, with the content drawn under it (the minSdk, 23, has both).
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // Cleared because setStatusBarColor has no effect while the translucent flag is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor below takes effect only while the window draws the system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark status bar icons, for a light background.
     */
    public static void StatusBarLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORs the light flag into the current value so the layout flags set by transparencyBar
        // stay; assigning it alone would drop them.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
