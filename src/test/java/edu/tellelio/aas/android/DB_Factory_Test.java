/*
 * Exercises the read forms of DB_Factory through the fixture's Write and Read helpers, with
 * Screen_Object rows as sample data. The first test covers a whole-table read, single-column
 * filters and a raw statement passed through Manual_Query. The second test builds its own
 * in-memory SQLiteDatabase with a cursor factory that records each cursor it creates. It then
 * calls the explicit-database form of Read and checks that the cursor is closed once Read returns.
 */
package edu.tellelio.aas.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import edu.tellelio.aas.android.core.collection.Screen_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;
import edu.tellelio.aas.android.core.util.DB_Factory;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static edu.tellelio.aas.android.Study_Fixture.App;
import static edu.tellelio.aas.android.Study_Fixture.Read;
import static edu.tellelio.aas.android.Study_Fixture.Write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The read forms of DB_Factory that every job reads the local DB through. */
@RunWith(RobolectricTestRunner.class)
public class DB_Factory_Test {

    /**
     * Only Idx, Type and Header vary between rows, and those are the columns the queries below
     * filter and sort on; the study ref, body and timestamp are fixed.
     */
    private static Screen_Object Screen(long idx, String type, String header) {
        return new Screen_Object(idx, 15, type, header, "Body", "2026-01-01 00:00:00");
    }

    @Test
    public void reads_a_whole_table_by_idx_one_column_or_a_manual_query() {
        // Rows are written out of Idx order (3, 1, 2), so finding "First" at position 0 and row 3
        // at position 2 proves the read sorts by Idx rather than keeping insertion order.
        Write(Screen(3, "End", "O'Brien"));
        Write(Screen(1, "Start", "First"));
        Write(Screen(2, "End", "Second"));

        // Idx "0" selects the whole table in Idx order.
        List<i_DB_Table> all = Read("Screens");
        assertEquals(3, all.size());
        assertEquals("First", ((Screen_Object) all.get(0)).getHeader());
        assertEquals("O'Brien", ((Screen_Object) all.get(2)).getHeader());

        // Any other column and value select the matching rows; the value is a parameter.
        assertEquals(2, Read("Screens", "Type", "End").size());
        // The header with an apostrophe is matched exactly, which shows the value reaches SQLite
        // as a bound argument rather than as part of the statement text.
        assertEquals(3, ((Screen_Object) Read("Screens", "Header", "O'Brien").get(0)).getIdx());
        assertEquals(2, ((Screen_Object) Read("Screens", "Idx", "2").get(0)).getIdx());

        // Manual_Query takes the value as the whole statement.
        List<i_DB_Table> manual = Read("Screens", "Manual_Query", "SELECT * FROM Screens WHERE Idx > 1 ORDER BY Idx DESC");
        // Idx > 1 with DESC returns rows 3 then 2, so the list has two entries and the first has
        // Idx 3.
        assertEquals(2, manual.size());
        assertEquals(3, ((Screen_Object) manual.get(0)).getIdx());
    }

    @Test
    public void a_read_closes_its_cursor() {
        final List<Cursor> opened = new ArrayList<>();
        // The factory creates the usual SQLiteCursor but keeps a reference to each one, so the
        // test can inspect the cursor after DB_Factory has finished with it.
        SQLiteDatabase db = SQLiteDatabase.create((database, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            opened.add(cursor);
            return cursor;
        });
        // onCreate builds the app's schema on this database, so the Screens table exists before
        // the insert.
        new Local_DB_Controller(App()).onCreate(db);
        db.insert("Screens", null, Screen(1, "Start", "First").Write());

        // Idx "0" reads the whole table, which holds the single inserted row.
        assertEquals(1, DB_Factory.Read("Screens", "Idx", "0", db).size());
        // Exactly one cursor was opened by the read, and it must already be closed when Read
        // returns.
        assertEquals(1, opened.size());
        assertTrue(opened.get(0).isClosed());
        db.close();
    }
}
