/*
 * Builds a four-column grid of items copied from the ListSite singleton, and puts an app lock
 * entry at position 0 unless the installed-package list from PackageInstall already holds that
 * package name. Each created view also gets its own Facebook banner, which is loaded into the
 * adsBanner layout and destroyed in onDestroyView.
 */
package com.beltetec.allinone.messageallinone.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.beltetec.allinone.messageallinone.ListSite;
import com.beltetec.allinone.messageallinone.PInfo;
import com.beltetec.allinone.messageallinone.PackageInstall;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.adapter.ItemNoInstallAdapter;
import com.beltetec.allinone.messageallinone.entity.EntityItemNoInstall;

import java.util.ArrayList;

/**
 * ==============================================================================================
 * Fragment show list freeApp
 * ==============================================================================================
 **/

public class FreeAppFragment extends Fragment {

    private RecyclerView listNoInstall;
    private ItemNoInstallAdapter itemNoInstall;

    private ArrayList<EntityItemNoInstall> entityItemNoInstalls;
    private ArrayList<PInfo> getInstalledApp;
    private AdView adview;
    private RelativeLayout rlAdsBanner;
    private boolean add = true;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_free_app, container, false);

        getInstalledApp = new ArrayList<PInfo>();
        // The apps are copied into a local list, so later work here does not touch the list held
        // by the PackageInstall singleton.
        getInstalledApp.addAll(PackageInstall.getInstance(getActivity()).getInstalledApp);

        listNoInstall = (RecyclerView) v.findViewById(R.id.home_main_rv_no_install);
        // This is a private copy of the ListSite items, so inserting at index 0 leaves the
        // singleton's own list unchanged.
        entityItemNoInstalls = new ArrayList<EntityItemNoInstall>();
        entityItemNoInstalls.addAll(ListSite.getInstance(getActivity().getApplicationContext()).entityItemNoInstalls);
        // The flag is reset on every view creation, because the field still holds the result of
        // the previous view's scan.
        add = true;
        // The linear scan stops at the first match, and with an empty installed list the entry is
        // always added.
        for (int i = 0; i < getInstalledApp.size(); i++) {
            if (getInstalledApp.get(i).getPname().equals("com.protect.applock")) {
                add = false;
                break;
            }
        }
        // Index 0 places the entry first in the grid, ahead of all ListSite items.
        if (add)
            entityItemNoInstalls.add(0, new EntityItemNoInstall(getString(R.string.app_name_look_android), R.mipmap.ic_app_lock, 0));

        itemNoInstall = new ItemNoInstallAdapter(entityItemNoInstalls, 1);
        listNoInstall.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        listNoInstall.setAdapter(itemNoInstall);

        // A new banner is made for each view and onDestroyView destroys it, so a recreated view
        // loads a separate instance.
        adview = new AdView(getActivity(), getActivity().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        rlAdsBanner = (RelativeLayout) v.findViewById(R.id.adsBanner);

        rlAdsBanner.addView(adview);
        adview.loadAd();

        return v;
    }

    @Override
    public void onDestroyView() {
        // Destroys the banner before super.onDestroyView, as each new view builds its own.
        if (adview != null) adview.destroy();
        super.onDestroyView();
    }
}
