/*
 * Tests the participant-code screen reached from the starting menu's start button. Before each
 * test the fixture starts a study server and downloads the study, which yields the starting menu;
 * after each test the server is stopped. Open_Participant_Screen follows the start button to
 * Participant_Activity. Enter types a code and presses the footer button, then returns whatever
 * intent was started, or null when the code is refused. The tests cover storing and replacing a
 * valid code, the code pattern, and the exit dialog on back.
 */
package edu.tellelio.aas.android;

import android.content.Intent;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.ui.Activity.App_Data_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Menu_Starting_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Participant_Activity;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import experiencesampling.Study_Server;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static edu.tellelio.aas.android.Study_Fixture.Read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The participant code. */
@RunWith(RobolectricTestRunner.class)
public class Participant_Test {

    /**
     * Started in Download and stopped in Stop, so each test gets its own server.
     */
    private Study_Server server;
    private Menu_Starting_Activity menu;

    @Before
    public void Download() throws Exception {
        server = Study_Fixture.Start_Server();
        menu = Study_Fixture.Download_Study();
    }

    @After
    public void Stop() {
        server.Stop();
    }

    /**
     * The new Participant_Activity is built from the exact intent the start button sent, so any
     * extras it carries reach the screen.
     */
    private Participant_Activity Open_Participant_Screen() {
        menu.findViewById(R.id.activity_menu_starting__start).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Participant_Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Participant_Activity.class, next).setup().get();
    }

    /**
     * getNextStartedActivity returns null when nothing was started, which is how the invalid-code
     * test detects a refusal.
     */
    private Intent Enter(Participant_Activity activity, String code) {
        ((EditText) activity.findViewById(R.id.Activity_Participant__EditText_Code)).setText(code);
        activity.findViewById(R.id.Component_Footer__Button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void a_valid_code_is_stored_as_the_participant_and_opens_the_schedule() {
        Participant_Activity activity = Open_Participant_Screen();

        Intent next = Enter(activity, "a08ups");

        // A valid code creates exactly one Participant row, linked to study 15 with Upload 0. The
        // screen then starts App_Data_Activity and finishes itself.
        List<i_DB_Table> participants = Read("Participants");
        assertEquals(1, participants.size());
        Participant_Object participant = (Participant_Object) participants.get(0);
        assertEquals("a08ups", participant.getCode());
        assertEquals(15, participant.getRef_Study());
        assertEquals(0, participant.getUpload());
        assertEquals(App_Data_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Coming back and saving another code updates that participant.
        Enter(Open_Participant_Screen(), "b12xyz");
        // A second screen opened from the same menu saves "b12xyz" over the first code: there is
        // still one row, and it keeps the same Idx.
        participants = Read("Participants");
        assertEquals(1, participants.size());
        assertEquals("b12xyz", ((Participant_Object) participants.get(0)).getCode());
        assertEquals(participant.getIdx(), ((Participant_Object) participants.get(0)).getIdx());
    }

    @Test
    public void the_code_must_be_a_letter_two_digits_and_three_letters() {
        Participant_Activity activity = Open_Participant_Screen();

        // Each case breaks the pattern one way: empty, one digit, two leading letters, two
        // trailing letters, four trailing letters, a digit first, or a digit among the last three.
        for (String invalid : new String[]{"", "a8ups", "ab8ups", "a08up", "a08upsx", "108ups", "a08u2s"}) {
            assertNull(invalid, Enter(activity, invalid));
            // Every refusal shows the same toast and starts nothing.
            assertEquals("Invalid Code Input", ShadowToast.getTextOfLatestToast());
        }
        // No refused code reaches the database.
        assertEquals(0, Read("Participants").size());
        // The screen stays open after refusals. In the last Enter below, "B 12 XYZ" is checked as
        // "B12XYZ" and passes.
        assertFalse(activity.isFinishing());

        // Spaces are ignored when checking, and capitals count as letters.
        assertEquals(App_Data_Activity.class.getName(), Enter(activity, "B 12 XYZ").getComponent().getClassName());
    }

    @Test
    public void back_opens_the_exit_dialog_and_yes_closes() {
        Participant_Activity activity = Open_Participant_Screen();

        // Back does not finish directly: it shows the exit dialog, and the activity stays open
        // until the positive answer.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.Dialog_Exit), Study_Fixture.Message(Study_Fixture.Latest_Alert()));
        assertFalse(activity.isFinishing());

        Study_Fixture.Answer_Latest_Alert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
