/* Stand-in for the Facebook Audience Network ad service (not rebuilt here): placeholder ads only. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain placeholder view where the AdChoices icon would be. */
public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }
}
