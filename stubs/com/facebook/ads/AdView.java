/* Stand-in for the Facebook Audience Network ad service (not rebuilt here): placeholder ads only. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** A plain placeholder view where the banner would be. */
public class AdView extends TextView {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        setText("Ad");
    }

    public void destroy() {
    }
}
