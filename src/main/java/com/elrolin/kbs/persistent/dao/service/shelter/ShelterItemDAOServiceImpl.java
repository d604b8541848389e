/*
 * Maps ShelterItem objects to and from kbs_sdb rows using the helper fetched in the constructor.
 * The item queries turn each row into an item through getShelterItem, while create and update fill
 * ContentValues through doPopulateContentValues; neither path touches text1, text3 or text5.
 * Several queries name kbs_sdb in literal SQL, so renaming DB_TABLE_NAME alone would not change
 * them. The sampling queries keep about one row in ten, plus every row whose text6 equals a fixed
 * literal.
 */
package com.elrolin.kbs.persistent.dao.service.shelter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.elrolin.kbs.core.map.ShelterItem;
import com.elrolin.kbs.persistent.dao.helper.shelter.ShelterItemSQLiteHelper;
import com.elrolin.kbs.persistent.dao.service.DAOBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CRUD operations for ShelterItem entity
 */
public class ShelterItemDAOServiceImpl extends DAOBase implements IShelterItemDAOService {
    public ShelterItemDAOServiceImpl(Context context, String languageColumnName) {
        super(context, languageColumnName);
        dbHelper = ShelterItemSQLiteHelper.getInstance(this.context);
    }

    @Override
    public long createShelterItem(ShelterItem shelterItem) throws SQLException {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            doPopulateContentValues(shelterItem, values);

            // Returns the new row id. Any SQLException is rethrown as a new SQLException that
            // carries only the message, so the original stack trace is not attached.
            return db.insertOrThrow(ShelterItemSQLiteHelper.DB_TABLE_NAME, null, values);
        } catch (SQLException e) {
            throw new SQLException(e.getMessage());
        }
    }

    @Override
    public ShelterItem getShelterItemByShelterItemId(Integer shelterItemId) throws ParseException {
        ShelterItem obj = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + ShelterItemSQLiteHelper.DB_TABLE_NAME + " WHERE " +
                KEY_ID + " =  ? ";
        try {
            // Performs the same lookup as DAOBase.getEntityByDBId, but closes the cursor here in
            // finally once the row is copied into a ShelterItem. It returns null when no row
            // matches.
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(shelterItemId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                obj =  getShelterItem(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return obj;
    }

    @Override
    public ArrayList<ShelterItem> getShelterItems() throws ParseException {
        ArrayList<ShelterItem> shelterItemList = new ArrayList<ShelterItem>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The alias rn is the rowid, which for kbs_sdb is _id. A row is kept when rn modulo 10 is
        // 5 or when its text6 equals the literal; with rowids 1 to 30 that keeps 5, 15 and 25 plus
        // any matching rows.
        String selectQuery = "select * from (select ROWID rn, o.* from kbs_sdb o) where (rn%10) = 5 or text6 = 'Бомбосховище'";
        Cursor c = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty result, which leaves the list empty.
        if (c.moveToFirst()) {
            do {
                shelterItemList.add(getShelterItem(c));
            } while (c.moveToNext());
        }
        c.close();
        return shelterItemList;
    }

    @Override
    public int deleteShelterItemByShelterItemId(Integer shelterItemId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Foreign key enforcement is set again on this connection before deleting, in addition to
        // the setting made in onOpen. Returns the number of rows removed, which is 0 for an
        // unknown id.
        db.execSQL("PRAGMA foreign_keys = ON;");

        return db.delete(ShelterItemSQLiteHelper.DB_TABLE_NAME, KEY_ID + " = ? ", new String[] { String.valueOf(shelterItemId) });
    }

    @Override
    public int updateShelterItem(ShelterItem shelterItem) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        doPopulateContentValues(shelterItem, values);

        // All six mapped columns are overwritten from the item, nulls included, on the row whose
        // _id is shelterItem.get_id(). Returns the number of rows changed.
        return db.update(ShelterItemSQLiteHelper.DB_TABLE_NAME, values, KEY_ID + " = ?",
                new String[] { String.valueOf(shelterItem.get_id()) });
    }

    private ShelterItem getShelterItem(Cursor cursor) throws ParseException {
        ShelterItem obj = new ShelterItem();
        obj.set_id(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        obj.setDescription(cursor.getString(cursor.getColumnIndex("text2")));
        obj.setAddress(cursor.getString(cursor.getColumnIndex("text4")));
        obj.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
        obj.setAdditional(cursor.getString(cursor.getColumnIndex("text6")));
        // lat and lan are stored as REAL but read with getFloat, so coordinates keep only about
        // seven significant digits.
        obj.setLat(cursor.getFloat(cursor.getColumnIndex("lat")));
        obj.setLng(cursor.getFloat(cursor.getColumnIndex("lan")));

        return obj;
    }

    /**
     * Copies the fields that getShelterItem reads: the description to text2, the address to text4,
     * the district, the additional text to text6, getLat to lat and getLng to lan.
     */
    private void doPopulateContentValues(ShelterItem shelterItem, ContentValues values) {
        values.put("text2", shelterItem.getDescription());
        values.put("text4", shelterItem.getAddress());
        values.put("district", shelterItem.getDistrict());
        values.put("text6", shelterItem.getAdditional());
        values.put("lat", shelterItem.getLat());
        values.put("lan", shelterItem.getLng());
    }

    @Override
    public int insertFromFile(Context context, int res) throws IOException {
        int result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Open the resource
        InputStream insertsStream = context.getResources().openRawResource(res);
        // The reader decodes the resource bytes with the platform default charset.
        BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));

        // Iterate through lines (assuming each insert has its own line and theres no other stuff)
        try {
            // result counts the statements executed. No transaction wraps the loop, so if a
            // statement throws, the earlier ones stay applied, the reader is still closed in
            // finally, and the exception replaces the count.
            while (insertReader.ready()) {
                String insertStmt = insertReader.readLine();
                db.execSQL(insertStmt);
                result++;
            }
        } finally {
            insertReader.close();
        }
        return result;
    }

    @Override
    public ArrayList<ShelterItem> getShelterItemsByLocation(boolean isDirtyGrab, double southwest_lat, double southwest_lng, double northeast_lat, double northeast_lng) throws ParseException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery;
        ArrayList<ShelterItem> shelterItemList = new ArrayList<ShelterItem>();
        // Bounds are inclusive and are joined into the SQL as Java double text. In the sampled
        // query the box filter sits in the inner select, so the text6 literal only keeps rows that
        // are inside the box. Example: with southwest (50.40, 30.45) and northeast (50.50, 30.60),
        // a row at lat 50.45, lan 30.50 is kept at rowid 15, but at rowid 16 only if text6
        // matches; the full query keeps both. A southwest value above its northeast value matches
        // nothing.
        if (isDirtyGrab) {
            selectQuery = "select * from (select ROWID rn, o.* from kbs_sdb o where o.lat >= "+southwest_lat+" and o.lat <="+northeast_lat+" and o.lan>= "+southwest_lng+" and o.lan<= "+northeast_lng+" ) where (rn%10) = 5 or text6 = 'Бомбосховище'";
        } else  {
            selectQuery = "select * from  kbs_sdb o where o.lat >= "+southwest_lat+" and o.lat <="+northeast_lat+" and o.lan>= "+southwest_lng+" and o.lan<= "+northeast_lng;
        }
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                shelterItemList.add(getShelterItem(c));
            } while (c.moveToNext());
        }
        c.close();
        return shelterItemList;
    }

    @Override
    public List<ShelterItem> getAllShelterItems() {
        ArrayList<ShelterItem> shelterItemList = new ArrayList<ShelterItem>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "select * from  kbs_sdb";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                // A ParseException on one row is printed and that row is skipped, so the rest of
                // the table is still returned.
                try {
                    shelterItemList.add(getShelterItem(c));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        return shelterItemList;
    }

    /**
     * Geocodes each row that has no lat by looking up its text4 address with Geocoder and taking
     * the first match. It writes an INSERT for the row to a fixed file, with the found
     * coordinates, or with null ones when nothing is found. The counter i counts rows processed,
     * whether geocoded or not, and is logged at the end. Any exception is printed and stops the
     * run.
     */
    private void buildFile() {
        try {
            String selectQuery = "select * from kbs_sdb where lat is null ";
            File myFile = new File("/storage/sdcard0/DCIM/", "kbs_db2.txt");
            FileOutputStream out = new FileOutputStream(myFile);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            int i=0;
            if (c.moveToFirst()) {
                do {
                    i++;
                    Geocoder gc = new Geocoder(context);
                    List<Address> list = gc.getFromLocationName(c.getString(c.getColumnIndex("text4")), 1);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        double lat = address.getLatitude();
                        double lng = address.getLongitude();
                        out.write(("INSERT INTO kbs_sdb (district, lat, lan, text1, text2, text3, text4, text5, text6) VALUES ('"+c.getString(c.getColumnIndex("district"))+"', "+lat+", "+lng+", '"+c.getString(c.getColumnIndex("text1"))+"', '"+c.getString(c.getColumnIndex("text2"))+"', '"+c.getString(c.getColumnIndex("text3"))+"', '"+c.getString(c.getColumnIndex("text4"))+"', '"+c.getString(c.getColumnIndex("text5"))+"', '"+c.getString(c.getColumnIndex("text6"))+"');").getBytes());
                    } else {
                        out.write(("INSERT INTO kbs_sdb (district, lat, lan, text1, text2, text3, text4, text5, text6) VALUES ('"+c.getString(c.getColumnIndex("district"))+"', null, null, '"+c.getString(c.getColumnIndex("text1"))+"', '"+c.getString(c.getColumnIndex("text2"))+"', '"+c.getString(c.getColumnIndex("text3"))+"', '"+c.getString(c.getColumnIndex("text4"))+"', '"+c.getString(c.getColumnIndex("text5"))+"', '"+c.getString(c.getColumnIndex("text6"))+"');").getBytes());

                    }
                } while (c.moveToNext());
            }
            out.close();
            Log.e("KBS", "result size: "+i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
