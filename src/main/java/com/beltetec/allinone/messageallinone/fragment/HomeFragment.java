/*
 * Shows installed apps that appear in the default_support_app_list resource, each joined with its
 * SQLite record, followed by ad placeholder rows and a Facebook banner. onCreateView first records
 * any newly found supported apps through AddToDb, then reads every stored row back and pairs it
 * with the installed app of the same package name. The open date, time and state come from the
 * database, and the icon and name come from PackageInstall. The later calls must keep their order:
 * setupAds grows the list, ScreenSize sets sizePerItem, and setupView uses both to fix the list's
 * height.
 */
package com.beltetec.allinone.messageallinone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.beltetec.allinone.messageallinone.PInfo;
import com.beltetec.allinone.messageallinone.PackageInstall;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.adapter.ItemInstallAdapter;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfoAds;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Holds the package names of the apps shown and is rebuilt from empty on each onCreateView. It
     * is public and static, so any code reading it sees the list of the most recently built view.
     */
    public static List<String> packageInstall;

    private ItemInstallAdapter itemInstall;
    private ArrayList<EntityInstallInfo> entityInstallInfos;
    private RecyclerView listInstall;
    private DBHelper dbHelper;
    private RelativeLayout rlAdsBanner;
    private AdView adView;
    private String adsId;
    private int sizePerItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_main, container, false);
        dbHelper = new DBHelper(getActivity());
        entityInstallInfos = new ArrayList<>();
        packageInstall = new ArrayList<>();

        ArrayList<PInfo> installedApps = new ArrayList<>();
        installedApps.addAll(PackageInstall.getInstance(getActivity()).getInstalledApp);

        List<String> supportApps = Arrays.asList(getResources().getStringArray(R.array.default_support_app_list));
        AddToDb(installedApps, supportApps);

        // Every installed app is compared with every stored row, so each matching row adds one
        // entry, and the work grows with installed apps times stored rows.
        List<EntityInstallInfo> entityInstallInfo = dbHelper.GetAllPackage();
        for (int j = 0; j < installedApps.size(); j++) {
            for (int i = 0; i < entityInstallInfo.size(); i++) {
                if (entityInstallInfo.get(i).getPackageName().equals(installedApps.get(j).getPname())) {
                    // These five packages are inserted at index 0, so they lead the list and,
                    // among themselves, come out in the reverse of their order in the installed
                    // list.
                    if (installedApps.get(j).getPname().equals("com.netvietgame.blockpluzz.free") || installedApps.get(j).getPname().equals("com.ballbriker.netvietgame") || installedApps.get(j).getPname().equals("com.net.my.calendar.ovulation") || installedApps.get(j).getPname().equals("com.beltetec.pikachuclassic") || installedApps.get(j).getPname().equals("com.protect.applock")) {
                        entityInstallInfos.add(0, new EntityInstallInfo(entityInstallInfo.get(i).getDateOpen(), entityInstallInfo.get(i).getTimeOpen(), installedApps.get(j).getPname(), installedApps.get(j).getIcon(), installedApps.get(j).getAppname(), entityInstallInfo.get(i).getState()));
                    } else {
                        entityInstallInfos.add(new EntityInstallInfo(entityInstallInfo.get(i).getDateOpen(), entityInstallInfo.get(i).getTimeOpen(), installedApps.get(j).getPname(), installedApps.get(j).getIcon(), installedApps.get(j).getAppname(), entityInstallInfo.get(i).getState()));
                    }
                    packageInstall.add(installedApps.get(j).getPname());
                }
            }
        }
        setupAds();
        ScreenSize();
        setupView(view);
        return view;
    }

    /**
     * Inserts a row only for an installed app whose name is in supportApps and that CheckPackage
     * does not find yet, so this method never overwrites rows stored on earlier runs.
     */
    private void AddToDb(ArrayList<PInfo> installedApps, List<String> supportApps) {
        for (int i = 0; i < installedApps.size(); i++) {
            for (int j = 0; j < supportApps.size(); j++) {
                if (supportApps.get(j).equals(installedApps.get(i).getPname()) && !dbHelper.CheckPackage(installedApps.get(i).getPname())) {
                    dbHelper.AddPackage(new EntityInstallInfo("", "0", installedApps.get(i).getPname(), 0, 0));
                }
            }
        }
    }

    private void setupView(View view) {
        // Adds 110 px for each full group of three entries, counted after setupAds has added its
        // placeholders; with 10 entries this gives 3 * 110 = 330.
        int bounusPx = (entityInstallInfos.size() / 3) * 110;
        listInstall = (RecyclerView) view.findViewById(R.id.home_main_rv_install);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The height is large enough for all rows: with sizePerItem 202 and 10 entries it is 2020
        // + 330 = 2350 px. The list is laid out tall enough for every row, which is why nested
        // scrolling is turned off below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (sizePerItem * entityInstallInfos.size()) + bounusPx);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(listInstall.getContext(), linearLayoutManager.getOrientation());
        itemInstall = new ItemInstallAdapter(entityInstallInfos, getActivity());
        listInstall.setLayoutManager(linearLayoutManager);
        listInstall.setAdapter(itemInstall);
        listInstall.setLayoutParams(lp);
        listInstall.addItemDecoration(dividerItemDecoration);
        listInstall.setNestedScrollingEnabled(false);
        listInstall.setHasFixedSize(true);

        rlAdsBanner = (RelativeLayout) view.findViewById(R.id.adsBanner);

        adView = new AdView(this.getContext(), this.getContext().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();

        rlAdsBanner.addView(adView);
    }

    // Appends an ad placeholder entry for every third index of the list
    private void setupAds() {
        int size = entityInstallInfos.size();
        // size is read before the loop, so the appended placeholders do not extend it. With 7
        // entries, indices 0, 3 and 6 match, so three placeholders go at the end and the list
        // grows to 10.
        for (int i = 0; i < size; i++) {
            if (i % 3 == 0) {
                entityInstallInfos.add(new EntityInstallInfoAds());
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Destroys the banner before super.onDestroyView, as each new view builds its own.
        if (adView != null) adView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Item height is a fixed fraction of the screen height
    private void ScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cast truncates the result. For example, a 1920 px tall screen gives 1920 / 9.5 =
        // 202.1, which becomes 202.
        sizePerItem = (int) (displayMetrics.heightPixels / 9.5);
    }
}
