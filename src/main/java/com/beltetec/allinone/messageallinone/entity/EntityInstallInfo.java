/*
 * Carries one row of DBHelper's package table between the database and the UI, plus an icon and
 * label for display that the table does not hold. Each constructor fills a different subset: the
 * five-value one matches what AddPackage writes and GetAllPackage reads, the three-string one
 * carries just what UpdatePackage writes. Fields a constructor leaves out stay null or 0.
 */
package com.beltetec.allinone.messageallinone.entity;

import android.graphics.drawable.Drawable;

/**
 * One stored app: when it was last opened, how often (kept as text), whether the user added it
 * (add 1) and its lock state (0 unlocked).
 */
public class EntityInstallInfo {
    private String dateOpen;
    /**
     * Open count as text, e.g. "0" for a freshly added app; HomeTest expects "1" after one tap.
     */
    private String timeOpen;
    private String packageName;
    private Drawable image;
    private String appName;
    /**
     * Kept as text in the addapp column; RemoveAppAdd matches it by its string form, e.g. "1".
     */
    private int add;
    /**
     * 0 means unlocked; AppService counts any other value as locked.
     */
    private int state;

    public EntityInstallInfo() {
    }

    public EntityInstallInfo(String dateOpen, String timeOpen, String packageName, Drawable image, String appName, int state) {
        this.dateOpen = dateOpen;
        this.timeOpen = timeOpen;
        this.packageName = packageName;
        this.image = image;
        this.appName = appName;
        this.state = state;
    }

    public EntityInstallInfo(String dateOpen, String timeOpen, String packageName, int add, int state) {
        this.dateOpen = dateOpen;
        this.timeOpen = timeOpen;
        this.packageName = packageName;
        this.add = add;
        this.state = state;
    }

    public EntityInstallInfo(String packageName, int state) {
        this.packageName = packageName;
        this.state = state;
    }

    public EntityInstallInfo(String dateOpen, String timeOpen, String packageName) {
        this.dateOpen = dateOpen;
        this.timeOpen = timeOpen;
        this.packageName = packageName;
    }

    public String getDateOpen() {
        return dateOpen;
    }

    public String getTimeOpen() {
        return timeOpen;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getImage() {
        return image;
    }

    public String getAppName() {
        return appName;
    }

    public int getAdd() {
        return add;
    }

    public int getState() {
        return state;
    }

    /**
     * Only state has a setter, so a row's lock can be flipped in place before UpdateState writes
     * it.
     */
    public void setState(int state) {
        this.state = state;
    }
}
