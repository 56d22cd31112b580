/*
 * Keeps the app's SQLite store at schema version 1 in two tables, created on first open. package
 * is keyed by packagename, so each app has at most one row. Rows are added by AddPackage, changed
 * column by column with UpdatePackage and UpdateState or for all rows with UpdateStateToDef, and
 * deleted by add flag with RemoveAppAdd. pass is read through GetPass, which CheckPass builds on,
 * filled by AddPass and emptied by RemovePass.
 */
package com.beltetec.allinone.messageallinone.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Table package: one row per shown app, with its last open date, its open count (as text), the add
 * flag (1 when the user added it) and its lock state (0 unlocked). Table pass: the PIN, at most
 * one row.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "message_all_in_one.db";
    private static final String TABLE_PACKAGE = "package";
    private static final String TABLE_PASS = "pass";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // addapp is TEXT while the entity holds an int, so AddPackage writes String.valueOf and
        // GetAllPackage relies on SQLite turning "1" back into 1.
        db.execSQL("CREATE TABLE " + TABLE_PACKAGE + " (packagename TEXT PRIMARY KEY, dateopen TEXT, timeopen TEXT, addapp TEXT, state INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_PASS + " (pass TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes the full row. On a duplicate packagename, SQLiteDatabase.insert returns -1 rather
     * than throwing and leaves the existing row as it was, so AddAppFragment tests with
     * CheckPackage first.
     */
    public void AddPackage(EntityInstallInfo info) {
        ContentValues values = new ContentValues();
        values.put("packagename", info.getPackageName());
        values.put("dateopen", info.getDateOpen());
        values.put("timeopen", info.getTimeOpen());
        values.put("addapp", String.valueOf(info.getAdd()));
        values.put("state", info.getState());
        getWritableDatabase().insert(TABLE_PACKAGE, null, values);
    }

    /**
     * True when a row exists; the count can only be 0 or 1 because packagename is the key.
     */
    public boolean CheckPackage(String packageName) {
        Cursor cursor = getReadableDatabase().query(TABLE_PACKAGE, null, "packagename = ?", new String[]{packageName}, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public List<EntityInstallInfo> GetAllPackage() {
        List<EntityInstallInfo> list = new ArrayList<>();
        // This column order fixes the indexes 0 to 4 read below, which follow the five-value
        // constructor's argument order.
        Cursor cursor = getReadableDatabase().query(TABLE_PACKAGE, new String[]{"dateopen", "timeopen", "packagename", "addapp", "state"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new EntityInstallInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
        }
        cursor.close();
        return list;
    }

    /** Stores the open date and count. */
    public void UpdatePackage(EntityInstallInfo info) {
        // Only dateopen and timeopen change; the add flag and state keep their values, as HomeTest
        // checks. A package with no row updates nothing.
        ContentValues values = new ContentValues();
        values.put("dateopen", info.getDateOpen());
        values.put("timeopen", info.getTimeOpen());
        getWritableDatabase().update(TABLE_PACKAGE, values, "packagename = ?", new String[]{info.getPackageName()});
    }

    /**
     * Writes only the state column for the entity's package.
     */
    public void UpdateState(EntityInstallInfo info) {
        ContentValues values = new ContentValues();
        values.put("state", info.getState());
        getWritableDatabase().update(TABLE_PACKAGE, values, "packagename = ?", new String[]{info.getPackageName()});
    }

    /** Unlocks every app. */
    public void UpdateStateToDef() {
        ContentValues values = new ContentValues();
        values.put("state", 0);
        // A null where clause touches every row of package.
        getWritableDatabase().update(TABLE_PACKAGE, values, null, null);
    }

    /**
     * Deletes every row whose addapp text equals add: "1" removes all user-added apps and keeps
     * the rest.
     */
    public void RemoveAppAdd(String add) {
        getWritableDatabase().delete(TABLE_PACKAGE, "addapp = ?", new String[]{add});
    }

    /**
     * Tests presence only: any stored row counts, whatever its value.
     */
    public boolean CheckPass() {
        return GetPass() != null;
    }

    /** The stored PIN, or null when there is none. */
    public String GetPass() {
        Cursor cursor = getReadableDatabase().query(TABLE_PASS, new String[]{"pass"}, null, null, null, null, null);
        // moveToFirst is false on an empty table, which yields null.
        String pass = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return pass;
    }

    /**
     * Inserts without clearing, so the one-row rule rests on callers: PinCodeActivity calls this
     * only while CheckPass is false.
     */
    public void AddPass(String pass) {
        ContentValues values = new ContentValues();
        values.put("pass", pass);
        getWritableDatabase().insert(TABLE_PASS, null, values);
    }

    /**
     * After this CheckPass is false, and the next code entered in PinCodeActivity becomes the new
     * PIN.
     */
    public void RemovePass() {
        getWritableDatabase().delete(TABLE_PASS, null, null);
    }
}
