/*
 * Checks, under Robolectric, how MainActivity's home list, BeautyActivity, the lock toggle,
 * AddAppFragment and DBHelper work together, reading stored rows through Constant.dbHelper. The
 * helpers find a laid-out row, read a TextView's text, map a lock ImageView back to the resource
 * it was drawn from, and fetch a package's stored entity. grantUsageAccess gives the shadow usage
 * service one recent entry, so a query over the last few seconds finds data and the lock path goes
 * ahead without the access dialog.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.activity.BeautyActivity;
import com.beltetec.allinone.messageallinone.activity.MainActivity;
import com.beltetec.allinone.messageallinone.activity.PinCodeActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.service.AppService;
import com.beltetec.allinone.messageallinone.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The home list, opening an app, locking a row, adding an app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private View row(MainActivity main, int position) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_main_rv_install);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int lockIcon(View row) {
        // getCreatedFromResId lets tests compare the shown drawable with R.mipmap.ic_lock or
        // ic_unlock.
        return shadowOf(((ImageView) row.findViewById(R.id.item_install_lock)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Scans every row; null when the package has none.
     */
    private EntityInstallInfo stored(String packageName) {
        for (EntityInstallInfo info : Constant.dbHelper.GetAllPackage()) {
            if (info.getPackageName().equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    private void grantUsageAccess() {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // Last used one second ago, inside the ten-second window that AppService queries.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.whatsapp").setFirstTimeStamp(now - 5000).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build());
    }

    @Test
    public void homeListsStoredInstalledAppsNamedPackagesFirstWithAds() {
        TestApps.install("com.whatsapp");
        TestApps.install("com.example.notes");
        TestApps.install("com.protect.applock");
        TestApps.install("org.telegram.messenger");
        MainActivity main = TestApps.startMain();

        assertTrue(Constant.dbHelper.CheckPackage("com.whatsapp"));
        assertTrue(Constant.dbHelper.CheckPackage("org.telegram.messenger"));
        // Of four installed apps, the notes app gets no row at startup, while the others are
        // stored.
        assertFalse(Constant.dbHelper.CheckPackage("com.example.notes"));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_main_rv_install);
        // Four items in all, with an item of view type 1 at position 3 rather than an app row.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("App com.protect.applock", text(row(main, 0), R.id.install_tv_name));
        // An app never opened shows its stored count "0".
        assertEquals("0", text(row(main, 1), R.id.item_install_time));
        assertEquals(1, list.getAdapter().getItemViewType(3));
        assertTrue(((android.view.ViewGroup) main.findViewById(R.id.adsBanner)).getChildCount() > 0);
    }

    @Test
    public void tappingARowOpensTheAppAndCountsTheOpen() {
        TestApps.install("com.whatsapp");
        MainActivity main = TestApps.startMain();

        // The tap starts BeautyActivity and also stores the open, which is checked below.
        row(main, 0).findViewById(R.id.install_layout_total).performClick();
        Intent beauty = shadowOf(main).getNextStartedActivity();
        assertEquals(BeautyActivity.class.getName(), beauty.getComponent().getClassName());
        assertEquals(0, beauty.getIntExtra("type", -1));
        assertEquals("com.whatsapp", beauty.getStringExtra("package"));
        EntityInstallInfo info = stored("com.whatsapp");
        // The count goes from "0" to "1", and the date is stored as four-digit year, month and day
        // joined by dashes, then " : ", then hour and minute joined by a dash.
        assertEquals("1", info.getTimeOpen());
        assertTrue(info.getDateOpen().matches("\\d{4}-\\d{2}-\\d{2} : \\d{2}-\\d{2}"));

        // BeautyActivity built with the recorded intent starts the target app's launch intent and
        // finishes itself.
        BeautyActivity opener = Robolectric.buildActivity(BeautyActivity.class, beauty).setup().get();
        assertEquals("com.whatsapp", shadowOf(opener).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(opener.isFinishing());
    }

    @Test
    public void lockTapTogglesEachRowFromItsOwnState() {
        grantUsageAccess();
        TestApps.install("com.whatsapp");
        TestApps.install("org.telegram.messenger");
        MainActivity main = TestApps.startMain();
        // Clears the services started at startup, so the next one read is the service the lock tap
        // starts.
        shadowOf(app).clearStartedServices();

        // With no PIN stored, locking row 0 sets state 1, shows the lock icon, starts AppService
        // and opens PinCodeActivity so a PIN can be set.
        row(main, 0).findViewById(R.id.item_install_lock_layout).performClick();
        assertEquals(R.mipmap.ic_lock, lockIcon(row(main, 0)));
        assertEquals(1, stored("com.whatsapp").getState());
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(PinCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once a PIN exists, locking another row stores its state but starts no PIN screen.
        Constant.dbHelper.AddPass("1234");
        row(main, 1).findViewById(R.id.item_install_lock_layout).performClick();
        assertEquals(1, stored("org.telegram.messenger").getState());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Row 0 toggles back from its own stored state to 0 while row 1 stays 1, so each row's
        // toggle is independent.
        row(main, 0).findViewById(R.id.item_install_lock_layout).performClick();
        assertEquals(R.mipmap.ic_unlock, lockIcon(row(main, 0)));
        assertEquals(0, stored("com.whatsapp").getState());
        assertEquals(1, stored("org.telegram.messenger").getState());
    }

    @Test
    public void lockWithoutUsageAccessAsksForIt() {
        TestApps.install("com.whatsapp");
        MainActivity main = TestApps.startMain();
        Constant.dbHelper.AddPass("1234");

        // Without a usage entry the tap shows a dialog, and the row stays unlocked both in the
        // database and on screen.
        row(main, 0).findViewById(R.id.item_install_lock_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(0, stored("com.whatsapp").getState());
        assertEquals(R.mipmap.ic_unlock, lockIcon(row(main, 0)));
        // Cancel only closes the dialog.
        dialog.findViewById(R.id.track_usage_tv_cancel).performClick();
        assertFalse(dialog.isShowing());

        row(main, 0).findViewById(R.id.item_install_lock_layout).performClick();
        // Accept sends the user to the system usage access settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.track_usage_tv_accept).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void addedAppLeavesTheListAndShowsOnHome() {
        TestApps.install("com.example.notes");
        MainActivity main = TestApps.startMain();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Opens AddAppFragment through the drawer menu item, then waits before reading its list.
        nav.getMenu().performIdentifierAction(R.id.menu_add_more_app, 0);
        TestApps.idle(400);

        ListView apps = (ListView) main.findViewById(R.id.add_app_lv);
        int position = -1;
        for (int i = 0; i < apps.getCount(); i++) {
            // The app is found by its label, since the list holds names only.
            if (apps.getItemAtPosition(i).equals("App com.example.notes")) {
                position = i;
            }
        }
        int count = apps.getCount();
        // The tap stores the app with add flag 1 and shortens the list by exactly one.
        apps.performItemClick(null, position, 0);
        assertEquals(count - 1, apps.getCount());
        assertEquals(1, stored("com.example.notes").getAdd());

        nav.getMenu().performIdentifierAction(R.id.menu_home, 0);
        TestApps.idle(400);
        // Back on home, the added app shows as row 0.
        assertEquals("App com.example.notes", text(row(main, 0), R.id.install_tv_name));
    }

    @Test
    public void openCountAndDateAreStoredOnlyForTheOpenedRow() {
        TestApps.startMain();
        // Two rows with different counts, both with state 1, so UpdatePackage's effect on one can
        // be told apart from the other.
        Constant.dbHelper.AddPackage(new EntityInstallInfo("", "0", "a", 0, 1));
        Constant.dbHelper.AddPackage(new EntityInstallInfo("", "4", "b", 1, 1));
        // The three-string entity for a carries only date and count, which are the only columns
        // UpdatePackage writes; b must come out unchanged.
        Constant.dbHelper.UpdatePackage(new EntityInstallInfo("2026-01-01 : 10-00", "7", "a"));
        assertEquals("7", stored("a").getTimeOpen());
        assertEquals("2026-01-01 : 10-00", stored("a").getDateOpen());
        assertEquals("4", stored("b").getTimeOpen());
        assertEquals(1, stored("b").getState());
    }
}
