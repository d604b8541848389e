/*
 * Reads and writes single language values in kbs_encyclopedia_languages, where the caller names
 * the column (en, ru or ua) on every call. Reads go through DAOBase.getEntityByDBId. Writes build
 * a ContentValues holding only that one column, so a create leaves the other languages NULL and an
 * update leaves them unchanged.
 */
package com.elrolin.kbs.persistent.dao.service.encyclopedia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrolin.kbs.persistent.dao.helper.encyclopedia.EncyclopediaLanguagesSQLiteHelper;
import com.elrolin.kbs.persistent.dao.service.DAOBase;

/**
 * Implements CRUD operations for Encyclopedia Languages DB table
 *
 */
public class EncyclopediaLanguagesDAOServiceImpl extends DAOBase implements IEncyclopediaLanguagesDAOService {
    public EncyclopediaLanguagesDAOServiceImpl(Context context, String langKey) {
        super(context, langKey);
        // The helper must be assigned here because the inherited getEntityByDBId reads dbHelper.
        this.dbHelper = EncyclopediaLanguagesSQLiteHelper.getInstance(this.context);
    }

    @Override
    public long createLanguageRecord(String langValue, String langKey) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        doPopulateContentValues(langValue, values, langKey);

        // Returns the new row id, and insertOrThrow raises SQLException instead of returning -1.
        // Example: createLanguageRecord("text", EN) inserts a row whose en is "text" and whose ru
        // and ua are NULL.
        return db.insertOrThrow(EncyclopediaLanguagesSQLiteHelper.DB_TABLE_NAME, null, values);
    }

    private void doPopulateContentValues(String langValue, ContentValues values, String languageColumnName) {
        values.put(languageColumnName, langValue);
    }

    @Override
    public String getLanguageRecordByDBId(Integer _id, String languageColumnName) {
        Cursor c = null;
        String language = null;
        try {
            // A null cursor means no row has this _id, and the method then returns null.
            c  = getEntityByDBId(_id, EncyclopediaLanguagesSQLiteHelper.DB_TABLE_NAME);
            if (c != null && c.getCount() > 0) {
                language = getLanguageValue(c, languageColumnName);
            }
        } finally {
            // The cursor is closed even when reading the column throws.
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return language;
    }

    private String getLanguageValue(Cursor c, String langKey) {
        return c.getString(c.getColumnIndex(langKey));
    }

    @Override
    public int deleteLanguageRecordById(Integer _id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(EncyclopediaLanguagesSQLiteHelper.DB_TABLE_NAME, KEY_ID + " = ? ", new String[] { String.valueOf(_id) });
    }

    @Override
    public int updateLanguageRecord(Integer _id, String value, String langKey) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        doPopulateContentValues(value, values, langKey);

        // Returns the number of rows changed, which is 0 when no row has this _id.
        return db.update(EncyclopediaLanguagesSQLiteHelper.DB_TABLE_NAME, values, KEY_ID + " = ?",
                new String[] { String.valueOf(_id) });
    }
}
