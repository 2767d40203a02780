/*
 * Shows an informational Screen_Object, and when its body is exactly "mturk" replaces it with a
 * progress message driven by counters in the "Helper" preferences. onCreateView raises
 * "Questionnaire_Filled_Out" before Initialize builds the view, so the message already includes
 * the current survey. Initialize then either schedules the next survey three days ahead or, from
 * five completed surveys on, shows a closing link and broadcasts a finish notification. _Counted,
 * kept across saved instance state, makes the counting and scheduling happen once per screen. Next
 * sends the screen index to the host.
 */
package edu.tellelio.aas.android.core.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.Screen_Object;
import edu.tellelio.aas.android.core.util.Alarm_Handler;
import edu.tellelio.aas.android.core.util.Symbolic_Names;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

import java.util.Calendar;

public class Screens_Fragment extends Fragment
{
    private Screen_Object _Screen;
    private TextView      _Header, _Body;
    private Button        _Button;
    private boolean       _Counted;   // the survey is counted and its timer set once per screen

    private i_Activity_Communication _i_Activity_Communication;

    /**--------------------------------------------------------- [ Framework ] --------------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        try {_i_Activity_Communication = (i_Activity_Communication) context;} catch(ClassCastException exception) { }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen rebuilt after a rotation keeps the mark, so it does not count again.
        _Counted = savedInstanceState != null && savedInstanceState.getBoolean("Counted");
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("Counted", _Counted);
    }

    @Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Get_Data();
        View view = layoutInflater.inflate(R.layout.content_textview, container, false);
        // Prints the stored "Episodes" value to standard output; it does not change the flow.
        System.out.println("EPISODES:    " + Get_Episodes());
        // The filled-out count rises only for an "mturk" body while "Episodes" is above 0, and only
        // the first time this screen is built. This runs before Initialize, so the message
        // already counts the current survey.
        if((!_Screen.getBody().equals("mturk")) || (Get_Episodes() <= 0) || _Counted) { }
        else { Set_Preferences_Count(); }
        Initialize(view);
        return view;
    }

    /**--------------------------------------------------------- [ Initialization ] ---------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    private int Get_Episodes() {
        SharedPreferences _Preferences;

        // Reads "Episodes", which gates counting in onCreateView; a missing key reads as 0 and
        // blocks counting.
        _Preferences = getActivity().getSharedPreferences("Helper", Context.MODE_PRIVATE);
        return _Preferences.getInt("Episodes", 0);
    }

    private int Get_Preferences_Count() {
        SharedPreferences _Preferences;

        // A missing "Questionnaire_Filled_Out" reads as 0.
        _Preferences = getActivity().getSharedPreferences("Helper", Context.MODE_PRIVATE);
        return _Preferences.getInt("Questionnaire_Filled_Out", 0);
    }

    /**
     * Read, add one, write back; for example 3 becomes 4. commit writes synchronously, so the
     * Get_Preferences_Count calls in Initialize already see 4.
     */
    private void Set_Preferences_Count() {
        SharedPreferences _Preferences;

        _Preferences = getActivity().getSharedPreferences("Helper", Context.MODE_PRIVATE);
        SharedPreferences.Editor _Editor = _Preferences.edit();
        _Editor.putInt("Questionnaire_Filled_Out", (Get_Preferences_Count() + 1));
        _Editor.commit();
    }

    /**
     * Schedules the next survey at the stored "HH:mm" time of day (default "12:00") three days
     * ahead: "09:30" gives today at 09:30 plus three times Symbolic_Names.ONE_DAY. Seconds and
     * milliseconds keep their current values. A value without ":" or with non-numeric parts
     * throws.
     */
    private void Set_3_Days_Timer() {
        SharedPreferences _Preferences = getActivity().getSharedPreferences("Helper", Context.MODE_PRIVATE);
        String time = _Preferences.getString("Questionnaire_Time", "12:00");

        long three_Days = 3 * Symbolic_Names.ONE_DAY;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time.split(":")[0]));
        calendar.set(Calendar.MINUTE,      Integer.valueOf(time.split(":")[1]));
        long time_in_millis = calendar.getTimeInMillis() + three_Days;

        SharedPreferences.Editor _Editor = _Preferences.edit();
        // The computed time is stored as "Next_Questionnaire" before the notification alarm is
        // started with the same value.
        _Editor.putLong("Next_Questionnaire", time_in_millis);
        _Editor.commit();

        Alarm_Handler.Start_First_Notification(getActivity(), time_in_millis);
    }

    private void Get_Data()
    {
        // Needs a "Screens" parcelable in the arguments.
        _Screen = getArguments().getParcelable("Screens");
    }

    private void Finish()
    {
        getActivity().sendBroadcast(new Intent("ACTION_TOUCH"));
        // Unlike the question fragments, this hands the host the screen index as a string, not a
        // Result_Object.
        _i_Activity_Communication.Send(String.valueOf(_Screen.getIdx()));
    }

    private void Initialize(View view)
    {
        _Header = view.findViewById(R.id.Component_Header__TextView);
        _Body   = view.findViewById(R.id.Content_TextView__TextView);
        _Button = view.findViewById(R.id.Component_Footer__Button);

        if(_Screen.getBody().equals("mturk")) {
            // Runs on every build of an "mturk" screen, including rebuilds.
            Alarm_Handler.Cancel_Close_Alarm_For_Questionnaire(getActivity());
            String message;
            // The count already includes this survey: the fourth counted survey reads 4 and takes
            // this branch, and the fifth reads 5 and gets the closing link.
            if(Get_Preferences_Count() < 5) {
                message = "Thank you for participating in our survey. We highly appreciate your work." +
                        "<br><br>You have successfully completed <b>" + Get_Preferences_Count() + " out of 5 surveys.</b>" +
                        "<br><br>The next survey will be send to you in 3 days." +
                        "<br><br><b>Remember:</b> When you have finished <b>5 out of 5</b> surveys, you will receive your Amazon MTurk bonus payment." +
                        "<br><br>In case that your data is not uploaded automatically, please make sure to upload your data in the result section of the app. Just click the upload button.";
                // Guarded so a rebuilt screen does not push the next survey date forward again.
                if (!_Counted) Set_3_Days_Timer();
            } else {
                message = "Thank you for participating in our survey. We highly appreciate your work." +
                        "<br><br>You have successfully completed <b>" + Get_Preferences_Count() + " out of 5 surveys.</b>" +
                        "<br><br><b>Please click on the link below to answer a few last questions and to enter your personalized code in order to receive your bonus payment.</b>" +
                        "<br><br>https://survey.example/uc/study/" +
                        "<br><br><a href=\"https://survey.example/uc/study/\">Link</a>" +
                        "<br><br>In case that your data is not uploaded automatically, please make sure to upload your data in the result section of the app. Just click the upload button.";
                // Without a movement method the anchor rendered by Html.fromHtml would not respond
                // to taps.
                _Body.setMovementMethod(LinkMovementMethod.getInstance());
                // Broadcast only on the first build, like the timer in the other branch.
                if (!_Counted) getActivity().sendBroadcast(new Intent("ACTION_START_FINISH_NOTIFICATION"));
            }
            // Set in both branches, so later rebuilds neither schedule nor broadcast again.
            _Counted = true;
            // Html.fromHtml turns the <br>, <b> and <a> markup into styled text.
            _Body.setText(Html.fromHtml(message));
        }
        else    { _Body.setText(_Screen.getBody());     }

        _Header.setText(_Screen.getHeader());

        _Button.setText(getString(R.string.Button_Default_Next));
        _Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                Finish();
            }
        });
    }
}
