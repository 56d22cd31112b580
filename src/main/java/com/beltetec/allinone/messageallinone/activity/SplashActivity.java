/*
 * Shows a splash screen that counts a loading percentage up to 100 and then opens MainActivity. At
 * the same time, on Android M and later, it asks for the overlay permission and then for storage
 * write access, and it fills a native Facebook ad into a container. onCreate starts the permission
 * check, then the ad load, then the counter, and the counter runs on its own thread without
 * waiting for the permission answers. The overlay result returns through onActivityResult, which
 * leads on to the storage request, whose answer arrives in onRequestPermissionsResult. A refusal
 * at either step finishes the activity.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdView;
import com.beltetec.allinone.messageallinone.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * The same code 101 is used for the overlay settings screen and for the storage permission
     * request. It also sets the splash length through size.
     */
    public static final int REQUEST_CODE = 101;
    private int version;
    private TextView tvLoading;
    private Runnable runnable;
    private Handler handler;
    private String dot = "";
    private int loading = 0;
    /**
     * Upper bound for loading. With 101 the counter shows 0 through 100, and the tick that shows
     * 100 also navigates. After that tick loading is 101, so later ticks change nothing.
     */
    private int size = REQUEST_CODE;
    private LinearLayout linearLayout;
    private LinearLayout adView;
    private TextView fbNativeAdTitle;
    private TextView fbNativeAdBody;
    private Button fbNativeAdCallToAction;
    private MediaView fbNativeAdMedia;
    private NativeAd nativeAd;
    private LinearLayout mLayoutAddChoices;
    private AdView bannerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below and before loadFacebookAd,
        // which looks up its views through the activity.
        setContentView(R.layout.activity_splash);
        // Runs before the counter starts, but the counter does not wait for it, so the settings
        // screen or storage dialog can still be open while the percentage keeps rising.
        checkPermission();
        tvLoading = (TextView) findViewById(R.id.splash_tv_loading);
        linearLayout = (LinearLayout) findViewById(R.id.nativefbads);
        loadFacebookAd();
        setTextLoading();
    }

    // Advances the loading percentage every 60 ms and opens the main screen at 100%
    private void setTextLoading() {

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The background thread only sleeps and posts. The Handler was created on the main
                // thread in onCreate, so every text change and navigation runs there. The thread
                // ends once the splash is finishing.
                while (!isFinishing()) {
                    try {
                        // At 60 ms per tick, the 101 ticks from 0 to 100 take about 101 × 60 =
                        // 6060 ms, plus any delay before the posted runnables run.
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Posts one step per tick without waiting for it, so steps run in post order
                    // on the main thread's queue.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runnables still queued when finish is called will run anyway, and
                            // this check makes them do nothing once loading has reached 101.
                            if (loading < size) {
                                tvLoading.setText("Loading...." + loading + "%");
                                // The text already reads 100% when navigation starts. finish then
                                // makes isFinishing true, so the background loop ends after its
                                // current sleep.
                                if (loading == 100) {
                                    startMain();
                                    finish();
                                }

                                // Incremented after the check, so the value 100 is both displayed
                                // and used to trigger navigation in the same step.
                                loading++;
                            }
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    private void checkPermission() {
        version = Build.VERSION.SDK_INT;
        // Below M nothing is asked at runtime, and the splash only counts and shows the ad.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkDrawOverlayPermission();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        // The overlay comes first. Storage is requested here only when the overlay is already
        // allowed; otherwise onActivityResult requests it after the settings screen returns.
        if (!Settings.canDrawOverlays(this)) {
            // The package: URI opens the overlay settings page for this app rather than the list
            // of all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            }
        }
    }

    private boolean checkIfAlreadyhavePermission() {
        // Any result other than PERMISSION_GRANTED counts as missing.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestForSpecificPermission() {
        // The code must match the case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only one permission is requested with this code, so only grantResults[0] is read. An
            // interrupted request gives no results and counts as denied.
            case REQUEST_CODE:
                // Without storage access the app cannot continue
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                break;
            default:
                // Other request codes are passed on to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void startMain() {
        // Only starts MainActivity. The caller finishes the splash, so Back does not return to it.
        Intent it = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(it);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read. The overlay permission is queried again directly
        // instead.
        if (requestCode == REQUEST_CODE) {

            // Settings.canDrawOverlays exists only from M, and the overlay screen is only opened
            // on M and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // If the overlay is still denied after returning from settings, the splash ends.
                // If it is granted, the flow continues to the storage request in the same way as
                // checkDrawOverlayPermission.
                if (!Settings.canDrawOverlays(this)) {
                    finish();
                } else {
                    if (!checkIfAlreadyhavePermission()) {
                        requestForSpecificPermission();
                    }
                }
            }
        }
    }

    private void loadFacebookAd() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // linearLayout is passed only so the inflater can produce matching layout params.
        // attachToRoot is false because the view is added below with its own params.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_small_item_view, linearLayout, false);

        // Full width and a fixed height of 300, which LayoutParams takes as raw pixels.
        LinearLayout.LayoutParams layoutParamsForAdView = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 300);
        // Clears any earlier content so the container holds only this ad view.
        linearLayout.removeAllViews();
        linearLayout.addView(adView,layoutParamsForAdView);

        // These activity-level lookups find the ad's child views only because adView was attached
        // to the content hierarchy just above. Done before addView, they would not find them.
        fbNativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
        fbNativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        fbNativeAdBody = (TextView) findViewById(R.id.native_ad_body);
        fbNativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
        mLayoutAddChoices = (LinearLayout) findViewById(R.id.ad_choices_container);
        // The views are assigned before loading starts, so fillDataAd can use them when onAdLoaded
        // fires.
        loadFbAd();
    }

    public void loadFbAd(){
        // The placement ID is read from the fb_banner string resource.
        nativeAd = new NativeAd(SplashActivity.this, getString(R.string.fb_banner));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("ERROR",adError.getErrorMessage());
                // Hides the whole container as well as the ad view, so no empty 300 px box remains
                // on the splash.
                adView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the container first, because fillDataAd only sets content and does not
                // change visibility.
                linearLayout.setVisibility(View.VISIBLE);
                fillDataAd();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Exceptions thrown by loadAd itself are caught here, while load failures reported through
        // the listener go to onError.
        try {
            nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
        }catch (Exception e){

        }
    }

    private void fillDataAd() {
        // Called only from onAdLoaded, so the ad's text fields have been loaded by this point.
        fbNativeAdTitle.setText(nativeAd.getAdvertiserName());
        fbNativeAdBody.setText(nativeAd.getAdBodyText());
        fbNativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // The AdChoicesView gets its own container and replaces whatever was added there before.
        AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
        mLayoutAddChoices.removeAllViews();
        mLayoutAddChoices.addView(adChoicesView);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(fbNativeAdTitle);
        clickableViews.add(fbNativeAdCallToAction);

        // Only the title and the call-to-action button react to clicks
        nativeAd.registerViewForInteraction(linearLayout, fbNativeAdMedia, clickableViews);
    }

    @Override
    protected void onDestroy() {
        // Destroys the native ad before super.onDestroy to release it and its listener along with
        // the activity.
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

}
