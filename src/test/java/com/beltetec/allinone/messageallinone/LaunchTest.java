/*
 * Drives SplashActivity under Robolectric through its three outcomes. With overlay and storage
 * permission granted, it counts up to 100% and starts MainActivity, which then shows HomeFragment.
 * With overlay permission missing, it opens the overlay settings screen and finishes when the
 * result comes back. With storage denied, it finishes. Each test sets the ShadowSettings overlay
 * flag before building the activity, because the settings screen has already been started by the
 * time setup() returns.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.activity.MainActivity;
import com.beltetec.allinone.messageallinone.activity.SplashActivity;
import com.beltetec.allinone.messageallinone.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The splash, from the manifest's launcher into MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Gives a running counter thread time to post again, then checks the main looper got nothing new. */
    private void assertCounterStopped() throws InterruptedException {
        // These are real sleeps rather than idleFor, because the counter runs on its own thread
        // and simulated looper time does not move it. The first sleep lets a pending post arrive
        // and idle() drains it. The second sleep gives a still-running thread one more chance to
        // post, which would leave the looper busy.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void splashCountsUpAndOpensMainWithHome() throws InterruptedException {
        // Granting both overlay and storage permission up front sends the splash down the counting
        // path; each of the other tests leaves one of them out.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // NativeAdBase returns "Advertiser" and "Open" from its getters, so these texts show that
        // the native ad was loaded and bound during setup.
        assertEquals("Advertiser", ((TextView) splash.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Open", ((TextView) splash.findViewById(R.id.native_ad_call_to_action)).getText().toString());

        Intent next = null;
        // Polls up to 400 times at 50 ms, about 20 seconds of real time, because the counter moves
        // in real time. If nothing is ever started, next stays null and the class-name check below
        // throws NullPointerException.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The label must already read 100% when MainActivity is started, so the hand-off happens
        // only once the count completes.
        assertEquals("Loading....100%", ((TextView) splash.findViewById(R.id.splash_tv_loading)).getText().toString());
        assertTrue(splash.isFinishing());
        assertCounterStopped();

        // Building from the captured intent reproduces the launch, and the 400 ms idle lets
        // MainActivity's delayed fragment transaction run before the frame is checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestApps.idle(400);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
    }

    @Test
    public void missingOverlayOpensSettingsAndFinishesWhenStillMissing() {
        ShadowSettings.setCanDrawOverlays(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The overlay check runs during creation, so the settings intent is queued as soon as
        // setup() returns.
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // Result code 0 is RESULT_CANCELED; with canDrawOverlays still false, the splash gives up
        // and finishes.
        shadowOf(splash).receiveResult(settings, 0, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStorageFinishesAndStopsCounting() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Storage was not granted in this test, so the splash requests it during setup, and
        // WRITE_EXTERNAL_STORAGE must be the first permission asked for.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        // Feeds the denial straight into the callback under the activity's REQUEST_CODE; the
        // counter started at setup must stop as well as the activity finishing.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertCounterStopped();
    }
}
