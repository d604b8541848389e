/*
 * Defines the kbs_encyclopedia_languages table, one row per entry with one text column per
 * language. It passes the table name and creation SQL to DatabaseHelper through the overridden
 * getters. It opens with the same database name and version constants as the shelter helper, so a
 * version change in Const affects both.
 */
package com.elrolin.kbs.persistent.dao.helper.encyclopedia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrolin.kbs.persistent.dao.Const;
import com.elrolin.kbs.persistent.dao.helper.DatabaseHelper;

public class EncyclopediaLanguagesSQLiteHelper extends DatabaseHelper {
    /**
     * EN, RU and UA equal the column names in TABLE_CREATOR. The DAO passes them as the column
     * key, so renaming one also means changing the SQL.
     */
    public static final String EN = "en";
    public static final String RU = "ru";
    public static final String UA = "ua";

    public static final String DB_TABLE_NAME = "kbs_encyclopedia_languages";
    public static final String TABLE_CREATOR = "CREATE TABLE kbs_encyclopedia_languages ( \n" +
            "    _id  INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
            "    en              TEXT,\n" +
            "    ru              TEXT,\n" +
            "    ua              TEXT\n" +
            "); \n";

    public EncyclopediaLanguagesSQLiteHelper(Context context) {
        super(context, Const.DB_NAME, null, Const.DB_VERSIONS);
    }

    @Override
    protected String getDBTableName() {
        return DB_TABLE_NAME;
    }

    @Override
    protected String getDBTableCreator() {
        return TABLE_CREATOR;
    }
    @Override
    protected String getDBTableTriggers() {
        return null;
    }

    @Override
    protected String getDBTableIndexes() {
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        super.onCreate(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        super.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }

}
