/*
 * Robolectric tests of the shelter database: seeding on first open, rebuilding on a version
 * change, a failed seed leaving nothing behind, cursors closed after each query, the service's
 * sampled and region queries, create, read, update and delete of shelters, and per-language
 * encyclopedia texts. After each test the DatabaseHelper singleton is closed and cleared by
 * reflection, so the next test seeds its own database. The static ids helpers turn results into
 * sorted id sets, so comparisons ignore order, and KBSMapTest uses them too.
 */
package com.elrolin.kbs.persistent.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import com.elrolin.kbs.R;
import com.elrolin.kbs.core.map.ShelterItem;
import com.elrolin.kbs.persistent.dao.helper.DatabaseHelper;
import com.elrolin.kbs.persistent.dao.service.encyclopedia.EncyclopediaLanguagesDAOServiceImpl;
import com.elrolin.kbs.persistent.dao.service.shelter.ShelterItemDAOServiceImpl;
import com.elrolin.kbs.service.IShelterItemService;
import com.elrolin.kbs.service.ShelterItemServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The shelter database with its 26 seeded rows, through the DAOs and the shelter service. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Queries run with the language code "uk".
   */
  private final ShelterItemDAOServiceImpl dao = new ShelterItemDAOServiceImpl(context, "uk");

  /**
   * DatabaseHelper keeps one helper, bound to the first test's Context, for the whole JVM: closing
   * and forgetting it gives the next test the app's first open on its own new data folder.
   */
  @After
  public void closeDatabase() throws Exception {
    forgetTheDatabaseHelper();
  }

  /**
   * Reads and clears the private static field by reflection. It does nothing when no helper is
   * held, so it can be called both before and after a test.
   */
  public static void forgetTheDatabaseHelper() throws Exception {
    Field helper = DatabaseHelper.class.getDeclaredField("helper");
    helper.setAccessible(true);
    if (helper.get(null) != null) {
      ((DatabaseHelper) helper.get(null)).close();
      helper.set(null, null);
    }
  }

  @Test
  public void firstOpenSeedsTheTablesAndAVersionChangeRebuildsThem() {
    // The first writable open runs the seeding, which fills kbs_sdb with 26 rows and leaves the
    // languages table empty.
    SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
    assertEquals(26, DatabaseUtils.queryNumEntries(db, "kbs_sdb"));
    assertEquals(0, DatabaseUtils.queryNumEntries(db, "kbs_encyclopedia_languages"));
    // A 27th row, which the upgrade below must remove by rebuilding the table back to the 26
    // seeded rows.
    dao.createShelterItem(new ShelterItem());
    DatabaseHelper.getInstance(context).onUpgrade(db, Const.DB_VERSIONS, Const.DB_VERSIONS + 1);
    assertEquals(26, DatabaseUtils.queryNumEntries(db, "kbs_sdb"));
  }

  @Test
  public void aFailingSeedLineFailsTheFirstOpenWholeAndClosesTheResource() throws Exception {
    // An array so the anonymous stream can record its close.
    final boolean[] closed = {false};
    // The first statement is valid. The second names a column that does not exist, so the seed
    // fails after one row is already in.
    final InputStream seed = new ByteArrayInputStream(
        "INSERT INTO kbs_sdb (district) VALUES ('Подільський');\nINSERT INTO kbs_sdb (nowhere) VALUES (1);\n".getBytes("UTF-8")) {
      @Override
      public void close() {
        closed[0] = true;
      }
    };
    // Returns the two-line seed for any raw resource id, so the helper seeds from it instead of
    // the real file.
    Context badSeed = new ContextWrapper(context) {
      @Override
      public Resources getResources() {
        Resources resources = super.getResources();
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
          @Override
          public InputStream openRawResource(int id) {
            return seed;
          }
        };
      }
    };
    // The next getInstance must build a new helper with badSeed, not return the one already held.
    forgetTheDatabaseHelper();
    try {
      DatabaseHelper.getInstance(badSeed).getWritableDatabase();
      fail("a seed line failed, yet the database opened");
    } catch (SQLException expected) {
    }
    // The seed stream is closed even though the open failed.
    assertTrue(closed[0]);
    forgetTheDatabaseHelper();
    // Nothing of the failed first open stayed, so the next open seeds the whole resource.
    assertEquals(26, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context).getWritableDatabase(), "kbs_sdb"));
  }

  @Test
  public void theShelterQueriesCloseTheirCursors() throws Exception {
    // Opening and seeding first through the real helper keeps the seeding's own cursors out of the
    // count.
    DatabaseHelper.getInstance(context).getWritableDatabase();
    final List<Cursor> cursors = new ArrayList<Cursor>();
    // Records every cursor the queries create, so the test can check afterwards that each one was
    // closed.
    final SQLiteDatabase.CursorFactory counting = new SQLiteDatabase.CursorFactory() {
      @Override
      public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
        Cursor cursor = new SQLiteCursor(driver, table, query);
        cursors.add(cursor);
        return cursor;
      }
    };
    // Same file name and version as the database already created, so onCreate and onUpgrade are
    // never needed and are left empty.
    final SQLiteOpenHelper countingHelper = new SQLiteOpenHelper(context, Const.DB_NAME, counting, Const.DB_VERSIONS) {
      @Override
      public void onCreate(SQLiteDatabase db) {
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
    ShelterItemDAOServiceImpl counted = new ShelterItemDAOServiceImpl(context, "uk") {
      {
        // The instance initializer swaps in the counting helper through the DAO's dbHelper field.
        dbHelper = countingHelper;
      }
    };
    counted.getShelterItems();
    counted.getShelterItemsByLocation(false, 50.44, 30.51, 50.46, 30.55);
    counted.getAllShelterItems();
    countingHelper.close();
    // Three queries, three cursors, each of them closed.
    assertEquals(3, cursors.size());
    for (Cursor cursor : cursors) {
      assertTrue(cursor.isClosed());
    }
  }

  @Test
  public void sampledAndRegionQueries() throws Exception {
    IShelterItemService service = new ShelterItemServiceImpl(context);
    // ROWIDs ending in 5, and every bomb shelter (4, 9, 13, 16, 19, 23).
    assertEquals(ids(4, 5, 9, 13, 15, 16, 19, 23, 25), ids(service.getShelterItems("uk")));
    // Rows 4, 2 and 1 lie on the box's south, west and north edges, row 4 on its east edge too.
    assertEquals(ids(1, 2, 4), ids(service.getShelterItemsByLocation("uk", false, 50.4436, 30.5226, 50.4501, 30.5335)));
    // Of the box's rows 1, 2, 3, 4, 5 and 10, the sample keeps the bomb shelter 4 and row 5.
    assertEquals(ids(4, 5), ids(service.getShelterItemsByLocation("uk", true, 50.44, 30.51, 50.46, 30.55)));
    assertEquals(26, service.getAllShelterItems("uk").size());
  }

  @Test
  public void shelterUpdateCreateReadDeleteAndInsertFromFile() throws Exception {
    ShelterItem shelter = dao.getShelterItemByShelterItemId(7);
    shelter.setLat(50.5);
    shelter.setLng(30.6);
    // Returns the number of rows changed. Only the coordinates were changed, so the description
    // read back stays as seeded.
    assertEquals(1, new ShelterItemServiceImpl(context).updateShelterItem(shelter));
    assertEquals(30.6, dao.getShelterItemByShelterItemId(7).getLng(), 1e-5);
    assertEquals("Підвальне приміщення житлового будинку", dao.getShelterItemByShelterItemId(7).getDescription());

    int id = (int) dao.createShelterItem(shelter);
    // The first new id after the 26 seeded rows.
    assertEquals(27, id);
    assertEquals(50.5, dao.getShelterItemByShelterItemId(id).getLat(), 1e-5);
    assertEquals(shelter.getAddress(), dao.getShelterItemByShelterItemId(id).getAddress());
    assertEquals(1, dao.deleteShelterItemByShelterItemId(id));
    // After the delete, a read of that id returns null.
    assertNull(dao.getShelterItemByShelterItemId(id));

    // Runs the seed resource again, adding its 26 rows to the 26 already there, for 52 in all.
    assertEquals(26, dao.insertFromFile(context, R.raw.kbs_sdb));
    assertEquals(52, dao.getAllShelterItems().size());
  }

  @Test
  public void encyclopediaTextsPerLanguageColumn() {
    EncyclopediaLanguagesDAOServiceImpl texts = new EncyclopediaLanguagesDAOServiceImpl(context, "ua");
    // The text goes in the "en" column. Updating the "ua" column below leaves "en" as it was.
    int id = (int) texts.createLanguageRecord("Shelter", "en");
    assertEquals("Shelter", texts.getLanguageRecordByDBId(id, "en"));
    assertEquals(1, texts.updateLanguageRecord(id, "Укриття", "ua"));
    assertEquals("Укриття", texts.getLanguageRecordByDBId(id, "ua"));
    assertEquals("Shelter", texts.getLanguageRecordByDBId(id, "en"));
    assertEquals(1, texts.deleteLanguageRecordById(id));
    assertNull(texts.getLanguageRecordByDBId(id, "en"));
  }

  /**
   * A TreeSet, so order and duplicates do not affect comparisons.
   */
  public static Set<Integer> ids(Integer... ids) {
    return new TreeSet<Integer>(Arrays.asList(ids));
  }

  public static Set<Integer> ids(List<ShelterItem> shelters) {
    Set<Integer> ids = new TreeSet<Integer>();
    for (ShelterItem shelter : shelters) {
      ids.add(shelter.get_id());
    }
    return ids;
  }
}
