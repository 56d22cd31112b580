/* Stand-in for the Google Mobile Ads banner view (an ad service, not rebuilt here): a plain view. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
