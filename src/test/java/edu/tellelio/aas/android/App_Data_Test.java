/*
 * Robolectric tests of App_Data_Activity, the paged schedule set-up. An activator script, either
 * the study default or one put in with Use_Activator, decides which pages appear. The tests drive
 * each page by clicking through its rows' day, date and time dialogs and the footer button, then
 * check the App_Data rows written, the first-notification alarms, the Helper preferences and the
 * hand-over to the running menu after upload. Helpers that Alarms_Test reuses are static, and
 * every click is followed by Idle so that posted work runs before any check.
 */
package edu.tellelio.aas.android;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;

import edu.tellelio.aas.android.core.collection.Activator_Object;
import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.ui.Activity.App_Data_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Menu_Running_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Tutorial_Activity;
import edu.tellelio.aas.android.core.util.First_Notification_Broadcast_Receiver;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static edu.tellelio.aas.android.Study_Fixture.App;
import static edu.tellelio.aas.android.Study_Fixture.Read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule set-up. */
@RunWith(RobolectricTestRunner.class)
public class App_Data_Test extends Study_Running {

    /**
     * Both values are in milliseconds and are used with At to build the expected wall-clock times.
     */
    static final long MINUTE = 60000L, DAY = 86400000L;

    private App_Data_Activity activity;

    /** Replaces the study's activator script: the row with the highest Idx is the one read. */
    static void Use_Activator(String script) {
        // Every caller uses it before Launch; Idx 99 is what places this row above the others
        // under the rule stated above, and the other arguments are passed as they stand.
        Study_Fixture.Write(new Activator_Object(99, 15, script, "2026-01-01 00:00:00"));
    }

    static void Idle() {
        // Runs everything queued on the main looper, such as dialog callbacks and receiver work,
        // so that its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private App_Data_Activity Launch() {
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        activity = Robolectric.buildActivity(App_Data_Activity.class).setup().get();
        Idle();
        return activity;
    }

    private Fragment Page() {
        ViewPager pager = activity.findViewById(R.id.Activity_Activator__ViewPager);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // rebuilding that tag finds the fragment of the current page.
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.Activity_Activator__ViewPager + ":" + pager.getCurrentItem());
    }

    private void Next() {
        // The footer button advances the pager; on a page that fails its checks the pager stays
        // where it is.
        Page().getView().findViewById(R.id.Component_Footer__Button).performClick();
        Idle();
    }

    private void Back() {
        // A back key press, as the hardware key would deliver it, going through the activity's
        // onKeyDown.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Idle();
    }

    private int Tab() {
        return ((ViewPager) activity.findViewById(R.id.Activity_Activator__ViewPager)).getCurrentItem();
    }

    /** The schedule rows of the page shown. */
    private List<View> Rows() {
        ViewGroup scroll = Page().getView().findViewById(R.id.Content_Scrollable_Footer__Layout);
        // Each schedule row is a child of the scroll layout's first child, one row per entry the
        // page asks for.
        ViewGroup list = (ViewGroup) scroll.getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static Button Button(View row, int id) {
        return row.findViewById(id);
    }

    static void Pick_Time(View row, int id, int hour, int minute) {
        Button(row, id).performClick();
        Idle();
        // The click has just opened a TimePickerDialog, so the latest dialog is that one; pressing
        // its positive button goes through onTimeSet, which writes the time as "HH:mm", for
        // example 07:00.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle();
    }

    /** Opens the WD/NWD dialog of the row and picks the first (WD) or second (NWD) choice. */
    static void Pick_Day(View row, boolean working_Day) {
        Button(row, R.id.Content_Interval__Button_Day).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The choices sit in the first child of the dialog's scroll layout, with working day at
        // index 0 and non-working day at index 1.
        ViewGroup choices = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.Content_Scrollable__Layout)).getChildAt(0);
        choices.getChildAt(working_Day ? 0 : 1).performClick();
        Idle();
    }

    /** Opens the row's calendar and selects the given day as the user's tap does. */
    static Dialog Pick_Date(View row, Calendar day) {
        Button(row, R.id.Content_Interval__Button_Date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup scroll = dialog.findViewById(R.id.Content_Scrollable__Layout);
        CalendarView calendar = (CalendarView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        // The listener is read from CalendarView's private delegate by reflection and called with
        // the arguments a tap gives, the month zero-based as Calendar keeps it.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        Idle();
        // Returned so that a test can check whether the calendar stayed open after a refused date.
        return dialog;
    }

    static List<Long> App_Data_Millis() {
        List<Long> millis = new ArrayList<>();
        // Each App_Data value is an epoch time in milliseconds stored as text; sorting lets tests
        // index the signals in time order.
        for (i_DB_Table x : Read("App_Data")) millis.add(Long.valueOf(((App_Data_Object) x).getValue()));
        Collections.sort(millis);
        return millis;
    }

    /** The times of the first-notification alarms that AlarmManager holds. */
    static List<Long> Alarm_Times() {
        List<Long> times = new ArrayList<>();
        // Reuses the receiver filter of Alarms_Test, so only first-notification alarms are
        // compared with the App_Data times.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Alarms_Test.Alarms(First_Notification_Broadcast_Receiver.class))
            times.add(alarm.getTriggerAtMs());
        Collections.sort(times);
        return times;
    }

    static SharedPreferences Helper() {
        return App().getSharedPreferences("Helper", Context.MODE_PRIVATE);
    }

    /** After the last page: the upload's ACTION_TABLES_PUSHED opens the running menu. */
    private void Expect_Running_Menu_After_Upload() throws Exception {
        // The upload finishes on its own time, so the test waits for the activity to finish before
        // reading the started intent.
        Study_Fixture.Wait_For(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Menu_Running_Activity.class.getName(), next.getComponent().getClassName());
        // The fixture's server must hold the participant row with this code once the upload is
        // done.
        assertEquals("a08ups", server.Rows("Participants").getJSONObject(0).getString("Code"));
    }

    /**
     * Same calendar day as the given time, at hour:minute with seconds and milliseconds zeroed;
     * for example, At(now, 8, 30) gives today at 08:30:00.000.
     */
    private static long At(long day_Millis, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day_Millis);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void the_study_schedule_is_set_page_by_page_and_raises_the_first_alarms() throws Exception {
        Launch();
        // With the default script the pager holds three pages; the first Next leaves the opening
        // page.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.Activity_Activator__ViewPager)).getAdapter().getCount());
        Next();

        // The study's script asks for two days of random times, each a working day or not.
        List<View> rows = Rows();
        assertEquals(2, rows.size());
        // The working-day row takes four times, 07:00, 09:00, 17:00 and 23:00, which bound the
        // windows the signals fall in.
        Pick_Day(rows.get(0), true);
        Pick_Time(rows.get(0), R.id.Content_Interval__Button_1, 7, 0);
        Pick_Time(rows.get(0), R.id.Content_Interval__Button_2, 9, 0);
        Pick_Time(rows.get(0), R.id.Content_Interval__Button_3, 17, 0);
        Pick_Time(rows.get(0), R.id.Content_Interval__Button_4, 23, 0);
        assertEquals("07:00", Button(rows.get(0), R.id.Content_Interval__Button_1).getText().toString());
        Pick_Day(rows.get(1), false);
        // A non-working day hides the second table row, so a single time (09:00) is enough for
        // that row.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.Content_Interval__TableRow_2).getVisibility());
        Pick_Time(rows.get(1), R.id.Content_Interval__Button_1, 9, 0);
        Next();
        // The second Next moves past the last page, which writes the rows and starts the upload.
        Next();

        // Six working-day signals and four on the free day, each at least 30 minutes apart.
        List<Long> millis = App_Data_Millis();
        // Ten rows are expected, six on the working day and four on the free day.
        assertEquals(10, millis.size());
        // day_1 is tomorrow and day_2 the day after; At zeroes the time of day so the bounds are
        // whole-day based.
        long day_1 = At(System.currentTimeMillis() + DAY, 0, 0), day_2 = day_1 + DAY;
        // The upper bound of 23:01 rather than 23:00 admits a signal at 23:00 with leftover
        // seconds.
        for (int i = 0; i < 6; i++) assertTrue(millis.get(i) >= At(day_1, 7, 0) && millis.get(i) < At(day_1, 23, 1));
        // The free day's four signals fall within the ten hours after its 09:00 start, hence 19:01
        // as the bound.
        for (int i = 6; i < 10; i++) assertTrue(millis.get(i) >= At(day_2, 9, 0) && millis.get(i) < At(day_2, 19, 1));
        // One second less than 30 minutes of slack keeps second-level rounding from failing an
        // exact 30-minute gap.
        for (int i = 1; i < 10; i++) assertTrue(millis.get(i) - millis.get(i - 1) >= 30 * MINUTE - 1000);

        assertEquals("Running", Helper().getString("Activator_State", ""));
        assertFalse(Helper().getBoolean("Activator_Manual", true));
        // Each written signal has a matching first-notification alarm at the same millisecond.
        assertEquals(millis, Alarm_Times());
        Expect_Running_Menu_After_Upload();
    }

    @Test
    public void manual_activation_uploads_the_participant_without_pages() throws Exception {
        Use_Activator("JS_Object.Set_Activator_Sequence(\"Manual\", \"None\", \"None\", \"None\", \"None\", \"None\");");
        Launch();

        // The manual sequence sets the flag and writes no signal rows, yet the participant is
        // still uploaded.
        assertTrue(Helper().getBoolean("Activator_Manual", false));
        assertEquals(0, Read("App_Data").size());
        Expect_Running_Menu_After_Upload();
    }

    @Test
    public void a_static_interval_computes_the_timers_without_pages() throws Exception {
        // On state "Start" the script sets a static sequence, three signals at 08:30 two days
        // apart; in any other state it hands each value in activators to Activate_Alarm, which is
        // how the timers get armed.
        Use_Activator("if (JS_Object.Get_Activator_State() == \"Start\") "
                + "JS_Object.Set_Activator_Sequence(\"Static\", \"All\", \"3\", \"08:30\", \"2\", \"None\");"
                + "else for (var i = 0; i < activators.length; i++) JS_Object.Activate_Alarm(activators[i]);");
        Launch();

        long today = At(System.currentTimeMillis(), 8, 30);
        List<Long> millis = App_Data_Millis();
        assertEquals(3, millis.size());
        // Worked out: i = 0, 1, 2 gives today plus 2, 4 and 6 days at 08:30; the stored value is
        // cut to whole minutes before comparing.
        for (int i = 0; i < 3; i++) assertEquals(today + (2 * i + 2) * DAY, millis.get(i) / 60000 * 60000);
        assertEquals(millis, Alarm_Times());
        assertEquals("Running", Helper().getString("Activator_State", ""));
        Expect_Running_Menu_After_Upload();
    }

    @Test
    public void a_static_page_sets_the_time_three_days_ahead() throws Exception {
        // Two static pages are defined: one for all days and one for working days.
        Use_Activator("JS_Object.Set_Activator_Sequence(\"Static\", \"All\", \"1\", \"None\", \"None\", \"None\");"
                + "JS_Object.Set_Activator_Sequence(\"Static\", \"Working Day\", \"1\", \"None\", \"None\", \"None\");");
        Launch();
        Next();
        View row = Rows().get(0);
        // A static page for all days has no date button; only the time is picked.
        assertEquals(View.GONE, Button(row, R.id.Content_Interval__Button_Date).getVisibility());
        Pick_Time(row, R.id.Content_Interval__Button_1, 18, 45);
        Next();

        // A working-day page asks for a date and the time too; the time decides.
        View working_Row = Rows().get(0);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 6);
        Pick_Date(working_Row, day);
        Pick_Time(working_Row, R.id.Content_Interval__Button_1, 7, 30);
        Next();
        Next();

        // The date picked six days out does not count: the first signal is three days from now at
        // 07:30, and the all-days time of 18:45 falls on that same day.
        long expected = At(System.currentTimeMillis() + 3 * DAY, 7, 30);
        List<Long> millis = App_Data_Millis();
        assertEquals(2, millis.size());
        assertEquals(expected, millis.get(0) / 60000 * 60000);
        assertEquals(At(expected, 18, 45), millis.get(1) / 60000 * 60000);
        // The working-day time is also kept as Questionnaire_Time and becomes Next_Questionnaire.
        assertEquals("07:30", Helper().getString("Questionnaire_Time", ""));
        assertEquals(expected, Helper().getLong("Next_Questionnaire", 0) / 60000 * 60000);
    }

    @Test
    public void interval_pages_take_a_date_from_the_calendar_and_repeat_the_time() throws Exception {
        // The three interval pages are: two working days with three times 90 minutes apart, one
        // non-working day with two times 60 minutes apart, and one day for all with a single time.
        Use_Activator("JS_Object.Set_Activator_Sequence(\"Interval\", \"Working Day\", \"2\", \"3\", \"90\", \"None\");"
                + "JS_Object.Set_Activator_Sequence(\"Interval\", \"Non-Working Day\", \"1\", \"2\", \"60\", \"None\");"
                + "JS_Object.Set_Activator_Sequence(\"Interval\", \"All\", \"1\", \"1\", \"30\", \"None\");");
        Launch();
        Next();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 5);
        int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH), d = day.get(Calendar.DAY_OF_MONTH);

        List<View> rows = Rows();
        Pick_Date(rows.get(0), day);
        // The date button shows year-month-day, with the month one-based and no zero padding.
        assertEquals(y + "-" + (m + 1) + "-" + d, Button(rows.get(0), R.id.Content_Interval__Button_Date).getText().toString());
        // The same date on the second row is refused and the calendar stays open.
        Dialog calendar = Pick_Date(rows.get(1), day);
        // A date already taken on another row is refused with a toast, the calendar stays open and
        // the button keeps its default label.
        assertEquals(App().getString(R.string.Toast_Duplicate_Date), ShadowToast.getTextOfLatestToast());
        assertTrue(calendar.isShowing());
        assertEquals(App().getString(R.string.Button_App_Data_Date), Button(rows.get(1), R.id.Content_Interval__Button_Date).getText().toString());
        calendar.dismiss();
        Calendar day_2 = (Calendar) day.clone();
        day_2.add(Calendar.DATE, 1);
        Pick_Date(rows.get(1), day_2);
        Pick_Time(rows.get(0), R.id.Content_Interval__Button_1, 8, 0);

        // The copy button takes the row above.
        Button(rows.get(1), R.id.Content_Interval__Button_Copy).performClick();
        // The copy button fills this row's time from the row above, so both working days start at
        // 08:00.
        assertEquals("08:00", Button(rows.get(1), R.id.Content_Interval__Button_1).getText().toString());
        Next();

        // The next page's calendar starts a day after the last time of this one.
        View next_Row = Rows().get(0);
        Calendar after = (Calendar) day.clone();
        after.add(Calendar.DATE, 3);
        Dialog next_Calendar = Pick_Date(next_Row, after);
        ViewGroup scroll = next_Calendar.findViewById(R.id.Content_Scrollable__Layout);
        long min_Date = ((CalendarView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).getMinDate();
        // The next page's earliest selectable date is the day after day_2, the last date used on
        // the page before.
        assertEquals(At(day_2.getTimeInMillis(), 0, 0) + DAY, At(min_Date, 0, 0));
        Pick_Time(next_Row, R.id.Content_Interval__Button_1, 10, 0);
        Next();

        // With all days the date follows on its own: the day after the last time above.
        View all_Row = Rows().get(0);
        Calendar all_Day = (Calendar) after.clone();
        all_Day.add(Calendar.DATE, 1);
        // An all-days page fills in its own date, one day after the last date of the page before.
        assertEquals(all_Day.get(Calendar.YEAR) + "-" + (all_Day.get(Calendar.MONTH) + 1) + "-" + all_Day.get(Calendar.DAY_OF_MONTH),
                Button(all_Row, R.id.Content_Interval__Button_Date).getText().toString());
        Pick_Time(all_Row, R.id.Content_Interval__Button_1, 12, 0);
        Next();
        Next();

        // Three times, 90 minutes apart, on each chosen working day, then two an hour apart.
        List<Long> millis = App_Data_Millis();
        // Nine rows in total: 2 × 3 working-day signals, 2 for the free day and 1 for all days.
        assertEquals(9, millis.size());
        long start = At(day.getTimeInMillis(), 8, 0);
        for (int i = 0; i < 3; i++) assertEquals(start + i * 90 * MINUTE, millis.get(i) / 60000 * 60000);
        // Index 7 is the second free-day signal, 10:00 plus 60 minutes.
        assertEquals(At(after.getTimeInMillis(), 11, 0), millis.get(7) / 60000 * 60000);
        assertEquals(At(all_Day.getTimeInMillis(), 12, 0), millis.get(8) / 60000 * 60000);
    }

    @Test
    public void missing_data_and_unordered_working_day_times_are_refused() throws Exception {
        // Random pages: one working day asking for four times and a value of 2, and one
        // non-working day asking for three times.
        Use_Activator("JS_Object.Set_Activator_Sequence(\"Random\", \"Working Day\", \"1\", \"4\", \"2\", \"None\");"
                + "JS_Object.Set_Activator_Sequence(\"Random\", \"Non-Working Day\", \"1\", \"3\", \"None\", \"None\");");
        Launch();
        Next();
        View row = Rows().get(0);
        Pick_Time(row, R.id.Content_Interval__Button_1, 9, 0);
        Next();
        // With no date chosen the page is refused with the missing-data toast, and the pager stays
        // on position 1.
        assertEquals(App().getString(R.string.Toast_Required_Data_Missing), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.Activity_Activator__ViewPager)).getCurrentItem());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        Pick_Date(row, day);
        Pick_Time(row, R.id.Content_Interval__Button_2, 7, 0);
        Pick_Time(row, R.id.Content_Interval__Button_3, 17, 0);
        Pick_Time(row, R.id.Content_Interval__Button_4, 20, 0);
        Next();
        // The times 09:00, 07:00, 17:00 and 20:00 are out of order, so the page is refused as an
        // invalid time.
        assertEquals(App().getString(R.string.Toast_Invalid_Time), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.Activity_Activator__ViewPager)).getCurrentItem());

        // In order, the page goes through: two signals at work, one in each equal window around it.
        Pick_Time(row, R.id.Content_Interval__Button_1, 6, 0);
        Pick_Time(row, R.id.Content_Interval__Button_2, 9, 0);
        Next();

        // A free day takes three signals in the ten hours from its first time.
        View free_Row = Rows().get(0);
        Calendar free_Day = (Calendar) day.clone();
        free_Day.add(Calendar.DATE, 2);
        Pick_Date(free_Row, free_Day);
        Pick_Time(free_Row, R.id.Content_Interval__Button_1, 9, 0);
        Next();
        Next();
        List<Long> millis = App_Data_Millis();
        // Seven rows in total: four on the working day and three on the free day.
        assertEquals(7, millis.size());
        for (int i = 4; i < 7; i++)
            assertTrue(millis.get(i) >= At(free_Day.getTimeInMillis(), 9, 0) && millis.get(i) < At(free_Day.getTimeInMillis(), 19, 1));
        long base = day.getTimeInMillis();
        // Going by the bounds, one signal falls before 09:00, two between 09:00 and 17:00, and one
        // between 17:00 and 20:00.
        assertTrue(millis.get(0) >= At(base, 6, 0) && millis.get(0) < At(base, 9, 0));
        assertTrue(millis.get(1) >= At(base, 9, 0) && millis.get(2) < At(base, 17, 1));
        assertTrue(millis.get(3) >= At(base, 17, 0) && millis.get(3) < At(base, 20, 1));
    }

    @Test
    public void one_unordered_working_day_row_refuses_the_page() {
        Use_Activator("JS_Object.Set_Activator_Sequence(\"Random\", \"Working Day\", \"2\", \"4\", \"2\", \"None\");");
        Launch();
        Next();
        int[] ids = {R.id.Content_Interval__Button_1, R.id.Content_Interval__Button_2, R.id.Content_Interval__Button_3, R.id.Content_Interval__Button_4};
        // Row 0 has 10:00 before 08:00 and row 1 is in order; the one bad row is enough to refuse
        // the whole page.
        int[][] hours = {{10, 8, 17, 22}, {7, 9, 17, 22}};
        for (int r = 0; r < 2; r++) {
            View row = Rows().get(r);
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, 2 + r);
            Pick_Date(row, day);
            for (int t = 0; t < 4; t++) Pick_Time(row, ids[t], hours[r][t], 0);
        }
        Next();
        assertEquals(App().getString(R.string.Toast_Invalid_Time), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Tab());
        // Nothing is written while the page is refused.
        assertEquals(0, Read("App_Data").size());
    }

    @Test
    public void back_on_the_first_page_asks_to_exit_and_rebuilt_rows_are_read_anew() throws Exception {
        Use_Activator("JS_Object.Set_Activator_Sequence(\"Interval\", \"Working Day\", \"1\", \"1\", \"60\", \"None\");"
                + "JS_Object.Set_Activator_Sequence(\"Interval\", \"Non-Working Day\", \"1\", \"1\", \"60\", \"None\");");
        Launch();
        Back();
        // Answering no to the exit question keeps the activity open.
        Study_Fixture.Answer_Latest_Alert(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        Next();
        assertEquals(1, Tab());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        View row = Rows().get(0);
        Pick_Date(row, day);
        Pick_Time(row, R.id.Content_Interval__Button_1, 8, 0);
        Next();
        // Next again from the page before builds this page's rows anew.
        Back();
        // Back from page 2 returns to position 1; the following Next rebuilds page 2, so its rows
        // are looked up again.
        assertEquals(1, Tab());
        Next();
        View free_Row = Rows().get(0);
        day.add(Calendar.DATE, 2);
        Pick_Date(free_Row, day);
        Pick_Time(free_Row, R.id.Content_Interval__Button_1, 9, 0);
        Next();
        // Position 3 is reached only if the rebuilt free-day row passed the checks.
        assertEquals(3, Tab());
    }

    @Test
    public void signals_that_would_fall_closer_than_30_minutes_are_thinned() throws Exception {
        Use_Activator("JS_Object.Set_Activator_Sequence(\"Random\", \"Working Day\", \"1\", \"6\", \"5\", \"None\");");
        Launch();
        Next();
        View row = Rows().get(0);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        Pick_Date(row, day);
        // The window before 07:00 is five minutes long, and no signal lands in it.
        Pick_Time(row, R.id.Content_Interval__Button_1, 6, 55);
        Pick_Time(row, R.id.Content_Interval__Button_2, 7, 0);
        Pick_Time(row, R.id.Content_Interval__Button_3, 8, 0);
        Pick_Time(row, R.id.Content_Interval__Button_4, 13, 0);
        Next();
        Next();

        // One hour at work holds one signal, not five; the one left over goes to the much longer
        // window after work.
        List<Long> millis = App_Data_Millis();
        // Of the six signals asked for, only two fit under the 30-minute spacing.
        assertEquals(2, millis.size());
        long base = day.getTimeInMillis();
        assertTrue(millis.get(0) >= At(base, 7, 0) && millis.get(0) < At(base, 8, 0));
        assertTrue(millis.get(1) >= At(base, 8, 0) && millis.get(1) < At(base, 13, 1));
    }

    @Test
    public void the_options_menu_opens_the_schedule_tutorial() {
        Launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_tutorial));
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Tutorial_Activity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial is opened with the extra naming the schedule tutorial.
        assertEquals("Tutorial_App_Data", tutorial.getStringExtra("Tutorial"));
    }
}
