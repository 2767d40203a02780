/*
 * Drives Menu_Running_Activity through its cards under Robolectric while a study is running, with
 * the inherited server receiving uploads. Launch builds and resumes a fresh activity and then
 * calls Idle. Open clicks a card on that activity and returns the newest dialog, whose text Text
 * reads by view id. App_Data writes a scheduled questionnaire time, optionally marked uploaded, to
 * feed the progress list. The tests cover the handover from the starting menu, manual activation,
 * the progress list, result upload with and without a network, the study information dialog, and
 * the tutorial, help and system links.
 */
package edu.tellelio.aas.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.collection.Information_Object;
import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;
import edu.tellelio.aas.android.core.ui.Activity.Menu_Running_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Menu_Starting_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Questionnaire_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Tutorial_Activity;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static edu.tellelio.aas.android.App_Data_Test.Helper;
import static edu.tellelio.aas.android.App_Data_Test.Idle;
import static edu.tellelio.aas.android.Study_Fixture.App;
import static edu.tellelio.aas.android.Study_Fixture.Read;
import static edu.tellelio.aas.android.Study_Fixture.Write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The running menu. */
@RunWith(RobolectricTestRunner.class)
public class Menu_Running_Test extends Study_Running {

    /**
     * Holds the activity from the latest Launch; Open and the assertions read views from it, so
     * Launch must run first. A second Launch in the same test replaces it.
     */
    private Menu_Running_Activity menu;

    /**
     * Each call builds a new activity, so a test that changes stored data can Launch again to see
     * it read afresh.
     */
    private Menu_Running_Activity Launch() {
        menu = Robolectric.buildActivity(Menu_Running_Activity.class).setup().get();
        Idle();
        return menu;
    }

    /**
     * getLatestDialog returns the most recently shown dialog, so the returned dialog is the one
     * the click opened, not an earlier one from the same test.
     */
    private Dialog Open(int card) {
        menu.findViewById(card).performClick();
        Idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The id must name a TextView inside the dialog; another widget type makes the cast fail.
     */
    private static String Text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Writes an Activator row whose Value is a questionnaire time in milliseconds. When upload is
     * 1, the stored copy is found again by that Value, its Upload flag is set to 1, and it is
     * written back through Local_DB_Controller.Update between Open_DB and Close_DB.
     */
    private static void App_Data(long millis, int upload) {
        App_Data_Object row = new App_Data_Object(0, 15, 77, "Activator", "" + millis, "2026-01-01 00:00:00", 0);
        Write(row);
        if (upload == 1) {
            App_Data_Object stored = (App_Data_Object) Read("App_Data", "Value", "" + millis).get(0);
            stored.Set_Upload(1);
            Local_DB_Controller db = new Local_DB_Controller(App());
            db.Open_DB();
            db.Update(Collections.<i_DB_Table>singletonList(stored));
            db.Close_DB();
        }
    }

    @Test
    public void opening_closes_the_starting_menu_and_shows_the_progress_card() {
        // The starting menu is built first so the test can observe that launching the running menu
        // finishes it.
        Menu_Starting_Activity starting = Robolectric.buildActivity(Menu_Starting_Activity.class).setup().get();
        Launch();

        assertTrue(starting.isFinishing());
        // getBoolean defaults to false here, so a missing Study_Started key fails the check just
        // as a false value would.
        assertTrue(Helper().getBoolean("Study_Started", false));
        // Without manual activation the progress card is shown and the questionnaire card is
        // hidden; the next test checks the reverse.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.activity_menu_running__progress_layout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.activity_menu_running__questionnaire_layout).getVisibility());

        // Back asks first.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(App().getString(R.string.Dialog_Exit), Study_Fixture.Message(Study_Fixture.Latest_Alert()));
        // The positive answer to the exit dialog is what finishes the running menu.
        Study_Fixture.Answer_Latest_Alert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void with_manual_activation_the_questionnaire_card_opens_the_questionnaire() {
        // The flag is committed before Launch so the activity already sees manual activation when
        // it lays out its cards.
        Helper().edit().putBoolean("Activator_Manual", true).commit();
        Launch();

        assertEquals(View.GONE, menu.findViewById(R.id.activity_menu_running__progress_layout).getVisibility());
        menu.findViewById(R.id.activity_menu_running__questionnaire_layout).performClick();
        // The questionnaire card starts Questionnaire_Activity directly; getNextStartedActivity
        // takes the first intent the menu started.
        assertEquals(Questionnaire_Activity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progress_lists_past_times_oldest_first_with_their_outcome() {
        Launch();
        // With no App_Data rows yet, the progress dialog shows a fixed message instead of a list.
        Dialog none = Open(R.id.activity_menu_running__progress_layout);
        assertEquals("No Questionnaires were opened", Text(none, R.id.Content_TextView__TextView));
        none.dismiss();

        long now = System.currentTimeMillis();
        App_Data(now - 3600000, 1);
        App_Data(now - 7200000, 0);
        App_Data(now + 3600000, 0);
        String progress = Text(Open(R.id.activity_menu_running__progress_layout), R.id.Content_TextView__TextView);

        // Splitting on one or more newlines drops any blank lines between entries, and trim
        // removes leading and trailing ones, so exactly two entries remain.
        String[] lines = progress.trim().split("\n+");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].startsWith("1.") && lines[0].endsWith("failure"));
        assertTrue(lines[1], lines[1].startsWith("2.") && lines[1].endsWith("success"));
    }

    @Test
    public void results_are_counted_and_uploaded_with_the_participant() throws Exception {
        // Two results for questions 401 and 402, both with Upload 0, make the dialog report a
        // count of 2.
        Write(new Result_Object(0, 5, 401, "1", "2026-01-01 00:00:00", "2026-01-01 00:00:05", 0));
        Write(new Result_Object(0, 5, 402, "4", "2026-01-01 00:00:06", "2026-01-01 00:00:09", 0));
        Launch();

        Dialog results = Open(R.id.activity_menu_running__results);
        assertEquals("2 " + App().getString(R.string.Dialog_Results_Not_Pushed), Text(results, R.id.Content_Results__TextView));
        // The listener is registered before the click so the push cannot finish unnoticed; the
        // test then waits on its flag.
        AtomicBoolean pushed = Study_Fixture.Listen_For_Tables_Pushed();
        results.findViewById(R.id.Content_Results__Button_Upload).performClick();
        Study_Fixture.Wait_For(pushed::get);

        // The server holds both results and the participant with code a08ups. Every local Result
        // row and the Participant row now carry Upload 1.
        assertEquals(2, server.Rows("Results").length());
        assertEquals("a08ups", server.Rows("Participants").getJSONObject(0).getString("Code"));
        for (i_DB_Table x : Read("Results")) assertEquals(1, ((Result_Object) x).getUpload());
        assertEquals(1, ((Participant_Object) Read("Participants").get(0)).getUpload());

        // With nothing left to push, reopening the dialog shows the pushed message and disables
        // the upload button.
        Dialog again = Open(R.id.activity_menu_running__results);
        assertEquals(App().getString(R.string.Dialog_Results_Pushed), Text(again, R.id.Content_Results__TextView));
        assertFalse(again.findViewById(R.id.Content_Results__Button_Upload).isEnabled());
    }

    @Test
    public void without_a_network_nothing_is_uploaded() {
        Write(new Result_Object(0, 5, 401, "1", "2026-01-01 00:00:00", "2026-01-01 00:00:05", 0));
        Launch();
        ConnectivityManager manager = (ConnectivityManager) App().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection when the upload is pressed.
        shadowOf(manager).setActiveNetworkInfo(null);

        Open(R.id.activity_menu_running__results).findViewById(R.id.Content_Results__Button_Upload).performClick();

        // The click only shows the no-internet toast: the server receives no Results rows and the
        // local row keeps Upload 0.
        assertEquals(App().getString(R.string.Toast_No_Internet_No_Upload), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.Rows("Results").length());
        assertEquals(0, ((Result_Object) Read("Results").get(0)).getUpload());
    }

    @Test
    public void study_information_shows_the_information_row() {
        Launch();
        // The study dialog joins the Information row's fields, with the address parts on separate
        // lines in the order street, country, postcode, city.
        String text = Text(Open(R.id.activity_menu_running__study), R.id.Content_TextView__TextView);
        assertTrue(text, text.contains("Dr. Jane Doe") && text.contains("study@university.example")
                && text.contains("Main Street 1\nGermany\n12345\nBerlin"));

        // Empty parts show "not available".
        Write(new Information_Object(2, 15, "Dr. Doe", "doe@university.example", "", "", "", 0, "", "2026-01-01 00:00:00"));
        // After a row with Idx 2 is written with empty strings for the description and address
        // parts, a new Launch shows "not available" under both headings.
        Launch();
        text = Text(Open(R.id.activity_menu_running__study), R.id.Content_TextView__TextView);
        assertTrue(text, text.contains("Description\nnot available") && text.contains("Address\nnot available"));

        // A study without an Information row still shows the dialog.
        Local_DB_Controller db = new Local_DB_Controller(App());
        // Every Information row is deleted straight through the writable database, and the dialog
        // still opens with the same "not available" fallbacks.
        db.getWritableDatabase().delete("Information", null, null);
        db.close();
        Launch();
        text = Text(Open(R.id.activity_menu_running__study), R.id.Content_TextView__TextView);
        assertTrue(text, text.contains("Description\nnot available") && text.contains("Address\nnot available"));
    }

    @Test
    public void tutorial_help_and_system_open_their_pages() {
        Launch();
        menu.findViewById(R.id.activity_menu_running__tutorials).performClick();
        // The tutorial card starts Tutorial_Activity with the "Tutorial" extra naming the
        // questionnaire tutorial.
        Intent tutorial = shadowOf(menu).getNextStartedActivity();
        assertEquals(Tutorial_Activity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("Tutorial_Questionnaire", tutorial.getStringExtra("Tutorial"));

        // The help and system cards each start an ACTION_VIEW intent; the startsWith check on the
        // scheme accepts both http and https.
        for (int card : new int[]{R.id.activity_menu_running__help, R.id.activity_menu_running__system}) {
            menu.findViewById(card).performClick();
            Intent page = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getData().getScheme().startsWith("http"));
        }
    }
}
