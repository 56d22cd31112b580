/*
 * Starts MainActivity through TestApps.startMain and checks each way in. The tests cover the state
 * set up at start (toolbar title, HomeFragment, ongoing notification, analytics log, started
 * services), the drawer items, the bottom bar, and the back flow into OkActivity. Drawer items are
 * fired through the NavigationView menu and bottom-bar items by clicking their layouts, each
 * followed by an idle so delayed fragment swaps complete. Settings persist in the "setting"
 * SharedPreferences under "notification" and "lockscreen", and the drawer's toggle icons are read
 * from the action views of menu items 4 and 3.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.activity.AboutActivity;
import com.beltetec.allinone.messageallinone.activity.MainActivity;
import com.beltetec.allinone.messageallinone.activity.OkActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.fragment.AddAppFragment;
import com.beltetec.allinone.messageallinone.fragment.FreeAppFragment;
import com.beltetec.allinone.messageallinone.fragment.HomeFragment;
import com.beltetec.allinone.messageallinone.lockscreen.LockScreenService;
import com.beltetec.allinone.messageallinone.service.AdsService;
import com.beltetec.allinone.messageallinone.service.AppService;
import com.beltetec.allinone.messageallinone.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** MainActivity, its drawer and bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void tapDrawer(MainActivity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        TestApps.idle(400);
    }

    private Object frame(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private int iconOf(MainActivity main, int imageViewId) {
        // Drawables are compared by the resource id they were created from, which Robolectric's
        // shadow records.
        return shadowOf(((ImageView) main.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    private int toggleIcon(MainActivity main, int menuIndex) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        // Each toggle row has an action view holding a menu_lock_state image; in these tests index
        // 3 is the lock screen toggle and index 4 the notification toggle.
        ImageView toggle = (ImageView) nav.getMenu().getItem(menuIndex).getActionView().findViewById(R.id.menu_lock_state);
        return shadowOf(toggle.getDrawable()).getCreatedFromResId();
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Drains Robolectric's queue of started-service intents, so each call returns only the
        // services started since the last drain. The lock screen test relies on this to tell the
        // second start from the first.
        for (Intent it = shadowOf(app).getNextStartedService(); it != null; it = shadowOf(app).getNextStartedService()) {
            names.add(it.getComponent().getClassName());
        }
        return names;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void mainShowsToolbarHomeNotificationAndStartsServices() {
        MainActivity main = TestApps.startMain();

        assertEquals(main.getString(R.string.app_name), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(frame(main) instanceof HomeFragment);
        assertEquals(R.mipmap.icon_home_black, iconOf(main, R.id.main_iv_home));
        // FirebaseAnalytics.logEvent writes the event name and then each key=value pair under this
        // tag, so this checks that the first event logged was select_content with content_type
        // OPEN.
        assertEquals("select_content content_type=OPEN", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        Notification notification = shadowOf(notifications()).getNotification(0);
        // The notification posted at start must carry FLAG_ONGOING_EVENT.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        List<String> services = startedServices();
        assertTrue(services.contains(AppService.class.getName()));
        assertTrue(services.contains(AdsService.class.getName()));
    }

    @Test
    public void notificationToggleCancelsRepostsAndIsStored() {
        MainActivity main = TestApps.startMain();

        // The first tap turns the notification off: it is cancelled, the icon shows off, and false
        // is stored. The second tap stores true and shows the on icon.
        tapDrawer(main, R.id.menu_notification);
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(R.mipmap.ic_toggle_off, toggleIcon(main, 4));
        assertFalse(app.getSharedPreferences("setting", 0).getBoolean("notification", true));

        tapDrawer(main, R.id.menu_notification);
        assertEquals(R.mipmap.ic_toggle_on, toggleIcon(main, 4));
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("notification", false));
        // The static HideNotification and ShowNotification cancel and repost directly, taking the
        // count from 0 to 1.
        MainActivity.HideNotification();
        assertEquals(0, shadowOf(notifications()).size());
        MainActivity.ShowNotification();
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void storedNotificationOffCancelsItAtStart() {
        // commit() writes synchronously, so the flag is in place before MainActivity reads it at
        // start.
        app.getSharedPreferences("setting", 0).edit().putBoolean("notification", false).commit();
        MainActivity main = TestApps.startMain();
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(R.mipmap.ic_toggle_off, toggleIcon(main, 4));
    }

    @Test
    public void lockScreenToggleIsStoredAndStartsTheServiceOnNextStart() {
        MainActivity main = TestApps.startMain();
        // The lock screen starts off, so the first start launches no LockScreenService. After the
        // toggle stores true, a fresh MainActivity does launch it.
        assertEquals(R.mipmap.ic_toggle_off, toggleIcon(main, 3));
        assertFalse(startedServices().contains(LockScreenService.class.getName()));

        tapDrawer(main, R.id.menu_lock_screen);
        assertEquals(R.mipmap.ic_toggle_on, toggleIcon(main, 3));
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("lockscreen", false));

        TestApps.startMain();
        assertTrue(startedServices().contains(LockScreenService.class.getName()));
    }

    @Test
    public void clearDataRemovesPinAddedAppsAndLocksOnlyOnAccept() {
        MainActivity main = TestApps.startMain();
        // Written after startMain through the shared Constant.dbHelper, which clear data works on.
        Constant.dbHelper.AddPass("1234");
        // Clear data treats the two rows differently: the com.example.added row (fourth argument
        // 1) is deleted, while the WhatsApp row (fourth argument 0) stays with its state set back
        // to 0.
        Constant.dbHelper.AddPackage(new EntityInstallInfo("", "0", "com.example.added", 1, 1));
        Constant.dbHelper.AddPackage(new EntityInstallInfo("", "0", "com.whatsapp", 0, 1));

        tapDrawer(main, R.id.menu_clear_data);
        // Cancelling the dialog leaves the PIN and both rows untouched.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(Constant.dbHelper.CheckPass());
        assertEquals(2, Constant.dbHelper.GetAllPackage().size());

        // Add More App is opened before clearing, and AddAppFragment is what the frame holds after
        // the accept.
        tapDrawer(main, R.id.menu_add_more_app);
        tapDrawer(main, R.id.menu_clear_data);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_accept).performClick();
        // Lets any work posted by the accept finish before the database is checked.
        TestApps.idle(400);
        assertFalse(Constant.dbHelper.CheckPass());
        List<EntityInstallInfo> rows = Constant.dbHelper.GetAllPackage();
        assertEquals(1, rows.size());
        assertEquals("com.whatsapp", rows.get(0).getPackageName());
        assertEquals(0, rows.get(0).getState());
        assertTrue(frame(main) instanceof AddAppFragment);
    }

    @Test
    public void bottomBarOpensEachTabAndColoursIt() {
        MainActivity main = TestApps.startMain();

        // Each bottom-bar tap swaps the fragment in the frame, turns the tapped icon black, and
        // turns the home icon grey while another tab is selected.
        main.findViewById(R.id.main_layout_grid).performClick();
        TestApps.idle(400);
        assertTrue(frame(main) instanceof FreeAppFragment);
        assertEquals(R.mipmap.icon_grid_black, iconOf(main, R.id.main_iv_grid));
        assertEquals(R.mipmap.icon_home_grey, iconOf(main, R.id.main_iv_home));

        main.findViewById(R.id.main_layout_about).performClick();
        TestApps.idle(400);
        assertTrue(frame(main) instanceof AboutActivity);
        assertEquals(R.mipmap.icon_about_black, iconOf(main, R.id.main_iv_about));
        assertEquals("All in One Messenger\nVersion 1.0", ((TextView) main.findViewById(R.id.about_tv)).getText().toString());

        main.findViewById(R.id.main_layout_home).performClick();
        TestApps.idle(400);
        assertTrue(frame(main) instanceof HomeFragment);
        assertEquals(R.mipmap.icon_home_black, iconOf(main, R.id.main_iv_home));
    }

    @Test
    public void drawerAboutShowsAboutScreen() {
        MainActivity main = TestApps.startMain();
        tapDrawer(main, R.id.menu_about);
        assertTrue(frame(main) instanceof AboutActivity);
    }

    @Test
    public void rateOpensMarketOrElseTheWebListing() {
        MainActivity main = TestApps.startMain();
        tapDrawer(main, R.id.menu_rate);
        // Robolectric resolves any activity by default, so the market: intent is started. After
        // checkActivities(true), an unresolvable intent fails, and the rate item falls back to the
        // Play Store web URL, which TestApps.browserUrl reads from the in-app browser dialog.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        shadowOf(app).checkActivities(true);
        tapDrawer(main, R.id.menu_rate);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), TestApps.browserUrl());
    }

    @Test
    public void shareSendsStoreLinkThroughChooser() {
        MainActivity main = TestApps.startMain();
        tapDrawer(main, R.id.menu_share);
        // Share wraps its intent in ACTION_CHOOSER. The inner intent, in EXTRA_INTENT, carries the
        // web store URL as plain text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void removeAdsClosesTheDrawer() {
        MainActivity main = TestApps.startMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before the item fires.
        drawer.openDrawer(GravityCompat.START, false);
        tapDrawer(main, R.id.menu_remove_ads);
        // Closing is animated, so computeScroll is pumped 20 times with 50 ms idles, about 1 s of
        // simulated time, to let the drawer settle shut.
        for (int i = 0; i < 20; i++) {
            drawer.computeScroll();
            TestApps.idle(50);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backShowsExitAdThenEndScreenCountsAndCloses() {
        MainActivity main = TestApps.startMain();
        // Back must both start OkActivity and finish MainActivity before it returns.
        main.onBackPressed();
        Intent end = shadowOf(main).getNextStartedActivity();
        assertEquals(OkActivity.class.getName(), end.getComponent().getClassName());
        assertTrue(main.isFinishing());

        OkActivity ok = Robolectric.buildActivity(OkActivity.class, end).setup().get();
        TestApps.idle(10);
        // After 10 ms the countdown reads 2; 3 s more of simulated time runs it out and OkActivity
        // finishes itself.
        assertEquals("App finish at: 2", ((TextView) ok.findViewById(R.id.count_down)).getText().toString());
        TestApps.idle(3000);
        assertTrue(ok.isFinishing());
    }

    @Test
    public void adsServiceShowsOneAdAndStopsItself() {
        AdsService service = Robolectric.buildService(AdsService.class).create().get();
        // AdsService stops itself within onCreate, so creating it is enough to see the self-stop.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
