/*
 * Covers the PIN screen and the two services that open it. PinCodeActivity stores the first code
 * entered while DBHelper holds no PIN, and afterwards it closes only on that code. AppService
 * reacts to the newest UsageStatsManager entry and starts PinCodeActivity in a new task when the
 * foreground moves to a package stored with last argument 1. LockScreenService starts the same
 * screen on screen-off broadcasts and drops its receiver when destroyed. The fields share one
 * Application and DBHelper, so the PINs and package rows written in a test are what the activity
 * and services read.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.beltetec.allinone.messageallinone.activity.PinCodeActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.lockscreen.LockScreenService;
import com.beltetec.allinone.messageallinone.service.AppService;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The PIN screen, the app lock service and the lock screen service. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the same application context the activity and services use, so rows it adds are
     * seen by them and the stored PIN can be read back.
     */
    private final DBHelper dbHelper = new DBHelper(app);
    /**
     * Starts 8 s in the past and rises 100 ms on each foreground() call. Every new usage entry is
     * therefore later than all earlier ones, and after five calls it is still 7.5 s before the
     * current time.
     */
    private long lastUsed = System.currentTimeMillis() - 8000;

    /**
     * Types the code and taps the button, as a user would; the activity reacts without any looper
     * idle, so callers can assert right away.
     */
    private void enter(PinCodeActivity pin, String code) {
        ((EditText) pin.findViewById(R.id.pin_code_et)).setText(code);
        pin.findViewById(R.id.pin_code_btn).performClick();
    }

    private void foreground(String packageName) {
        lastUsed += 100;
        // Adds a daily usage entry whose first, last and last-used timestamps all equal the new
        // lastUsed. Then it advances the main looper 1 s of simulated time so AppService can act
        // on it.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(lastUsed).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
        TestApps.idle(1000);
    }

    private void assertPinScreenOpened() {
        Intent pin = shadowOf(app).getNextStartedActivity();
        assertEquals(PinCodeActivity.class.getName(), pin.getComponent().getClassName());
        // The PIN screen is started from the application, not an activity, so its intent must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((pin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void firstCodeBecomesThePin() {
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        // No PIN is stored yet, so whatever is entered becomes the PIN and the screen closes.
        enter(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals("1234", dbHelper.GetPass());
    }

    @Test
    public void storedPinClosesOnlyForTheRightCode() {
        dbHelper.AddPass("1234");
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        // An empty entry and a wrong entry each only show a toast; neither one finishes the screen
        // or changes the stored PIN.
        enter(pin, "");
        assertEquals("Enter your PIN", ShadowToast.getTextOfLatestToast());
        enter(pin, "9999");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        assertEquals("1234", dbHelper.GetPass());
        enter(pin, "1234");
        assertTrue(pin.isFinishing());
    }

    @Test
    public void backGoesHomeOnlyWhileAPinIsStored() {
        PinCodeActivity first = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        // With no PIN stored, back starts nothing; once a PIN exists, back starts a CATEGORY_HOME
        // intent.
        first.onBackPressed();
        assertNull(shadowOf(first).getNextStartedActivity());

        dbHelper.AddPass("1234");
        PinCodeActivity pin = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        pin.onBackPressed();
        assertTrue(shadowOf(pin).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void appServiceAsksForThePinWhenTheForegroundTurnsLocked() {
        // The two rows differ only in the last argument, 1 for WhatsApp and 0 for Telegram, and
        // only WhatsApp brings up the PIN.
        dbHelper.AddPackage(new EntityInstallInfo("", "0", "com.whatsapp", 0, 1));
        dbHelper.AddPackage(new EntityInstallInfo("", "0", "org.telegram.messenger", 0, 0));
        // Telegram is in front before the service is created, so the service's first check sees a
        // package stored with 0 and starts nothing.
        foreground("org.telegram.messenger");
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
        TestApps.idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        foreground("com.whatsapp");
        assertPinScreenOpened();
        // Going from WhatsApp to this app (where the PIN screen runs) and back does not ask again.
        // Passing through another app first, as with Telegram below, does ask again.
        foreground(app.getPackageName());
        foreground("com.whatsapp");
        assertNull(shadowOf(app).getNextStartedActivity());
        foreground("org.telegram.messenger");
        foreground("com.whatsapp");
        assertPinScreenOpened();

        foreground("org.telegram.messenger");
        // Once destroyed, the service ignores even a switch that would have opened the PIN screen.
        service.destroy();
        foreground("com.whatsapp");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void lockScreenServiceAsksForThePinWhenTheScreenTurnsOff() {
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        // Sent through the application, so it reaches the receiver LockScreenService registered
        // when created; the short idle delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TestApps.idle(10);
        assertPinScreenOpened();

        service.destroy();
        // destroy() must unregister the screen-off receiver, leaving nothing that matches the
        // intent.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }
}
