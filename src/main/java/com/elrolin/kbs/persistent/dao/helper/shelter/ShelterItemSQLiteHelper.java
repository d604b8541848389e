/*
 * Defines the kbs_sdb table of shelter rows, holding district, lat, lan and six text columns. It
 * supplies the table name and creation SQL to DatabaseHelper, with no triggers or indexes. The DAO
 * reads lat as latitude and lan as longitude. It opens with the same database name and version
 * constants as the encyclopedia helper.
 */
package com.elrolin.kbs.persistent.dao.helper.shelter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrolin.kbs.persistent.dao.Const;
import com.elrolin.kbs.persistent.dao.helper.DatabaseHelper;

public class ShelterItemSQLiteHelper extends DatabaseHelper {
    public static final String DB_TABLE_NAME = "kbs_sdb";
    public static final String TABLE_CREATOR = "CREATE TABLE kbs_sdb ( \n" +
            "    _id      INTEGER PRIMARY KEY AUTOINCREMENT\n" +
            "                     UNIQUE,\n" +
            "    district TEXT,\n" +
            "    lat      REAL,\n" +
            "    lan      REAL,\n" +
            "    text1    TEXT,\n" +
            "    text2    TEXT,\n" +
            "    text3    TEXT,\n" +
            "    text4    TEXT,\n" +
            "    text5    TEXT,\n" +
            "    text6    TEXT \n" +
            ");\n";


    public ShelterItemSQLiteHelper(Context context) {
        super(context, Const.DB_NAME, null, Const.DB_VERSIONS);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        super.onCreate(sqLiteDatabase);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // SQLite keeps foreign key enforcement per connection and off by default, so it is
        // switched on each time a connection opens rather than once at creation.
        super.onOpen(db);
        // Enable foreign key constraints
        db.execSQL("PRAGMA foreign_keys = ON;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        super.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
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
}
