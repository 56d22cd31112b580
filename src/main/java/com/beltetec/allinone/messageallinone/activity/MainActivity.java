/*
 * Hosts the app's main screen. A navigation drawer and a three-item bottom bar both swap fragments
 * into one frame, and the drawer also flips two on/off settings stored in the "setting"
 * preferences. onCreate must run first: it creates the shared database helper, loads both flags,
 * builds the static notification builder and manager, starts the background services and preloads
 * an exit interstitial. Each setting is kept in a field, a drawer toggle icon and a preference,
 * and a drawer tap updates all three together. A back press finishes the activity and, if the exit
 * ad has loaded, shows it; dismissing that ad opens OkActivity.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.beltetec.allinone.messageallinone.PackageInstall;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.fragment.AddAppFragment;
import com.beltetec.allinone.messageallinone.fragment.FreeAppFragment;
import com.beltetec.allinone.messageallinone.fragment.HomeFragment;
import com.beltetec.allinone.messageallinone.lockscreen.LockScreenService;
import com.beltetec.allinone.messageallinone.service.AdsService;
import com.beltetec.allinone.messageallinone.service.AppService;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;
import com.beltetec.allinone.messageallinone.util.Constant;
import com.thefinestartist.finestwebview.FinestWebView;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Index of the fragment last opened from the drawer: 0 for home, 1 for the add-app screen.
     * Only the drawer sets it, and the bottom bar leaves it unchanged. ClearAppDialog reads it to
     * reopen the same screen.
     */
    public static int navItemIndex = 0;
    private View lockScreenView, notifiView;
    private Toolbar toolbar;
    private Handler handler;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    /**
     * Static so that ShowNotification and HideNotification can be called without an instance. Both
     * this and builder stay null until AddNotifiCation runs in onCreate, so those static methods
     * must not be called before that.
     */
    public static NotificationManager manager;
    private static NotificationCompat.Builder builder;
    /**
     * In-memory copies of the "notification" and "lockscreen" preferences. They decide which way
     * the next drawer tap flips each toggle.
     */
    private boolean isActive, isActiveLockScreen;
    private InterstitialAd interstitialAdExit;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean firstRun = true;


    private LinearLayout lnHome, lnGrid, lnAbout;
    private ImageView ivHome, ivGrid, ivAbout, ivStateNotification, ivStateLockScreen;
    private TextView tvHome, tvGrid, tvAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activiti_w_drawer);

        // Logs one SELECT_CONTENT event with content type OPEN to Firebase Analytics each time the
        // activity is created.
        Bundle bundle = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Constant.dbHelper is shared static state. It is set here before any fragment is opened
        // or ClearData can run.
        Constant.dbHelper = new DBHelper(this);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "OPEN");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);

        handler = new Handler();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // Must follow setSupportActionBar, since the drawer toggle it builds is tied to this
        // toolbar.
        setUpNavigationView();

        PackageInstall.getInstance(this);

        // The same "setting" file holds both toggle flags, and each write is made through the
        // single editor kept in edit.
        sharedPreferences = getSharedPreferences("setting",Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();

        // On a first run the notification defaults to on and the lock screen to off.
        isActive = sharedPreferences.getBoolean("notification",true);
        isActiveLockScreen = sharedPreferences.getBoolean("lockscreen",false);
        // Both view-state setups read the two flags, so they must come after the reads above. The
        // lock screen setup also starts or stops LockScreenService to match its flag.
        setupNotificationViewState();
        setupLockScreenViewState();

        // Needs sharedPreferences, assigned above, to decide whether to cancel the notification it
        // posts.
        AddNotifiCation();

        startService(new Intent(this,AppService.class));
        startService(new Intent(this,AdsService.class));

        setupBottom();
        // Marks Home as selected to match the HomeFragment opened below.
        changeCorlor(1);

        // Starts loading the exit ad now, so it can be ready by the time the user presses back.
        adsExit();
        OpenFragment(new HomeFragment());
    }

    private void setUpNavigationView() {

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {

                    case R.id.menu_home:
                        navItemIndex = 0;
                        drawer.closeDrawers();
                        OpenFragment(new HomeFragment());
                        break;
                    case R.id.menu_add_more_app:
                        navItemIndex = 1;
                        drawer.closeDrawers();
                        OpenFragment(new AddAppFragment());
                        break;
                    // Flips the icon, the field and the stored flag together. The code after the
                    // switch then marks the menu item checked.
                    case R.id.menu_lock_screen:
                        if (isActiveLockScreen){
                            ivStateLockScreen.setImageResource(R.mipmap.ic_toggle_off);
                        } else {
                            ivStateLockScreen.setImageResource(R.mipmap.ic_toggle_on);
                        }
                        isActiveLockScreen = !isActiveLockScreen;
                        edit.putBoolean("lockscreen",isActiveLockScreen);
                        edit.commit();
                        break;
                    // Turning this off cancels every notification this app has posted. Turning it
                    // on posts the ongoing notification again under id 0, using the builder from
                    // AddNotifiCation.
                    case R.id.menu_notification:
                        if (isActive){
                            ivStateNotification.setImageResource(R.mipmap.ic_toggle_off);
                            manager.cancelAll();
                        } else {
                            ivStateNotification.setImageResource(R.mipmap.ic_toggle_on);
                            manager.notify(0,builder.build());
                        }
                        isActive = !isActive;
                        edit.putBoolean("notification",isActive);
                        edit.commit();
                        break;
                    case R.id.menu_clear_data:
                        ClearAppDialog();
                        break;
                    // These cases return at once, so unlike the cases above they leave the item's
                    // checked state untouched. Remove ads only closes the drawer.
                    case R.id.menu_remove_ads:
                        drawer.closeDrawers();
                        return true;
                    case R.id.menu_rate:
                        openStore(MainActivity.this,getPackageName());
                        drawer.closeDrawers();
                        return true;
                    case R.id.menu_share:
                        ShareApp();
                        drawer.closeDrawers();
                        return true;
                    case R.id.menu_about:
                        //init fragment and show fragment
                        OpenFragment(new AboutActivity());
                        drawer.closeDrawers();
                        return true;
                }

                //Checking if the item is in checked or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                // Whatever the branch above did, the item ends up checked.
                menuItem.setChecked(true);

                return true;
            }
        });
        //Setting the actionbarToggle to drawer layout
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                //Code here will be triggered once the drawer closes
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //code here will be triggered once the drawer open
                super.onDrawerOpened(drawerView);
            }
        };

        drawer.setDrawerListener(actionBarDrawerToggle);
        // Makes the toolbar's drawer icon match whether the drawer is open right now.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed () {
        // super runs first and finishes the activity; the ad check below still runs afterwards.
        super.onBackPressed ();

        // The exit ad is shown only if it has already loaded. Dismissing it leads to OkActivity
        // (see adsExit). If it has not loaded, the back press ends without an ad.
        if (interstitialAdExit != null && interstitialAdExit.isAdLoaded()){
            interstitialAdExit.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the exit ad before super.onDestroy to release it and its listener along with
        // the activity.
        if (interstitialAdExit != null) interstitialAdExit.destroy();
        super.onDestroy();
    }

    private void loadAdsEnd(){
    }

    /**
     * Replaces whatever fills R.id.frame with the given fragment after a 350 ms delay, with a fade
     * in and out. commitAllowingStateLoss keeps the commit from throwing if the delayed run lands
     * after the activity's state was saved; such a change may then be lost on restore. No
     * back-stack entry is added, so back does not return to the earlier fragment.
     */
    private void OpenFragment(final Fragment newFragment){

        handler.removeCallbacks(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, newFragment, null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        },350);

    }

    /**
     * Builds an ongoing notification whose tap reopens MainActivity and posts it under id 0. If
     * the stored flag is off it cancels it straight away, so the static builder and manager are
     * set up whatever the flag. FLAG_UPDATE_CURRENT with request code 0 makes each call reuse and
     * refresh the same PendingIntent.
     */
    private void AddNotifiCation(){
        builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Start the Messenger")
                .setContentText("Your all in one social network in Messenger")
                .setOngoing(true);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0,builder.build());

        if (!sharedPreferences.getBoolean("notification",true)) {
            manager.cancelAll();
        }
    }

    /**
     * Posts the ongoing notification again with id 0. Reposting an id replaces the existing
     * notification rather than adding a second one.
     */
    public static void ShowNotification(){
        manager.notify(0,builder.build());
    }

    /**
     * cancelAll removes every notification of this app, not only id 0.
     */
    public static void HideNotification(){
        manager.cancelAll();
    }

    /**
     * Attaches the on/off toggle layout to the drawer menu item at position 4 and keeps its
     * ImageView so the drawer listener can flip it. The position has to match the item order of
     * the menu resource.
     */
    private void setupNotificationViewState() {

        navigationView.getMenu().getItem(4).setActionView(R.layout.menu_on_off);
        notifiView = navigationView.getMenu().getItem(4).getActionView();
        ivStateNotification = (ImageView) notifiView.findViewById(R.id.menu_lock_state);

        if (isActive){
            ivStateNotification.setImageResource(R.mipmap.ic_toggle_on);
        } else {
            ivStateNotification.setImageResource(R.mipmap.ic_toggle_off);
        }
    }

    /**
     * Same as the notification setup, but for the menu item at position 3.
     */
    private void setupLockScreenViewState() {

        navigationView.getMenu().getItem(3).setActionView(R.layout.menu_on_off);
        lockScreenView = navigationView.getMenu().getItem(3).getActionView();
        ivStateLockScreen = (ImageView) lockScreenView.findViewById(R.id.menu_lock_state);


        if (isActiveLockScreen){
            ivStateLockScreen.setImageResource(R.mipmap.ic_toggle_on);
            startService(new Intent(MainActivity.this, LockScreenService.class));
        } else {
            ivStateLockScreen.setImageResource(R.mipmap.ic_toggle_off);
            stopService(new Intent(MainActivity.this, LockScreenService.class));
        }
    }

    /**
     * Shares a plain-text Play Store link, built from this app's package name, through the system
     * chooser.
     */
    private void ShareApp(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBodyText = "https://play.google.com/store/apps/details?id="+getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "VideoCall");
        sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBodyText);
        startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, startActivity throws
     * ActivityNotFoundException and the same details page opens in an in-app web view instead.
     */
    private void openStore(Context context, String appPackageName){
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            new FinestWebView.Builder(context).show("https://play.google.com/store/apps/details?id=" + appPackageName);
        }
    }

    /**
     * Works through the shared Constant.dbHelper, so it relies on onCreate having created it.
     */
    private void ClearData(){
        Constant.dbHelper.RemovePass();
        Constant.dbHelper.RemoveAppAdd("1");
        Constant.dbHelper.UpdateStateToDef();
    }

    private void ClearAppDialog(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_clear_data);
        dialog.setTitle("Clear Data");

        Button btnAccept = (Button) dialog.findViewById(R.id.dialog_accept);
        Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);

        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // OpenFragment delays the swap by 350 ms. Although it is called before ClearData,
                // the new fragment is attached after the data has been cleared, so it shows the
                // cleared state. A navItemIndex other than 0 or 1 opens nothing.
                if (navItemIndex == 0){
                    OpenFragment(new HomeFragment());
                } else if (navItemIndex == 1) {
                    OpenFragment(new AddAppFragment());
                }
                ClearData();
                dialog.dismiss();
                drawer.closeDrawers();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                drawer.closeDrawers();
            }
        });

        dialog.show();
    }

    private void setupBottom(){
        // id linear
        lnHome = (LinearLayout) findViewById(R.id.main_layout_home);
        lnGrid = (LinearLayout) findViewById(R.id.main_layout_grid);
        lnAbout = (LinearLayout) findViewById(R.id.main_layout_about);
        // id image view
        ivHome = (ImageView) findViewById(R.id.main_iv_home);
        ivGrid = (ImageView) findViewById(R.id.main_iv_grid);
        ivAbout = (ImageView) findViewById(R.id.main_iv_about);
        // id text view
        tvHome = (TextView) findViewById(R.id.main_tv_home);
        tvGrid = (TextView) findViewById(R.id.main_tv_grid);
        tvAbout = (TextView) findViewById(R.id.main_tv_about);

        lnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCorlor(1);
                OpenFragment(new HomeFragment());
            }
        });

        lnGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCorlor(2);
                OpenFragment(new FreeAppFragment());
            }
        });

        lnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCorlor(3);
                OpenFragment(new AboutActivity());
            }
        });
    }
    // set bottom corlor when buttom is clicked.
    private void changeCorlor(int type){
        // Type 1 is Home, 2 is the grid and 3 is About. The chosen item gets the black icon and
        // colorBrowne text, and the other two get the grey icon and colorGreyLight. Any other
        // value changes nothing.
        if (type == 1){
            ivHome.setImageResource(R.mipmap.icon_home_black);
            ivGrid.setImageResource(R.mipmap.icon_grid_grey);
            ivAbout.setImageResource(R.mipmap.icon_about_grey);
            tvHome.setTextColor(getResources().getColor(R.color.colorBrowne));
            tvGrid.setTextColor(getResources().getColor(R.color.colorGreyLight));
            tvAbout.setTextColor(getResources().getColor(R.color.colorGreyLight));
        } else if (type == 2){
            ivHome.setImageResource(R.mipmap.icon_home_grey);
            ivGrid.setImageResource(R.mipmap.icon_grid_black);
            ivAbout.setImageResource(R.mipmap.icon_about_grey);
            tvHome.setTextColor(getResources().getColor(R.color.colorGreyLight));
            tvGrid.setTextColor(getResources().getColor(R.color.colorBrowne));
            tvAbout.setTextColor(getResources().getColor(R.color.colorGreyLight));
        } else if (type == 3){
            ivHome.setImageResource(R.mipmap.icon_home_grey);
            ivGrid.setImageResource(R.mipmap.icon_grid_grey);
            ivAbout.setImageResource(R.mipmap.icon_about_black);
            tvHome.setTextColor(getResources().getColor(R.color.colorGreyLight));
            tvGrid.setTextColor(getResources().getColor(R.color.colorGreyLight));
            tvAbout.setTextColor(getResources().getColor(R.color.colorBrowne));
        }
    }
    // Ads
    private void GohomeAds(){
        // Loads a fresh interstitial and shows it as soon as it loads. Load errors and all other
        // events are ignored.
        final InterstitialAd interstitialAd = new InterstitialAd(this, getString(R.string.fb_full_home));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    private void adsExit(){
        // Creates the exit interstitial kept in interstitialAdExit and starts loading it.
        // onBackPressed shows it once it has loaded; after a failed load isAdLoaded stays false,
        // so no ad is shown.
        interstitialAdExit = new InterstitialAd(this, getString(R.string.fb_other_app));
        interstitialAdExit.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After the ad closes, the app moves on to OkActivity instead of simply staying
                // closed.
                OpenEndActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdExit.loadAd();
    }

    private void OpenEndActivity(){
        // Opens OkActivity with a type of 1 and a package extra, then finishes this activity so it
        // is not left under the new screen.
        Intent it = new Intent(this,OkActivity.class);
        it.putExtra("type", 1);
        it.putExtra("package", "");
        startActivity(it);
        finish();
    }
}
