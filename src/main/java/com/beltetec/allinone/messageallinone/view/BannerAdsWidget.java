/*
 * Custom FrameLayout that inflates fb_ads_widget and places a BANNER_HEIGHT_50 Facebook banner in
 * its ads_layout child, loading the ad as soon as the view is built.
 */
package com.beltetec.allinone.messageallinone.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.beltetec.allinone.messageallinone.R;

public class BannerAdsWidget extends FrameLayout {

    public BannerAdsWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public BannerAdsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerAdsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so the widget shows a banner whether it is created in code
     * or inflated from XML, and each instance creates and loads its own AdView.
     */
    private void initView() {
        inflate(getContext(), R.layout.fb_ads_widget, this);

        RelativeLayout rlAdsLayout = (RelativeLayout) findViewById(R.id.ads_layout);

        AdView adView = new AdView(getContext(), getContext().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        rlAdsLayout.addView(adView);
        adView.loadAd();
    }
}
