/*
 * Builds a list of installed launchable apps from PackageInstall, skipping any package DBHelper
 * already has a row for. Two lists, apps and names, are filled in the same order so one list
 * position indexes both. A tap inserts that app's row, then removes it from both lists at that
 * position and notifies the adapter, so the list shrinks without a reload.
 */
package com.beltetec.allinone.messageallinone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltetec.allinone.messageallinone.PInfo;
import com.beltetec.allinone.messageallinone.PackageInstall;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

import java.util.ArrayList;

/**
 * Lists the installed apps that have no stored row. Tapping one stores it with add flag 1, so the
 * home list shows it and Clear data removes it again.
 */
public class AddAppFragment extends Fragment {

    /**
     * Parallel to names: entry i here is the app whose label is entry i there.
     */
    private ArrayList<PInfo> apps;
    private ArrayList<String> names;
    private ArrayAdapter<String> adapter;
    private DBHelper dbHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listApp = (ListView) inflater.inflate(R.layout.fragment_add_app, container, false);
        dbHelper = new DBHelper(getActivity());
        apps = new ArrayList<>();
        names = new ArrayList<>();
        for (PInfo info : PackageInstall.getInstance(getActivity()).getInstalledApp) {
            if (!dbHelper.CheckPackage(info.getPname())) {
                apps.add(info);
                names.add(info.getAppname());
            }
        }
        // The adapter shows names itself, so removals from names show once it is notified.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        listApp.setAdapter(adapter);
        listApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored with an empty date, count "0", add flag 1 and state 0. apps is read here
                // before the removals below, which shift every later position down by one.
                dbHelper.AddPackage(new EntityInstallInfo("", "0", apps.get(position).getPname(), 1, 0));
                apps.remove(position);
                names.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        return listApp;
    }
}
