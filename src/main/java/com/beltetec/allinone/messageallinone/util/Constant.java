/*
 * One shared DBHelper in a static field, null until assigned.
 */
package com.beltetec.allinone.messageallinone.util;

import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

public class Constant {
    /** Set by MainActivity.onCreate. */
    public static DBHelper dbHelper;
}
