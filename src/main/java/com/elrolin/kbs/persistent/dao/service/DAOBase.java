/*
 * Holds what the DAO services share: the context, the open helper that each subclass constructor
 * assigns, the chosen language column, and a lookup of one row by _id that returns a positioned
 * cursor.
 */
package com.elrolin.kbs.persistent.dao.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DAOBase {
    protected static final String KEY_ID = "_id";
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    protected SQLiteOpenHelper dbHelper;
    protected Context context;
    private String languageColumnName;

    public DAOBase(Context context, String languageColumnName) {
        this.context = context;
        this.languageColumnName = languageColumnName;
    }

    /**
     * Requires dbHelper to be assigned first. Returns a cursor already on the first row, or null
     * when no row has that _id, and the caller must close a non-null cursor. The table name is
     * joined into the SQL text, so pass only a constant.
     */
    protected Cursor getEntityByDBId(Integer _id, String dbTableName) {
        Cursor c = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + dbTableName + " WHERE " +
                KEY_ID + " =  ? ";
        c = db.rawQuery(selectQuery, new String[]{String.valueOf(_id)});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
        } else {
            if (c != null) c.close();
            c = null;
        }
        return c;
    }

    public String getLanguageColumnName() {
        return languageColumnName;
    }

    public void setLanguageColumnName(String languageColumnName) {
        this.languageColumnName = languageColumnName;
    }

}
