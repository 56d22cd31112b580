package com.beltetec.allinone.messageallinone;

import android.content.Context;

import com.beltetec.allinone.messageallinone.entity.EntityItemNoInstall;

import java.util.ArrayList;

/**
 * The free sites of the string arrays list_site_name and list_site_link. Item 0 (the app lock) is
 * left out: FreeAppFragment adds it itself.
 */
public class ListSite {
    private static ListSite instance;
    public ArrayList<EntityItemNoInstall> entityItemNoInstalls = new ArrayList<>();

    private ListSite(Context context) {
        String[] names = context.getResources().getStringArray(R.array.list_site_name);
        for (int i = 1; i < names.length; i++) {
            entityItemNoInstalls.add(new EntityItemNoInstall(names[i], R.mipmap.ic_launcher, i));
        }
    }

    public static ListSite getInstance(Context context) {
        if (instance == null) {
            instance = new ListSite(context);
        }
        return instance;
    }
}
