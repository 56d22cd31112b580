/*
 * Builds the about screen from a single TextView inflated as the whole layout. Its text is the app
 * name from resources plus the versionName the package manager reports for this app's own package.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.R;

/**
 * A fragment despite its name: MainActivity shows it in R.id.frame. Shows the app name and version.
 */
public class AboutActivity extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root must be a TextView, or this cast fails.
        TextView tvAbout = (TextView) inflater.inflate(R.layout.fragment_about, container, false);
        // Stays empty when the lookup throws, so the text then ends in "Version " with nothing
        // after it.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvAbout.setText(getString(R.string.app_name) + "\nVersion " + version);
        return tvAbout;
    }
}
