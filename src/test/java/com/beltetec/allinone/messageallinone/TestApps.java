/*
 * Shared Robolectric helpers that act on the running application and the paused main looper.
 * install makes a package visible to launcher queries. startMain builds MainActivity and then uses
 * idle to advance simulated time past its delayed fragment work, which is why every MainActivity
 * test starts from a settled screen.
 */
package com.beltetec.allinone.messageallinone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beltetec.allinone.messageallinone.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/** Test helpers: a launchable installed app, MainActivity started past its fragment delay, the browser's url. */
public final class TestApps {

    /**
     * Registers the package plus a packageName.Main activity with a MAIN/LAUNCHER filter, so a
     * launcher query resolves it; its label is "App " followed by the package name.
     */
    public static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "App " + packageName;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(400);
        return activity;
    }

    /** The url that the in-app browser (the latest dialog's WebView) loaded. */
    public static String browserUrl() {
        // Expects the latest dialog's content view to hold a WebView as its first child; anything
        // else throws ClassCastException.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    public static void idle(long millis) {
        // idleFor moves the paused looper's clock forward and runs every task due within that
        // span, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
