/*
 * Shows every item held in ListSite's entityItemNoInstalls in a three-column grid, with a Facebook
 * banner ad in adsLayout. The items are copied into a new list before the adapter gets them, so
 * the adapter holds this screen's own list, though the items themselves are shared. The banner is
 * destroyed in onDestroy along with the activity.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.beltetec.allinone.messageallinone.ListSite;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.adapter.ItemNoInstallAdapter;
import com.beltetec.allinone.messageallinone.entity.EntityItemNoInstall;

import java.util.ArrayList;

public class SeeAllActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<EntityItemNoInstall> entityItemNoInstalls;
    private ItemNoInstallAdapter itemNoInstall;
    private RelativeLayout rlAds;
    private AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_all);

        recyclerView = (RecyclerView) findViewById(R.id.viewall_rec);
        rlAds = (RelativeLayout) findViewById(R.id.adsLayout);

        entityItemNoInstalls = new ArrayList<>();
        entityItemNoInstalls.addAll(ListSite.getInstance(getApplicationContext()).entityItemNoInstalls);

        itemNoInstall = new ItemNoInstallAdapter(entityItemNoInstalls,1);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(itemNoInstall);

        // The banner is built with the application context and added to adsLayout before loadAd,
        // so the ad appears there when it arrives.
        adview = new AdView(getApplicationContext(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        rlAds.addView(adview);
        adview.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner before super.onDestroy so that it is released with the activity.
        if (adview != null) adview.destroy();
        super.onDestroy();
    }
}
