/*
 * Checks that the first helper copies the bundled database with the expected row counts in its
 * three tables. It also checks that a second helper finds the file and keeps rows written after
 * the copy.
 */
package com.taltalix.quotepad;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalDbOpenHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void assetIsCopiedOnceAndFavouritesSurvive() {
        // The file must be absent here so that the constructor below performs the copy.
        assertFalse(context.getDatabasePath("qoutes.sqlite3").exists());
        ExternalDbOpenHelper helper = new ExternalDbOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(3055, DatabaseUtils.queryNumEntries(db, "quotes"));
        assertEquals(6295, DatabaseUtils.queryNumEntries(db, "bashim"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "stars"));
        ContentValues cv = new ContentValues();
        cv.put("name", "Ошо");
        cv.put("quote", "Цитата 800");
        cv.put("star", 799);
        db.insert("stars", null, cv);
        helper.close();

        // The file now exists, so this constructor skips the copy and the favourite inserted above
        // is still found.
        SQLiteDatabase again = new ExternalDbOpenHelper(context, "qoutes.sqlite3").openDataBase();
        assertEquals(1, DatabaseUtils.queryNumEntries(again, "stars", "star = 799"));
    }
}
