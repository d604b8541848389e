/*
 * Creates and upgrades the app's SQLite database through one shared helper. Table DDL and table
 * names are held in insertion-ordered static sets filled once at class load. onCreate runs the DDL
 * in that order, then executes initial rows from a raw resource, one SQL statement per line. Any
 * version change drops every listed table and rebuilds it, so stored rows are replaced by the
 * shipped data. getInstance lazily builds a single anonymous subclass whose table hooks return
 * null.
 */
package com.elrolin.kbs.persistent.dao.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrolin.kbs.R;
import com.elrolin.kbs.persistent.dao.Const;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.LinkedHashSet;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

   private Context context;
   private static DatabaseHelper helper;
   // All update SQL sequentially stored into this collection
   static HashSet<String> sqls = new LinkedHashSet<String>();
   /**
    * Names to drop on upgrade; each table created by sqls must be listed here, or an upgrade
    * leaves it in place and the rerun CREATE TABLE fails because it already exists.
    */
   static HashSet<String> tablesNames = new LinkedHashSet<String>();


   static {
      sqls.add( "CREATE TABLE kbs_sdb ( \n" +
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
                   ");\n");

      sqls.add( "CREATE TABLE kbs_encyclopedia_languages ( \n" +
              "    _id  INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,\n" +
              "    en              TEXT,\n" +
              "    ru              TEXT,\n" +
              "    ua              TEXT\n" +
              "); \n");

      tablesNames.add("kbs_sdb");
      tablesNames.add("kbs_encyclopedia_languages");

   }

   public DatabaseHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version ) {
      // Name and version always come from Const, whatever the caller passes; raising DB_VERSIONS
      // above the stored version is what triggers onUpgrade.
      super( context, Const.DB_NAME, null, Const.DB_VERSIONS.intValue() );
      this.context = context;
   }

   /**
    * Synchronized so two threads can't both see null and build two helpers; the first caller's
    * context is the one kept for reading the raw resource.
    */
   public static synchronized DatabaseHelper getInstance( Context context ) {

      if ( helper == null ) {
         helper = new DatabaseHelper( context, Const.DB_NAME, null, Const.DB_VERSIONS.intValue() ) {

            @Override
            protected String getDBTableName() {
               return null;
            }

            @Override
            protected String getDBTableCreator() {
               return null;
            }

            @Override
            protected String getDBTableTriggers() {
               return null;
            }

            @Override
            protected String getDBTableIndexes() {
               return null;
            }
         };
      }

      return helper;
   }

   abstract protected String getDBTableName();

   abstract protected String getDBTableCreator();

   abstract protected String getDBTableTriggers();

   abstract protected String getDBTableIndexes();

   @Override
   public void onCreate(SQLiteDatabase sqLiteDatabase) {
      // Adding this DB sql
      for (String sql : sqls) {
         sqLiteDatabase.execSQL(sql);
      }
      // Read and execute additional SQL (initial data)


      InputStream insertsStream = this.context.getResources().openRawResource(R.raw.kbs_sdb);
      BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));
      try {
         // ready() ends the loop once the reader reports no more input; each line is executed as a
         // whole statement, so a statement must not span lines.
         while (insertReader.ready()) {
            String insertStmt = insertReader.readLine();
            sqLiteDatabase.execSQL(insertStmt);
         }
      } catch (Exception e) {
         // Fails the first open, so SQLiteOpenHelper rolls back the tables and the rows before it.
         throw new SQLException(e.getMessage());
      } finally {
         try {
            // Closing in finally releases the resource stream on both success and failure.
            insertReader.close();
         } catch (IOException e) { }
      }

   }

   @Override
   public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
      // Drop tables if upgrading
      for (String tablesName : tablesNames) {
         // IF EXISTS lets the drop succeed even when a table was never created.
         sqLiteDatabase.execSQL( "DROP TABLE IF EXISTS " + tablesName );
      }

      // Recreating also reloads the initial rows from the raw resource.
      onCreate( sqLiteDatabase );
   }
}
