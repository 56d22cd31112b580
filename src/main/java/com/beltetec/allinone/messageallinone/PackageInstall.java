package com.beltetec.allinone.messageallinone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * The installed apps that can be launched. getInstance reads them again on every call, so apps
 * installed since the last call are seen.
 */
public class PackageInstall {
    private static PackageInstall instance;
    public ArrayList<PInfo> getInstalledApp = new ArrayList<>();

    public static PackageInstall getInstance(Context context) {
        if (instance == null) {
            instance = new PackageInstall();
        }
        instance.load(context);
        return instance;
    }

    private void load(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<PInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                apps.add(new PInfo(info.packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
            }
        }
        getInstalledApp = apps;
    }
}
