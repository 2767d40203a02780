package edu.tellelio.aas.android;

import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.collection.Screen_Object;
import edu.tellelio.aas.android.core.collection.Trial_Object;
import edu.tellelio.aas.android.core.util.DB_Factory;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import experiencesampling.Study_Server;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static edu.tellelio.aas.android.Study_Fixture.App;
import static edu.tellelio.aas.android.Study_Fixture.Read;
import static edu.tellelio.aas.android.Study_Fixture.Write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of DB_Factory that the jobs read and upload through. */
@RunWith(RobolectricTestRunner.class)
public class DB_Factory_Test {

    private static Screen_Object Screen(long idx, String type, String header) {
        return new Screen_Object(idx, 15, type, header, "Body", "2026-01-01 00:00:00");
    }

    @Test
    public void reads_a_whole_table_by_idx_one_column_or_a_manual_query() {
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
        assertEquals(3, ((Screen_Object) Read("Screens", "Header", "O'Brien").get(0)).getIdx());
        assertEquals(2, ((Screen_Object) Read("Screens", "Idx", "2").get(0)).getIdx());

        // Manual_Query takes the value as the whole statement.
        List<i_DB_Table> manual = Read("Screens", "Manual_Query", "SELECT * FROM Screens WHERE Idx > 1 ORDER BY Idx DESC");
        assertEquals(2, manual.size());
        assertEquals(3, ((Screen_Object) manual.get(0)).getIdx());
    }

    @Test
    public void upload_sends_only_rows_not_yet_uploaded_and_marks_them() throws Exception {
        Study_Server server = Study_Fixture.Start_Server();
        try {
            Participant_Object participant = new Participant_Object(7, 15, "\"Phone\"", "a08ups", 0, "", "2026-01-01 00:00:00", 0);
            Write(participant);

            assertTrue(DB_Factory.Upload(participant, App()));
            assertEquals(1, ((Participant_Object) Read("Participants").get(0)).getUpload());
            assertEquals("a08ups", server.Rows("Participants").getJSONObject(0).getString("Code"));

            // Marked rows are not sent again.
            server.Rows("Participants").remove(0);
            assertFalse(DB_Factory.Upload(participant, App()));
            assertEquals(0, server.Rows("Participants").length());

            // A row that the server refuses stays unmarked.
            Trial_Object refused = new Trial_Object(9, 7, 15, null, 0);
            assertFalse(DB_Factory.Upload(refused, App()));
            assertEquals(0, server.Rows("Trials").length());

            Result_Object result = new Result_Object(0, 9, 401, "1", "2026-01-01 00:00:00", "2026-01-01 00:00:01", 0);
            Write(result);
            Result_Object stored = (Result_Object) Read("Results").get(0);
            assertTrue(DB_Factory.Upload(stored, App()));
            assertEquals(1, ((Result_Object) Read("Results").get(0)).getUpload());
        } finally {
            server.Stop();
        }
    }
}
