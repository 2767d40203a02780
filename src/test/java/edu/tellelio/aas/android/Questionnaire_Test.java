package edu.tellelio.aas.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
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

import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.collection.Trial_Object;
import edu.tellelio.aas.android.core.ui.Activity.Questionnaire_Activity;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import experiencesampling.Study_Server;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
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

/** Job 5: the questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class Questionnaire_Test {

    private Study_Server server;
    private Questionnaire_Activity activity;

    @Before
    public void Download() throws Exception {
        server = Study_Fixture.Start_Server();
        Study_Fixture.Download_Study();
        Write(new Participant_Object(77, 15, "\"Phone\"", "a08ups", 0, "", "2026-01-01 00:00:00", 1));
    }

    @After
    public void Stop() {
        server.Stop();
    }

    Questionnaire_Activity Launch() {
        activity = Robolectric.buildActivity(Questionnaire_Activity.class, new Intent(App(), Questionnaire_Activity.class)).setup().get();
        Idle();
        return activity;
    }

    Fragment Page() {
        ViewPager pager = activity.findViewById(R.id.Activity_Questionnaire__ViewPager);
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.Activity_Questionnaire__ViewPager + ":" + pager.getCurrentItem());
    }

    <T extends View> T View(int id) {
        return Page().getView().findViewById(id);
    }

    String Header() {
        return ((TextView) View(R.id.Component_Header__TextView)).getText().toString();
    }

    void Next() {
        View(R.id.Component_Footer__Button).performClick();
        Idle();
    }

    /** The buttons or check boxes that a page builds from its arguments. */
    ViewGroup Options(int scroll) {
        return (ViewGroup) ((ViewGroup) View(scroll)).getChildAt(0);
    }

    /** Answers as the page's script would: App.Finish_Widget(result) on the registered object. */
    static void Finish_Widget(WebView web, String result) throws Exception {
        Object app = shadowOf(web).getJavascriptInterface("App");
        Method finish = app.getClass().getMethod("Finish_Widget", String.class);
        finish.setAccessible(true);
        finish.invoke(app, result);
        Idle();
    }

    static Map<Long, String> Results() {
        Map<Long, String> results = new HashMap<>();
        for (i_DB_Table x : Read("Results")) results.put(((Result_Object) x).getRef_Question(), ((Result_Object) x).getResult());
        return results;
    }

    @Test
    public void the_study_questionnaire_is_answered_page_by_page_and_uploaded() throws Exception {
        long previous_Alarm = System.currentTimeMillis() - 600000;
        Write(new App_Data_Object(0, 15, 77, "Activator", "" + previous_Alarm, "2026-01-01 00:00:00", 0));
        Launch();

        assertTrue(shadowOf(App()).getBroadcastIntents().stream().anyMatch(i -> "ACTION_CANCEL_NOTIFICATION_TIMER".equals(i.getAction())));
        List<i_DB_Table> trials = Read("Trials");
        assertEquals(1, trials.size());
        assertEquals(77, ((Trial_Object) trials.get(0)).getRef_Participant());
        assertEquals("Welcome", Header());
        Next();

        // Button: a plain option saves its index.
        assertEquals("How do you feel right now?", Header());
        Options(R.id.Content_Scrollable__Layout).getChildAt(1).performClick();
        Idle();

        // Slider: Next waits for a touch; the answer is the minimum plus the progress.
        assertEquals("How stressed do you feel right now?", Header());
        assertFalse(View(R.id.Component_Footer__Button).isEnabled());
        SeekBar slider = View(R.id.Content_Slider__Slider);
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener) Page();
        listener.onStartTrackingTouch(slider);
        slider.setProgress(3);
        listener.onStopTrackingTouch(slider);
        Next();

        // Block 41 reads the answer "1" (Bad) and so asks the check box question first.
        assertEquals("What is weighing on you?", Header());
        Next();
        assertEquals(App().getString(R.string.Toast_Selection_Missing), ShadowToast.getTextOfLatestToast());
        ViewGroup boxes = Options(R.id.Content_Scrollable_Footer__Layout);
        assertEquals(4, boxes.getChildCount());
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        ((CheckBox) boxes.getChildAt(1)).setChecked(true);
        Next();
        Dialog single = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) single.findViewById(R.id.Content_Scrollable__Layout)).getChildAt(0)).getChildAt(1).performClick();
        Idle();

        // EditText, Number: empty input is refused.
        assertEquals("How many hours did you sleep last night?", Header());
        Next();
        assertEquals(App().getString(R.string.Toast_Required_Data_Missing), ShadowToast.getTextOfLatestToast());
        EditText hours = View(R.id.Content_EditText__EditText);
        hours.requestFocus();
        shadowOf(activity).setCurrentFocus(hours);
        hours.setText("7");
        Next();

        // EditText, Time: the picker fills the field.
        assertEquals("When did you get up today?", Header());
        View(R.id.Content_EditText__EditText).performClick();
        Idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle();
        assertEquals("06:30", ((EditText) View(R.id.Content_EditText__EditText)).getText().toString());
        Next();

        // Javascript: the page reports through App.Finish_Widget.
        assertEquals("Rate your day", Header());
        Finish_Widget(View(R.id.Content_WebView__Layout), "good");

        // Screen, then the End screen.
        assertEquals("Almost done", Header());
        Next();
        assertEquals("Thank you", Header());
        Next();

        Study_Fixture.Wait_For(activity::isFinishing);
        Map<Long, String> results = Results();
        assertEquals("1", results.get(401L));
        assertEquals("4", results.get(402L));
        assertEquals("Work,Family,1", results.get(411L));
        assertEquals("7", results.get(412L));
        assertEquals("06:30", results.get(421L));
        assertEquals("good", results.get(422L));
        assertEquals("", results.get(403L));
        assertEquals(1, Helper().getInt("Questionnaire_Filled_Counter", 0));
        assertEquals(1, ((App_Data_Object) Read("App_Data").get(0)).getUpload());

        assertEquals(7, server.Rows("Results").length());
        assertEquals(1, server.Rows("Trials").length());
        for (i_DB_Table x : Read("Results")) assertEquals(1, ((Result_Object) x).getUpload());
        assertEquals(1, ((Trial_Object) Read("Trials").get(0)).getUpload());
    }
}
