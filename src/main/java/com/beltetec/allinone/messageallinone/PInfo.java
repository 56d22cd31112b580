/*
 * Holds one installed, launchable app as PackageInstall reads it: the package name, used to store
 * and launch it, the label shown in lists, and the icon.
 */
package com.beltetec.allinone.messageallinone;

import android.graphics.drawable.Drawable;

/**
 * An installed app: package name, label and icon.
 */
public class PInfo {
    private String pname;
    private String appname;
    private Drawable icon;

    public PInfo(String pname, String appname, Drawable icon) {
        this.pname = pname;
        this.appname = appname;
        this.icon = icon;
    }

    public String getPname() {
        return pname;
    }

    public String getAppname() {
        return appname;
    }

    public Drawable getIcon() {
        return icon;
    }
}
