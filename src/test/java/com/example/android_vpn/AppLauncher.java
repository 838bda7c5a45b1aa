/*
 * Drives the app as a device would. A loop builds one activity, answers its permission request,
 * runs the looper, prints its windows, then follows the next started intent until there is none.
 * The previous activity is torn down only when it is finishing.
 */
package com.example.android_vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/**
 * The README's start command, not a test: Robolectric is the host, so this does a device's part.
 * It starts the manifest's launcher activity with its Application, answers the permission request
 * as a person tapping "allow" would, runs the main looper, opens each activity the app starts and
 * prints each screen's texts, dialogs and popups included.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent; if it is null the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = null;
        while (intent != null) {
            // A finishing activity gets its remaining lifecycle steps so its pause, stop and
            // destroy code runs. Others stay alive, as on a back stack.
            if (controller != null && controller.get().isFinishing()) {
                controller.pause().stop().destroy();
            }
            // Builds the class named by the intent's component, passing the intent so its extras
            // arrive; setup runs create, start and resume.
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            // Only the latest request is answered, so an activity that asks twice during setup
            // gets a single answer.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                print(activity);
                System.out.println("  asks for " + Arrays.toString(request.requestedPermissions) + ": allow");
                // Granting in the shadow first makes later permission checks agree with the result
                // passed below.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // One PERMISSION_GRANTED per requested permission, so both arrays have the same
                // length.
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // Five seconds of simulated time lets posted and delayed work, such as ad callbacks,
            // run before printing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            print(activity);
            intent = nextActivity(app);
        }
    }

    /** The next activity the app started, past the permission request answered above. */
    private static Intent nextActivity(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Intents with no component name no class to build, so they are skipped.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        // Every window root, so dialogs and popups print along with the activity.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            printTexts(root);
        }
    }

    private static void printTexts(View view) {
        // Hidden and empty texts are skipped; any other ViewGroup is searched depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
