/*
 * Drives the study server through the app's own DB_Factory and Json_Parser. The proxy setting
 * sends every request to a server started fresh for each test and stopped after it. Downloads are
 * checked by their key. Uploads are checked on both sides: the rows the server stores and the
 * local row's upload mark.
 */
package edu.tellelio.aas.android;

import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.collection.Trial_Object;
import edu.tellelio.aas.android.core.util.DB_Factory;
import edu.tellelio.aas.android.core.util.Json_Parser;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import experiencesampling.Study_Server;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static edu.tellelio.aas.android.Study_Fixture.App;
import static edu.tellelio.aas.android.Study_Fixture.Read;
import static edu.tellelio.aas.android.Study_Fixture.Write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The study server, as the app's DB_Factory reaches it. */
@RunWith(RobolectricTestRunner.class)
public class Study_Server_Test {

    private Study_Server server;

    @Before
    public void Start() throws Exception {
        server = Study_Fixture.Start_Server();
    }

    @After
    public void Stop() {
        server.Stop();
    }

    @Test
    public void selects_answer_the_rows_whose_key_matches() throws Exception {
        // The key "41" is matched against each question's Ref_Block, so both rows returned belong
        // to block 41. An unmatched key gives an empty list.
        List<i_DB_Table> questions = DB_Factory.Download("Questions", "41");
        assertEquals(2, questions.size());
        for (i_DB_Table x : questions) assertEquals(41, ((Question_Object) x).getRef_Block());
        assertEquals(0, DB_Factory.Download("Questions", "99").size());

        HashMap<String, String> unknown = new HashMap<>();
        unknown.put("Tag", "Select_Everything");
        // The request goes through the proxy to the local server, which answers an unknown tag
        // with Success 0.
        assertEquals(0, new Json_Parser().Make_Http_Request("http://server.example/experiencesampling/Select_Tables.php", unknown).getInt("Success"));
    }

    @Test
    public void inserts_store_rows_not_yet_uploaded_and_the_app_marks_them() throws Exception {
        Participant_Object participant = new Participant_Object(7, 15, "\"Phone\"", "a08ups", 0, "", "2026-01-01 00:00:00", 0);
        Write(participant);

        // A true result comes with two effects checked next: the local row is marked 1 and the
        // server holds the participant.
        assertTrue(DB_Factory.Upload(participant, App()));
        assertEquals(1, ((Participant_Object) Read("Participants").get(0)).getUpload());
        assertEquals("a08ups", server.Rows("Participants").getJSONObject(0).getString("Code"));

        // Marked rows are not sent again.
        server.Rows("Participants").remove(0);
        // The server's copy was removed first, so an empty table here shows that no second insert
        // arrived.
        assertFalse(DB_Factory.Upload(participant, App()));
        assertEquals(0, server.Rows("Participants").length());

        // A row that the server refuses stays unmarked.
        Trial_Object refused = new Trial_Object(9, 7, 15, null, 0);
        // This trial is built with a null field and never written locally. The upload returns
        // false, and the server keeps no Trials row.
        assertFalse(DB_Factory.Upload(refused, App()));
        assertEquals(0, server.Rows("Trials").length());

        Result_Object result = new Result_Object(0, 9, 401, "1", "2026-01-01 00:00:00", "2026-01-01 00:00:01", 0);
        Write(result);
        // The result is read back, so the uploaded object carries what the local DB stored for it.
        // The mark is then checked on that stored row.
        Result_Object stored = (Result_Object) Read("Results").get(0);
        assertTrue(DB_Factory.Upload(stored, App()));
        assertEquals(1, ((Result_Object) Read("Results").get(0)).getUpload());
    }
}
