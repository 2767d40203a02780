/*
 * Runs Questionnaire_Activity end to end under Robolectric on a running study, with the inherited
 * server receiving uploads. Pages live in a ViewPager. Page finds the current page's fragment by
 * the tag FragmentPagerAdapter gives it, and View, Header, Next and Options all read through it,
 * so each test interacts only with the visible page. Further helpers write a replacement root
 * block with its questions, answer framework dialogs, and call a WebView's registered App
 * interface as a page script would. The tests cover every widget type, the warning and quit
 * screens, scheduling on leave and time-out, pause and resume, the tutorial menu, nested block
 * order and the mturk end screen.
 */
package edu.tellelio.aas.android;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import android.view.KeyEvent;

import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.collection.Block_Object;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.collection.Screen_Object;
import edu.tellelio.aas.android.core.collection.Trial_Object;
import edu.tellelio.aas.android.core.ui.Activity.Menu_Running_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Questionnaire_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Tutorial_Activity;
import edu.tellelio.aas.android.core.util.Alarm_Handler;
import edu.tellelio.aas.android.core.util.Questionnaire_Broadcast_Receiver;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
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

/** The questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class Questionnaire_Test extends Study_Running {

    /**
     * Set by each Launch, so lookups always go to the newest activity.
     */
    private Questionnaire_Activity activity;
    /**
     * Kept alongside the activity so tests can pause, resume or recreate that same instance.
     */
    private ActivityController<Questionnaire_Activity> controller;

    /**
     * The explicit intent opens the questionnaire directly, without an alarm or notification in
     * between.
     */
    Questionnaire_Activity Launch() {
        controller = Robolectric.buildActivity(Questionnaire_Activity.class, new Intent(App(), Questionnaire_Activity.class)).setup();
        activity = controller.get();
        Idle();
        return activity;
    }

    /**
     * FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so the
     * pager's current position gives the tag of the visible page.
     */
    Fragment Page() {
        ViewPager pager = activity.findViewById(R.id.Activity_Questionnaire__ViewPager);
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.Activity_Questionnaire__ViewPager + ":" + pager.getCurrentItem());
    }

    <T extends View> T View(int id) {
        // Searching the page's own view rather than the activity keeps the shared component ids of
        // neighbouring pages from matching.
        return Page().getView().findViewById(id);
    }

    /**
     * Each page's title is the text of its header component; the tests compare it to follow which
     * page is showing.
     */
    String Header() {
        return ((TextView) View(R.id.Component_Header__TextView)).getText().toString();
    }

    /**
     * Idle follows the click, so the next lookup sees the page that Next moved to.
     */
    void Next() {
        View(R.id.Component_Footer__Button).performClick();
        Idle();
    }

    /** The buttons or check boxes that a page builds from its arguments. */
    ViewGroup Options(int scroll) {
        // The scroll view holds a single layout whose children are the option views, so
        // getChildAt(0) returns that layout.
        return (ViewGroup) ((ViewGroup) View(scroll)).getChildAt(0);
    }

    /** Answers as the page's script would: App.Finish_Widget(result) on the registered object. */
    static void Finish_Widget(WebView web, String result) throws Exception {
        // The WebView registered its interface under the name "App". Reflection reaches
        // Finish_Widget, and setAccessible lets it be called even when the method or its class is
        // not public.
        Object app = shadowOf(web).getJavascriptInterface("App");
        Method finish = app.getClass().getMethod("Finish_Widget", String.class);
        finish.setAccessible(true);
        finish.invoke(app, result);
        Idle();
    }

    /**
     * Results are keyed by question ref; if a question has several rows, the last one read wins.
     */
    static Map<Long, String> Results() {
        Map<Long, String> results = new HashMap<>();
        for (i_DB_Table x : Read("Results")) results.put(((Result_Object) x).getRef_Question(), ((Result_Object) x).getResult());
        return results;
    }

    @Test
    public void the_study_questionnaire_is_answered_page_by_page_and_uploaded() throws Exception {
        // The Activator row lies 600000 ms (ten minutes) in the past; its Upload flag is checked
        // after the questionnaire ends.
        long previous_Alarm = System.currentTimeMillis() - 600000;
        Write(new App_Data_Object(0, 15, 77, "Activator", "" + previous_Alarm, "2026-01-01 00:00:00", 0));
        Launch();

        // Opening broadcasts ACTION_CANCEL_NOTIFICATION_TIMER and writes a single Trial for
        // participant 77.
        assertTrue(shadowOf(App()).getBroadcastIntents().stream().anyMatch(i -> "ACTION_CANCEL_NOTIFICATION_TIMER".equals(i.getAction())));
        List<i_DB_Table> trials = Read("Trials");
        assertEquals(1, trials.size());
        assertEquals(77, ((Trial_Object) trials.get(0)).getRef_Participant());
        assertEquals("Welcome", Header());
        Next();

        // Button: a plain option saves its index.
        assertEquals("How do you feel right now?", Header());
        // Child 1 is the second option, and its index "1" is stored for question 401.
        Options(R.id.Content_Scrollable__Layout).getChildAt(1).performClick();
        Idle();

        // Slider: Next waits for a touch; the answer is the minimum plus the progress.
        assertEquals("How stressed do you feel right now?", Header());
        // The footer stays disabled until the slider has been touched.
        assertFalse(View(R.id.Component_Footer__Button).isEnabled());
        SeekBar slider = View(R.id.Content_Slider__Slider);
        // The page fragment is itself the seek bar listener, so the test calls its start and stop
        // callbacks just as a touch would.
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) Page();
        listener.onStartTrackingTouch(slider);
        // Progress 3 is saved as "4" for question 402, since the answer is the minimum, here 1,
        // plus the progress.
        slider.setProgress(3);
        listener.onStopTrackingTouch(slider);
        Next();

        // Block 41 reads the answer "1" (Bad) and so asks the check box question first.
        assertEquals("What is weighing on you?", Header());
        // Next with no box checked shows the missing-selection toast and stays on the page.
        Next();
        assertEquals(App().getString(R.string.Toast_Selection_Missing), ShadowToast.getTextOfLatestToast());
        ViewGroup boxes = Options(R.id.Content_Scrollable_Footer__Layout);
        assertEquals(4, boxes.getChildCount());
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        ((CheckBox) boxes.getChildAt(1)).setChecked(true);
        // The first two boxes are checked. After Next, a single-choice dialog opens, and its
        // option at index 1 makes question 411 store "Work,Family,1".
        Next();
        // The dialog's scroll layout wraps one container, so the option sits two levels down.
        Dialog single = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) single.findViewById(R.id.Content_Scrollable__Layout)).getChildAt(0)).getChildAt(1).performClick();
        Idle();

        // EditText, Number: empty input is refused.
        assertEquals("How many hours did you sleep last night?", Header());
        // An empty number field is refused with the required-data toast.
        Next();
        assertEquals(App().getString(R.string.Toast_Required_Data_Missing), ShadowToast.getTextOfLatestToast());
        EditText hours = View(R.id.Content_EditText__EditText);
        hours.requestFocus();
        // The activity's current focus is set to the field as well, so the activity sees the field
        // as focused when Next is pressed.
        shadowOf(activity).setCurrentFocus(hours);
        hours.setText("7");
        Next();

        // EditText, Time: the picker fills the field.
        assertEquals("When did you get up today?", Header());
        View(R.id.Content_EditText__EditText).performClick();
        Idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime(6, 30) and OK fill the field with the zero-padded "06:30".
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle();
        assertEquals("06:30", ((EditText) View(R.id.Content_EditText__EditText)).getText().toString());
        // The time field takes no focus, so no view holds it when Next is pressed.
        shadowOf(activity).setCurrentFocus(null);
        Next();

        // Javascript: the page reports through App.Finish_Widget.
        assertEquals("Rate your day", Header());
        // The page script's answer "good" completes this page and is stored for question 422.
        Finish_Widget(View(R.id.Content_WebView__Layout), "good");

        // Screen, then the End screen.
        assertEquals("Almost done", Header());
        Next();
        assertEquals("Thank you", Header());
        // Leaving the end screen finishes the activity, so the test waits for isFinishing before
        // reading results.
        Next();

        Study_Fixture.Wait_For(activity::isFinishing);
        Map<Long, String> results = Results();
        assertEquals("1", results.get(401L));
        assertEquals("4", results.get(402L));
        assertEquals("Work,Family,1", results.get(411L));
        assertEquals("7", results.get(412L));
        assertEquals("06:30", results.get(421L));
        assertEquals("good", results.get(422L));
        // Question 403 is stored with an empty result. That makes seven result rows in all (401,
        // 402, 403, 411, 412, 421, 422), the same count the server receives.
        assertEquals("", results.get(403L));
        // Finishing raises the filled counter from 0 to 1 and marks the Activator row uploaded.
        assertEquals(1, Helper().getInt("Questionnaire_Filled_Counter", 0));
        assertEquals(1, ((App_Data_Object) Read("App_Data").get(0)).getUpload());

        // The server holds the seven results and the one trial, and every local Result row and the
        // Trial row carry Upload 1.
        assertEquals(7, server.Rows("Results").length());
        assertEquals(1, server.Rows("Trials").length());
        for (i_DB_Table x : Read("Results")) assertEquals(1, ((Result_Object) x).getUpload());
        assertEquals(1, ((Trial_Object) Read("Trials").get(0)).getUpload());
    }

    @Test
    public void a_slider_released_where_it_starts_answers_its_minimum() {
        // The root script puts only question 906 in the sequence: a slider from 1 to 7.
        Use_Root_Block("JS_Object.Set_Questionnaire_Sequence(\"90\", \"906\", \"Questions\");",
                Question(906, "Slider", "How calm are you?", "Not at all", "Very", "1", "7"));
        Launch();
        // This Next leaves the opening page and shows question 906.
        Next();

        SeekBar slider = View(R.id.Content_Slider__Slider);
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) Page();
        listener.onStartTrackingTouch(slider);
        // There is no setProgress between start and stop, so progress stays 0 and the saved answer
        // is the minimum, 1.
        listener.onStopTrackingTouch(slider);
        Next();

        assertEquals("1", Results().get(906L));
    }

    /**
     * Question text that, in this test, makes the chosen answer be kept as "Episodes" in the
     * Helper preferences.
     */
    private static final String EPISODES = "Please indicate the number of episodes in which you prepared food over the course of the last three days.";

    /** Replaces the root block: the root with the highest Idx is the one read. */
    static void Use_Root_Block(String script, Question_Object... questions) {
        // Block 90 belongs to study 15 with parent 0, and each given question is written under it.
        // Only the script decides which questions are asked and in what order.
        Write(new Block_Object(90, 15, 0, "Test", "Root", script, "2026-01-01 00:00:00"));
        for (Question_Object q : questions) Write(q);
    }

    static Question_Object Question(long idx, String widget, String indicator, String... options) {
        // Options are stored in the quoted-list form that String_Parser.List_To_String produces.
        return new Question_Object(idx, 90, widget, indicator, String_Parser.List_To_String(Arrays.asList(options)), "2026-01-01 00:00:00");
    }

    /** Types into the latest framework AlertDialog's field and presses OK. */
    static void Answer_Dialog(String text) {
        // This reads the framework AlertDialog, not a support one; the shadow's custom view is the
        // EditText the answer is typed into.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle();
    }

    @Test
    public void button_options_ask_in_dialogs_and_the_episodes_question_is_remembered() throws Exception {
        Use_Root_Block("JS_Object.Set_Questionnaire_Sequence(\"90\", \"901\", \"Questions\");"
                        + "JS_Object.Set_Questionnaire_Sequence(\"90\", \"902\", \"Questions\");"
                        + "JS_Object.Set_Questionnaire_Sequence(\"90\", \"903\", \"Questions\");"
                        + "JS_Object.Set_Questionnaire_Sequence(\"90\", \"904\", \"Questions\");"
                        + "JS_Object.Set_Questionnaire_Sequence(\"90\", \"905\", \"Questions\");",
                Question(901, "Button", EPISODES, "1", "2", "3"),
                Question(902, "Button", "For whom did you cook?", "For myself", "For myself and others", "For others only"),
                Question(903, "Button", "For whom did you cook?", "For myself", "For myself and others", "For others only"),
                Question(904, "Button", "What did you cook?", "Soup", "Others"),
                Question(905, "EditText", "Episode", "mturk"));
        // The five script calls queue questions 901 to 905 in order. The following Next leaves the
        // opening page.
        Launch();
        Next();

        // Child 2 is the third option, labelled "3". The saved answer and Episodes are both its
        // index, 2, and Episodes_Counter starts at 0.
        Options(R.id.Content_Scrollable__Layout).getChildAt(2).performClick();
        Idle();
        assertEquals(2, Helper().getInt("Episodes", 0));
        assertEquals(0, Helper().getInt("Episodes_Counter", -1));

        // A pick that involves other people opens a number dialog, and the typed number is
        // appended to the label: "For myself and others 3" for 902 and "For others only 2" for
        // 903.
        Options(R.id.Content_Scrollable__Layout).getChildAt(1).performClick();
        Answer_Dialog("3");
        Options(R.id.Content_Scrollable__Layout).getChildAt(2).performClick();
        Answer_Dialog("2");

        // A blank "Others" answer saves nothing and keeps the page.
        Options(R.id.Content_Scrollable__Layout).getChildAt(1).performClick();
        Answer_Dialog("  ");
        // The header is still the "What did you cook?" question, which proves the blank answer did
        // not move on.
        assertEquals("What did you cook?", Header());
        Options(R.id.Content_Scrollable__Layout).getChildAt(1).performClick();
        Answer_Dialog("Pasta");

        // The mturk field counts the episodes in its header.
        assertEquals("Title of the 1 episode", Header());

        Map<Long, String> results = Results();
        // The episodes answer is the index "2" and the typed "Others" text "Pasta" replaces the
        // label for 904.
        assertEquals("2", results.get(901L));
        assertEquals("For myself and others 3", results.get(902L));
        assertEquals("For others only 2", results.get(903L));
        assertEquals("Pasta", results.get(904L));
    }

    @Test
    public void the_first_screen_is_a_warning_or_quit_when_too_few_were_filled() {
        // 11 opened and 3 filled means 10 earlier with 3 filled, which the rules test shows gives
        // a warning. After it, the normal first question follows.
        Helper().edit().putInt("Questionnaire_Opened_Counter", 11).putInt("Questionnaire_Filled_Counter", 3).commit();
        Launch();
        assertEquals("Please keep going", Header());
        Next();
        assertEquals("How do you feel right now?", Header());

        // Quit cancels the first-notification alarms of every App_Data time.
        long now = System.currentTimeMillis();
        // Two App_Data times, 1000 and 2000 hours ahead (3600000000 and 7200000000 ms), each get a
        // first-notification alarm, so two are pending before the quit.
        for (long millis : new long[]{now + 3600000000L, now + 7200000000L}) {
            Write(new App_Data_Object(0, 15, 77, "Activator", "" + millis, "2026-01-01 00:00:00", 0));
            Alarm_Handler.Start_First_Notification(App(), millis);
        }
        assertEquals(2, App_Data_Test.Alarm_Times().size());
        // With 11 opened, dropping filled to 2 falls under the quit limit of 3.
        Helper().edit().putInt("Questionnaire_Filled_Counter", 2).commit();
        Launch();
        assertEquals("Study ended", Header());
        // The quit screen cancelled both pending first-notification alarms.
        assertEquals(0, App_Data_Test.Alarm_Times().size());

        // Not with manual activation.
        Helper().edit().putBoolean("Activator_Manual", true).commit();
        Launch();
        // With manual activation the first page is Welcome, so neither the warning nor the quit
        // screen appears despite the counters.
        assertEquals("Welcome", Header());
    }

    @Test
    public void leaving_or_timing_out_schedules_tomorrow_and_closes() throws Exception {
        // The expected time is tomorrow at 09:15. Seconds are left from the current clock, so the
        // checks compare whole minutes.
        Helper().edit().putString("Questionnaire_Time", "09:15").commit();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 15);

        Launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A negative answer keeps the questionnaire open; the positive one below finishes it.
        Study_Fixture.Answer_Latest_Alert(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Study_Fixture.Answer_Latest_Alert(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Leaving stores Next_Questionnaire as tomorrow at 09:15 and sets an alarm at exactly that
        // time.
        long next = Helper().getLong("Next_Questionnaire", 0);
        assertEquals(tomorrow.getTimeInMillis() / 60000, next / 60000);
        assertTrue(App_Data_Test.Alarm_Times().contains(next));

        // The time-out alarm, set on opening, sends ACTION_CLOSE_QUESTIONNAIRE, which does the same.
        Helper().edit().remove("Next_Questionnaire").commit();
        Launch();
        // The first alarm aimed at Questionnaire_Broadcast_Receiver is the time-out alarm set when
        // the questionnaire opened; firing it finishes the activity.
        Alarms_Test.Fire(Alarms_Test.Alarms(Questionnaire_Broadcast_Receiver.class).get(0));
        assertTrue(activity.isFinishing());
        assertEquals(next / 60000, Helper().getLong("Next_Questionnaire", 0) / 60000);
    }

    @Test
    public void a_paused_and_resumed_questionnaire_is_closed_once() throws Exception {
        Launch();
        // The screen goes off and on.
        controller.pause().resume();
        Idle();
        // After the pause and resume there is only one receiver for the close action. Firing the
        // alarm closes the questionnaire, and a single alarm time remains.
        assertEquals(1, shadowOf(App()).getReceiversForIntent(new Intent("ACTION_CLOSE_QUESTIONNAIRE")).size());
        Alarms_Test.Fire(Alarms_Test.Alarms(Questionnaire_Broadcast_Receiver.class).get(0));
        assertTrue(activity.isFinishing());
        assertEquals(1, App_Data_Test.Alarm_Times().size());
    }

    @Test
    public void the_options_menu_opens_the_questionnaire_tutorial() {
        Launch();
        // A RoboMenuItem with the tutorial id is passed as if it were chosen from the options
        // menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_tutorial));
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Tutorial_Activity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("Tutorial_Questionnaire", tutorial.getStringExtra("Tutorial"));
    }

    @Test
    public void nested_blocks_expand_depth_first_where_they_stand() {
        // The root queues 901, then block 91, then 902. Block 91 lists block 92 before 911, and
        // block 92 holds 921. Depth-first expansion therefore gives A (901), B (921), C (911), D
        // (902), then the end screen.
        Use_Root_Block("JS_Object.Set_Questionnaire_Sequence(\"90\", \"901\", \"Questions\");"
                        + "JS_Object.Set_Questionnaire_Sequence(\"90\", \"91\", \"Blocks\");"
                        + "JS_Object.Set_Questionnaire_Sequence(\"90\", \"902\", \"Questions\");",
                Question(901, "Screen", "A", "a", "Next"), Question(902, "Screen", "D", "d", "Next"),
                Question(911, "Screen", "C", "c", "Next"), Question(921, "Screen", "B", "b", "Next"));
        Write(new Block_Object(91, 15, 90, "Outer", "Child", "JS_Object.Set_Questionnaire_Sequence(\"91\", \"92\", \"Blocks\");"
                + "JS_Object.Set_Questionnaire_Sequence(\"91\", \"911\", \"Questions\");", "2026-01-01 00:00:00"));
        Write(new Block_Object(92, 15, 91, "Inner", "Child", "JS_Object.Set_Questionnaire_Sequence(\"92\", \"921\", \"Questions\");", "2026-01-01 00:00:00"));
        Launch();

        StringBuilder order = new StringBuilder();
        // The first Next leaves the opening page and each header is read after its Next, so five
        // presses collect A to D and then "Thank you".
        for (int i = 0; i < 5; i++) {
            Next();
            order.append(Header());
        }
        assertEquals("ABCDThank you", order.toString());
    }

    @Test
    public void the_mturk_end_screen_counts_surveys_and_finishes_after_five() {
        // An End screen with body "mturk" is written, and the empty root script asks no questions,
        // so the first Next reaches that end screen.
        Write(new Screen_Object(9, 15, "End", "Thank you", "mturk", "2026-01-01 00:00:00"));
        Use_Root_Block("");
        // Starting state: 1 episode, 3 questionnaires filled out and a questionnaire time of
        // 10:00.
        Helper().edit().putInt("Episodes", 1).putInt("Questionnaire_Filled_Out", 3).putString("Questionnaire_Time", "10:00").commit();
        Launch();
        Next();
        // Reaching the end screen raises the count from 3 to 4 and schedules the next
        // questionnaire three days ahead at 10:00, compared in whole minutes.
        assertEquals(4, Helper().getInt("Questionnaire_Filled_Out", 0));
        Calendar in_3_Days = Calendar.getInstance();
        in_3_Days.add(Calendar.DATE, 3);
        in_3_Days.set(Calendar.HOUR_OF_DAY, 10);
        in_3_Days.set(Calendar.MINUTE, 0);
        assertEquals(in_3_Days.getTimeInMillis() / 60000, Helper().getLong("Next_Questionnaire", 0) / 60000);

        // Turning the device rebuilds the end screen, which neither counts the survey nor sets its timer again.
        controller.recreate();
        // The rebuilt end screen leaves the count at 4, and a single alarm time remains.
        Idle();
        assertEquals(4, Helper().getInt("Questionnaire_Filled_Out", 0));
        assertEquals(1, App_Data_Test.Alarm_Times().size());

        // A new questionnaire brings the count to 5. The notification posted with id 123456 then
        // opens Menu_Running_Activity.
        Launch();
        Next();
        assertEquals(5, Helper().getInt("Questionnaire_Filled_Out", 0));
        NotificationManager manager = (NotificationManager) App().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification finish = shadowOf(manager).getNotification(123456);
        assertEquals(Menu_Running_Activity.class.getName(), shadowOf(finish.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
