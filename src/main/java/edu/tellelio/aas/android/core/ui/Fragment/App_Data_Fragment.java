/*
 * Collects a participant's schedule for one page of a multi-page setup and turns it into a list of
 * future timestamps. Each timestamp is wrapped in an App_Data_Object and handed to the host
 * activity. onCreateView reads the arguments bundle into the _Parcelable_ fields, then Initialize
 * builds the page. Rows are built by Set_Views, either at once for position 0 or later when the
 * activity calls Set_Date_Interval. Each row registers six buttons in _Buttons, and their indexes
 * travel with the date and time pickers and come back through Set_Time. The footer button runs
 * Check, which on valid input calls Save; Save expands the rows according to the Interval, Random
 * or Static type and reports the entries and their latest moment through the activity interface.
 */
package edu.tellelio.aas.android.core.ui.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.Symbolic_Names;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A page is identified by its Position argument; Set_Time and Set_Date_Interval take a position
 * too and ignore any call whose position differs from this page's.
 */
public class App_Data_Fragment extends Fragment {

    //  ***  Variables  ***  //
    private i_Activity_Communication                                        _i_Activity_Communication;
    /**
     * Base moment for the fixed row dates and for the calendar's earliest selectable day; it
     * starts as the instance creation time and is replaced by Set_Date_Interval just before the
     * rows are rebuilt.
     */
    private long                                                            _Millis = System.currentTimeMillis();
    /**
     * When false, the calendar minimum moves one Symbolic_Names.ONE_DAY step later and the row
     * dates start from _Millis instead of one step before it; onCreateView clears it only for the
     * first page of the Random type.
     */
    private boolean                                                         _start_On_First_Day = true;
    /**
     * Signal counts for the segment before work and the segment after work in a Random working-day
     * row; Generate_Signals writes them and Save reads them right after, skipping a segment whose
     * count is 0.
     */
    private int                                                             _Signals_1, _Signals_3;
    /**
     * Output of Save, cleared at the start of each Save so a second press of the footer button
     * rebuilds the list instead of appending to it.
     */
    List<App_Data_Object>                                                   _App_Data = new ArrayList<>();
    private Button                                                          _Button;
    private ScrollView                                                      _ScrollView;
    private TextView                                                        _Header;
    private LinearLayout                                                    _LinearLayout;
    private LinearLayout.LayoutParams                                       _Params_Layout;
    private LayoutInflater                                                  _Inflater;
    /**
     * Six buttons per row in the order day, date, time 1 to 4, so row r (counted from 0) has its
     * date button at index 6r + 1; Check scans all of them for placeholder text and picker tags
     * carry these indexes. The copy button is not registered here.
     */
    private List<Button>                                                    _Buttons = new ArrayList<>();
    /**
     * Inflated rows in display order; Check and Save read each row's buttons from these views, and
     * Copy_Time finds the row above a given one by its index here.
     */
    private List<View>                                                      _Views = new ArrayList<>();

    // Parcelable
    private int                                                             _Parcelable_Position;
    /**
     * Matched against "Interval", "Random" and "Static"; any other value matches no case, so
     * Set_View_Data wires no listeners and Save builds no entries but still sends an empty list.
     */
    private String                                                          _Parcelable_Type;
    /**
     * Matched against "Working Day", "Non-Working Day" and "All" when rows are built; Save's
     * Random non-working-day branch also compares it with "All" to choose its signal count.
     */
    private String                                                          _Parcelable_Day;
    /**
     * Number of rows for Set_Views; it is parsed with Integer.valueOf on every loop pass, so
     * non-numeric text throws NumberFormatException when rows are built.
     */
    private String                                                          _Parcelable_Value_1;
    /**
     * Number of entries for the Interval type, total signal count of a Random working day, and the
     * non-working-day count when the day kind is not "All".
     */
    private String                                                          _Parcelable_Value_2;
    /**
     * Minutes between entries for the Interval type; for a Random working day it is the number of
     * signals placed between start and end of work, which Generate_Signals subtracts from Value_2.
     */
    private String                                                          _Parcelable_Value_3;
    /**
     * Signal count of Random non-working-day rows when the day kind is "All".
     */
    private String                                                          _Parcelable_Value_4;
    /**
     * Copied into every App_Data_Object that Set_App_Data builds.
     */
    private long                                                            _Parcelable_Study_Idx;
    private long                                                            _Parcelable_Participant_Idx;


    /**
     * Called by Activity for communication
     *
     * @param time_Picker_Data  ### (hour,minute)
     */
    public void Set_Time(String time_Picker_Data,
                         int    position,
                         int    button) {
        // For time buttons the text is later split at ":" by Check and Save, so it must keep the
        // hour:minute shape. Set_View_Data tags each time picker with this page's position and the
        // button's index in _Buttons, the same two numbers this method takes.
        if (position == _Parcelable_Position) _Buttons.get(button).setText(time_Picker_Data);
    }


    /**
     * Called by Activiy for communication
     *
     * @param date_Picker_Data  ### (min_Millis)
     * @param position
     */
    public void Set_Date_Interval(long date_Picker_Data,
                                  int  position) {
        String_Parser.Print_Millis_To_Date(date_Picker_Data,"Set Date Interval:  ");
        // Rebuilding discards everything entered so far, because Set_Views clears _Views and
        // _Buttons and inflates fresh rows dated from the new _Millis. For pages other than
        // position 0 this call is what creates the rows at all.
        if (position == _Parcelable_Position) { _Millis = date_Picker_Data; Set_Views(); }
    }


    //  ***  Overrides  ***  //
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement i_Activity_Communication the exception is swallowed and
        // the field stays null, while Save and Get_Highest_Time call through it.
        try {
            _i_Activity_Communication = (i_Activity_Communication) context;
        } catch (ClassCastException exception) { }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        // Get Parcelable Data
        Get_Data();

        // Inflate View
        View view = inflater.inflate(R.layout.content_scrollable_footer, container, false);

        // Runs after Get_Data because it reads the arguments; on the first page a missing Type
        // argument makes equals throw NullPointerException. For the first Random page the earliest
        // selectable day moves one step later, see Set_Min_Value_Calendar and the base calendar in
        // Set_View_Data.
        if (_Parcelable_Position == 0 && _Parcelable_Type.equals("Random")) _start_On_First_Day = false;

        // Load
        Initialize(view);

        return view;
    }


    //  ***  Private Methods  ***  //

    /**
     * Get all necessary Data of the Bundle. Usually used when this
     * methods is called in onCreateView.
     *
     */
    private void Get_Data() {
        // getArguments() must be non-null, so the fragment has to be created with a bundle;
        // missing int and long keys read as 0 and missing string keys as null.
        _Parcelable_Position = getArguments().getInt("Position");

        _Parcelable_Type = getArguments().getString("Type");

        _Parcelable_Day = getArguments().getString("Day");

        _Parcelable_Value_1 = getArguments().getString("Value_1");
        _Parcelable_Value_2 = getArguments().getString("Value_2");
        _Parcelable_Value_3 = getArguments().getString("Value_3");
        _Parcelable_Value_4 = getArguments().getString("Value_4");

        _Parcelable_Study_Idx = getArguments().getLong("Studies");
        _Parcelable_Participant_Idx = getArguments().getLong("Participants");
    }


    /**
     * Checks if all necessary data is completely
     *
     */
    private void Check() {
        // Validation has two stages: every registered button must have left its placeholder text,
        // then Random working-day rows must have their four times in order around the clock. Save
        // runs only when both pass; otherwise a toast names the failed rule.
        boolean is_Filled_Out = true;

        // Check if inputs are correctly
        for (Button x : _Buttons) {
            // Debug output of every button's text on standard output.
            System.out.println("BÜTTONS:  " + x.getText().toString());
            // A button still showing the day, date or time placeholder string counts as unfilled.
            // Times 2 to 4 that were blanked to "" for non-working days pass this test.
            if (x.getText().toString().equals(getString(R.string.Button_App_Data_Day))  ||
                x.getText().toString().equals(getString(R.string.Button_App_Data_Date)) ||
                x.getText().toString().equals(getString(R.string.Button_App_Data_Time)))  {

                is_Filled_Out = false;
            }
        }

        // Check for Time Input
        if (is_Filled_Out) {

            boolean is_Valid_Time_Input = true;

            for (View v : _Views) {

                Button day      = v.findViewById(R.id.Content_Interval__Button_Day);
                Button time_1    = v.findViewById(R.id.Content_Interval__Button_1);
                Button time_2    = v.findViewById(R.id.Content_Interval__Button_2);
                Button time_3    = v.findViewById(R.id.Content_Interval__Button_3);
                Button time_4    = v.findViewById(R.id.Content_Interval__Button_4);

                // Only Random rows whose day reads "WD" get the order test; Interval, Static and
                // non-working-day rows skip it.
                if (day.getText().toString().equals("WD") && _Parcelable_Type.equals("Random")) {
                    // Each step is wrapped into 0 to 1439 minutes, so for ascending times the
                    // three steps add up to last minus first, which stays below 1440. Example:
                    // 07:00, 09:00, 17:00, 23:00 gives 120 + 480 + 360 = 960 and passes; 09:00,
                    // 07:00, 17:00, 23:00 gives 1320 + 600 + 360 = 2280 and fails.
                    int result = Parse_Negative_Minute(Parse_Time_To_Minutes(time_2.getText().toString()) - Parse_Time_To_Minutes(time_1.getText().toString()))
                               + Parse_Negative_Minute(Parse_Time_To_Minutes(time_3.getText().toString()) - Parse_Time_To_Minutes(time_2.getText().toString()))
                               + Parse_Negative_Minute(Parse_Time_To_Minutes(time_4.getText().toString()) - Parse_Time_To_Minutes(time_3.getText().toString()));

                    // One row out of order fails the whole page.
                    if (result > 1440) is_Valid_Time_Input = false;
                }
            }

            // Valid input goes straight into Save, which ends by sending the entries to the
            // activity; the toast paths leave _App_Data as it was.
            if (is_Valid_Time_Input) Save();
            else Toast.makeText(getActivity(), getString(R.string.Toast_Invalid_Time), Toast.LENGTH_LONG).show();

        }

        else { Toast.makeText(getActivity(), getString(R.string.Toast_Required_Data_Missing), Toast.LENGTH_LONG).show(); }
    }


    /**
     * Converts Time (hh:mm) in minutes.
     * Returns an integer value
     *
     * @param time  ### Time (hh:mm)
     * @return
     */
    public int Parse_Time_To_Minutes(String time) {
        // Expects "h:mm" or "hh:mm"; "07:30" gives 7 × 60 + 30 = 450. Text without a colon throws
        // ArrayIndexOutOfBoundsException, and non-digit parts, including an empty string, throw
        // NumberFormatException.
        String[] split = time.split(":");
        int hours_To_Minutes = Integer.parseInt(split[0]) * 60;
        return hours_To_Minutes + Integer.parseInt(split[1]);
    }


    /**
     * Returns the minute of the day in 24 hours if the input is negativ
     *
     * @param minute
     * @return
     */
    public int Parse_Negative_Minute(int minute) {
        // Turns the difference of two minute-of-day values into a forward distance: -120, a step
        // back of two hours, becomes 1320. Only one day is added, which covers the differences of
        // two values from Parse_Time_To_Minutes when hours lie in 0 to 23.
        if (minute < 0) return minute + 1440;
        else            return minute;
    }


    /**
     * Saves all input Data in form of App_Data_Objects and attached those data to the main activity
     * using an interface.
     *
     */
    private void Save() {
        // The list is rebuilt from scratch on each call. For every row the type decides how its
        // date and time texts become epoch milliseconds through Generate_Millis, and each kept
        // moment becomes one entry via Set_App_Data.
        _App_Data.clear();

        for (View view : _Views) {

            // Date text has the year-month-day form written by the calendar dialog or
            // Set_View_Data, so split("-") yields three numeric parts; the Interval and Random
            // branches rely on that.
            Button day      = view.findViewById(R.id.Content_Interval__Button_Day);
            Button date     = view.findViewById(R.id.Content_Interval__Button_Date);
            Button time_1    = view.findViewById(R.id.Content_Interval__Button_1);
            Button time_2    = view.findViewById(R.id.Content_Interval__Button_2);
            Button time_3    = view.findViewById(R.id.Content_Interval__Button_3);
            Button time_4    = view.findViewById(R.id.Content_Interval__Button_4);

            long   interval_1, interval_2, interval_3;
            long   min, max;

            switch (_Parcelable_Type) {
                case "Interval":

                    // Start of the series: the row's date at the hour and minute in time 1.
                    long start_Millis_INTERVAL = Generate_Millis(date.getText().toString().split("-")[0],
                                                                 date.getText().toString().split("-")[1],
                                                                 date.getText().toString().split("-")[2],
                                                                 time_1.getText().toString().split(":")[0],
                                                                 time_1.getText().toString().split(":")[1]);

                    // Value_2 entries spaced Value_3 minutes apart from the start; with Value_3 =
                    // 90 the offsets are 0, 5,400,000 and 10,800,000 ms. Both values are re-parsed
                    // on every pass.
                    for (int i = 0; i < Integer.valueOf(_Parcelable_Value_2); i++) {

                        // The 60L makes the offset i × Value_3 × 60 × 1000 a long, so spans past
                        // about 24.8 days do not overflow.
                        String_Parser.Print_Millis_To_Date(i * Integer.valueOf(_Parcelable_Value_3) * 60L * 1000 + start_Millis_INTERVAL, "INTERVAL DEFAULT:");

                        // Moments that are not after the current time are dropped, so a series
                        // that started earlier keeps only its remaining entries.
                        if (System.currentTimeMillis() < i * Integer.valueOf(_Parcelable_Value_3) * 60L * 1000 + start_Millis_INTERVAL)
                            Set_App_Data(i * Integer.valueOf(_Parcelable_Value_3) * 60L * 1000 + start_Millis_INTERVAL);
                    }
                    break;


                case "Random":
                    // Only "WD" and "NWD" have cases; any other day text adds nothing for this
                    // row.
                    switch (day.getText().toString()) {

                        case "WD":

                            // The four times cut the day into three segments: waking to start of
                            // work, start to end of work, and end of work to sleep. All four use
                            // the same date, so the segments are positive only when the times
                            // ascend within that calendar day.
                            long waking_Up_Millis = Generate_Millis(date.getText().toString().split("-")[0],
                                                                    date.getText().toString().split("-")[1],
                                                                    date.getText().toString().split("-")[2],
                                                                    time_1.getText().toString().split(":")[0],
                                                                    time_1.getText().toString().split(":")[1]);

                            long start_Work_Millis = Generate_Millis(date.getText().toString().split("-")[0],
                                                                     date.getText().toString().split("-")[1],
                                                                     date.getText().toString().split("-")[2],
                                                                     time_2.getText().toString().split(":")[0],
                                                                     time_2.getText().toString().split(":")[1]);

                            long end_Work_Millis   = Generate_Millis(date.getText().toString().split("-")[0],
                                                                     date.getText().toString().split("-")[1],
                                                                     date.getText().toString().split("-")[2],
                                                                     time_3.getText().toString().split(":")[0],
                                                                     time_3.getText().toString().split(":")[1]);

                            long going_Sleep_Millis = Generate_Millis(date.getText().toString().split("-")[0],
                                                                      date.getText().toString().split("-")[1],
                                                                      date.getText().toString().split("-")[2],
                                                                      time_4.getText().toString().split(":")[0],
                                                                      time_4.getText().toString().split(":")[1]);

                             interval_1 = start_Work_Millis - waking_Up_Millis;
                             interval_2 = end_Work_Millis   - start_Work_Millis;
                             interval_3 = going_Sleep_Millis - end_Work_Millis;

                             // Splits Value_2 minus Value_3 signals between the first and third
                             // segment; the middle segment is asked for Value_3 signals.
                             Generate_Signals(interval_1, interval_3);

                            // min is the offset from the segment start at which the next signal
                            // may be placed.
                            min = 0;
                            if (_Signals_1 != 0){
                                // With i signals left, the remaining span is cut into i equal
                                // parts and one moment is drawn uniformly from the first part,
                                // then min moves 1,800,000 ms past it. Example: a 6 h segment
                                // (21,600,000 ms) and 3 signals give a first window of 0 to
                                // 7,200,000; drawing 3,000,000 sets min to 4,800,000, and the next
                                // window runs from 4,800,000 to 13,200,000.
                                for (int i = Check_Signals(_Signals_1, interval_1); i > 0; i--) {
                                    max = ((interval_1 - min) / i) + min;

                                    String_Parser.Print_Millis_To_Date(waking_Up_Millis + min,"WD1min :");
                                    String_Parser.Print_Millis_To_Date(waking_Up_Millis + max,"WD1max :");

                                    // Math.random() lies in [0, 1), so the drawn offset falls at
                                    // or after min and before max.
                                    min = min + (long)(Math.random() * (max - min));

                                    String_Parser.Print_Millis_To_Date(waking_Up_Millis + min,"WD :");
                                    Set_App_Data(waking_Up_Millis + min);

                                    min = min + 1800000;
                                }
                            }

                            // If the 30-minute gap after the last signal runs past the start of
                            // work, the work segment begins at that point and is shortened by the
                            // overshoot. Example: a last signal at 08:50 with work at 09:00 puts
                            // the boundary at 09:20, so work starts 20 minutes later and is 20
                            // minutes shorter.
                            if (waking_Up_Millis + min > start_Work_Millis) { interval_2 -= (waking_Up_Millis + min - start_Work_Millis); start_Work_Millis = waking_Up_Millis + min; }
                            min = 0;
                            // Check_Signals divides by the requested count, so Value_3 has to be
                            // non-zero for working-day rows to be saved.
                            for (int i = Check_Signals(Integer.parseInt(_Parcelable_Value_3), interval_2); i > 0; i--) {
                                max = ((interval_2 - min) / i) + min;

                                String_Parser.Print_Millis_To_Date(start_Work_Millis + min,"WD2min :");
                                String_Parser.Print_Millis_To_Date(start_Work_Millis + max,"WD2max :");

                                min = min + (long)(Math.random() * (max - min));
                                String_Parser.Print_Millis_To_Date(start_Work_Millis + min,"WD:");
                                Set_App_Data(start_Work_Millis + min);
                                min = min + 1800000;
                            }

                            // Same carry-over from the work segment into the evening segment, so
                            // spacing holds across this boundary too.
                            if (start_Work_Millis + min > end_Work_Millis) { interval_3 -= (start_Work_Millis + min - end_Work_Millis); end_Work_Millis = start_Work_Millis + min; }
                            min = 0;
                            if (_Signals_3 != 0) {
                                for (int i = Check_Signals(_Signals_3, interval_3); i > 0; i--) {
                                     max = ((interval_3 - min) / i) + min;

                                    String_Parser.Print_Millis_To_Date(end_Work_Millis + min,"WD3min :");
                                    String_Parser.Print_Millis_To_Date(end_Work_Millis + max,"WD3max :");

                                     min = min + (long)(Math.random() * (max - min));
                                    String_Parser.Print_Millis_To_Date(end_Work_Millis + min,"WD:");
                                     Set_App_Data(end_Work_Millis + min);
                                     min = min + 1800000;
                                }
                            }

                            break;


                        case "NWD":

                            // A non-working day has one start time and a window of
                            // Symbolic_Names.CONSOLE_NWD_INTERVAL milliseconds after it, filled
                            // with the same spaced random draws as the working-day segments.
                            long start_Millis_NWD = Generate_Millis(date.getText().toString().split("-")[0],
                                                                    date.getText().toString().split("-")[1],
                                                                    date.getText().toString().split("-")[2],
                                                                    time_1.getText().toString().split(":")[0],
                                                                    time_1.getText().toString().split(":")[1]);
                            int signals;
                            // Pages whose day kind is "All" take their count from Value_4; the
                            // others take it from Value_2.
                            if (_Parcelable_Day.equals("All")) signals = Integer.parseInt(_Parcelable_Value_4);
                            else                               signals = Integer.parseInt(_Parcelable_Value_2);

                            min = 0;
                            long interval_NWD = Symbolic_Names.CONSOLE_NWD_INTERVAL;
                            for (int i = Check_Signals(signals, interval_NWD); i > 0; i--) {
                                max = ((interval_NWD - min) / i) + min;


                                min = min + (long)(Math.random() * (max - min));
                                String_Parser.Print_Millis_To_Date(start_Millis_NWD + min,"ALL NWD :");
                                Set_App_Data(start_Millis_NWD + min);
                                min = min + 1800000;
                            }

                            break;


                    }

                    break;


                case "Static":

                    // The Static type does not use the picked date: the entry is set three days
                    // after now at the time in time 1, and the row's date button is overwritten to
                    // show that day.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, 3);
                    date.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));

                    long start_Millis_Static = Generate_Millis(String.valueOf(calendar.get(Calendar.YEAR)),
                                                               String.valueOf(calendar.get(Calendar.MONTH) + 1),
                                                               String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
                                                               time_1.getText().toString().split(":")[0],
                                                               time_1.getText().toString().split(":")[1]);

                    String_Parser.Print_Millis_To_Date(start_Millis_Static,"NEUER TIMER FÜR MTURC");
                    Set_App_Data(start_Millis_Static);

                    // Stores the chosen time text and the moment in the "Helper" preferences;
                    // commit writes synchronously before Save continues. Each Static row writes
                    // the same keys, so the last row's values remain.
                    SharedPreferences preferences = getActivity().getSharedPreferences("Helper", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Questionnaire_Time",time_1.getText().toString());
                    editor.putLong("Next_Questionnaire",start_Millis_Static);
                    editor.commit();
                    break;
            }
        }

        // Send data back to Activity
        Get_Highest_Time();
        // Get_Highest_Time has already sent the latest moment; the full list follows through the
        // same interface, which onAttach must have set.
        _i_Activity_Communication.Send(_App_Data);
    }


    /**
     * Creates an App_Data_Object und puts it into the list.
     *
     * @param value
     */
    private void Set_App_Data(long value) {
        // The moment is stored as its decimal string in the value slot, which Get_Highest_Time
        // parses back with Long.valueOf; the creation stamp comes from
        // String_Parser.Get_Current_Timestamp.
        App_Data_Object app_Data = new App_Data_Object(0, _Parcelable_Study_Idx, _Parcelable_Participant_Idx, "Activator", "" + value, String_Parser.Get_Current_Timestamp(), 0);
        _App_Data.add(app_Data);
    }


    /**
     * Checks if signals are greater than intervals to calculate new number of signals in a given interval
     *
     * @param signals
     * @param interval
     * @return
     */
    private int Check_Signals(int signals, long interval) {

        // Caps the count so that signals average at least 30 minutes apart. If interval / signals
        // is under 1,800,000 ms the result is the number of whole 30-minute slots minus one: 4 h
        // and 10 signals gives 1,440,000, below the limit, then 14,400,000 / 1,800,000 = 8 and 8 −
        // 0.5 truncates to 7. Spans under 30 minutes, including negative ones, give 0 or less, so
        // the callers' loops add nothing. signals must be non-zero.
        if (interval / signals < 1800000L) return (int)((interval / 1800000L) - 0.5);
        return signals;
    }


    /**
     * Gets the highest millis of all App_Data_Objects and sends it to the activity
     *
     */
    private void Get_Highest_Time(){

        // Parses the value of every entry back into a long.
        List<Long> ys = new ArrayList<>();
        for(App_Data_Object x : _App_Data) ys.add(Long.valueOf(x.getValue()));

        // With no entries the current time is sent instead.
        long max = System.currentTimeMillis();

        if (ys.size() > 0) {
            max = ys.get(0);

            for (long y : ys) {
                if (y > max) {
                    max = y;
                }
            }
        }
        // Sent together with this page's position.
        _i_Activity_Communication.Send(max, _Parcelable_Position);
    }


    /**
     * Generate millis out of given date
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @return
     */
    private long Generate_Millis(String year,
                                 String month,
                                 String day,
                                 String hour,
                                 String minute) {
        // Starts from the current moment and overwrites year, month, day, hour and minute; seconds
        // and milliseconds keep their values from the call time, so results are not aligned to
        // whole minutes. The month text is 1-based and Calendar months are 0-based, hence the - 1.
        // Non-numeric text throws NumberFormatException.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.valueOf(year));
        c.set(Calendar.MONTH, Integer.valueOf(month) - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day));
        c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
        c.set(Calendar.MINUTE, Integer.valueOf(minute));

        return c.getTimeInMillis();
    }


    /**
     * Finds dependencies between signals and intervals.
     * To optimize random calculation.
     *
     * @param interval_1
     * @param interval_3
     */
    private void Generate_Signals(long interval_1, long interval_3) {
        // signals is the count left for the first and third segments. The longer segment gets the
        // larger share, weighted by the difference in length: under 1 h an even split, 1 to 2 h
        // about two thirds, 2 to 4 h three quarters, 4 h or more all of it. Example: 4 signals, 2
        // h before work and 5 h after give a 3 h difference, so _Signals_3 = (int)(3.0 + 0.5) = 3
        // and _Signals_1 = (int)(1.0 + 0.5) = 1.
        int signals = Integer.valueOf(_Parcelable_Value_2) - Integer.valueOf(_Parcelable_Value_3);

        // Equal segments take this branch with a difference of 0 and get the even split.
        if (interval_1 <= interval_3) {
            long interval = interval_3 - interval_1;

            if (interval < 3600000) {

                _Signals_3 = (int) ((signals * 0.5) + 0.5);
                _Signals_1 = (int) ((signals * 0.5) + 0.5);
            } else if (3600000  <= interval && interval < 7200000)  {

                _Signals_3 = (int) ((signals * 0.66) + 0.5);
                _Signals_1 = (int) ((signals * 0.33) + 0.5);

            } else if (7200000  <= interval && interval < 14400000) {

                _Signals_3 = (int) ((signals * 0.75) + 0.5);
                _Signals_1 = (int) ((signals * 0.25) + 0.5);
            } else {
                _Signals_3 = signals ;
                _Signals_1 = 0;
            }

        } else if (interval_3 < interval_1) {
            long interval = interval_1 - interval_3;

            if (interval < 3600000) {

                _Signals_1 = (int) ((signals * 0.5) + 0.5);
                _Signals_3 = (int) ((signals * 0.5) + 0.5);
            } else if (3600000  <= interval && interval < 7200000) {

                _Signals_1 = (int) ((signals * 0.66) + 0.5);
                _Signals_3 = (int) ((signals * 0.33) + 0.5);

            } else if (7200000  <= interval && interval < 14400000) {

                _Signals_1 = (int) ((signals * 0.75) + 0.5);
                _Signals_3 = (int) ((signals * 0.25) + 0.5);
            } else {

                _Signals_1 = signals ;
                _Signals_3 = 0;
            }
        }
    }


    /**
     * Calculates the minimum date which can be selected
     * in the calendar view
     *
     * @param start_On_First_Day
     * @return
     */
    private Long Set_Min_Value_Calendar(boolean start_On_First_Day) {

        // Earliest selectable day in milliseconds: _Millis itself, or one Symbolic_Names.ONE_DAY
        // step later for the first Random page.
        if (start_On_First_Day) return _Millis;
        else                    return _Millis + Symbolic_Names.ONE_DAY;
    }


    //  ***  Dialogs  ***  //

    /**
     * Open a dialog to set the date
     *
     * @param button
     */
    private void Open_Calendar_Dialog(final int button) {

        // Picks a date for the button at index button of _Buttons. The dialog is built in code
        // inside the content_scrollable layout and closes only after a choice that no row already
        // shows.
        final Dialog            dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.content_scrollable);

        ScrollView              view = dialog.findViewById(R.id.Content_Scrollable__Layout);
        TextView                header = dialog.findViewById(R.id.Component_Header__TextView);
        header.setText(getString(R.string.App_Data_Dialog_Calendar_Header));

        LinearLayout            linear_Layout = new LinearLayout(getActivity());
        linear_Layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        CalendarView            calendar = new CalendarView(getActivity());
        // Below API 21 the calendar gets a fixed height of 750 pixels; from 21 on it fills its
        // parent.
        if (Build.VERSION.SDK_INT < 21) calendar.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 750));
        else                            calendar.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The minimum and the initially shown day are the same moment.
        calendar.setMinDate(Set_Min_Value_Calendar(_start_On_First_Day));
        calendar.setDate(Set_Min_Value_Calendar(_start_On_First_Day));
        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int day) {
                boolean                 is_Duplicate = false;

                for(Button x : _Buttons) {
                    String x_text = x.getText().toString();
                    // CalendarView months are 0-based, hence the + 1; the text has no zero padding
                    // and uses the same year-month-day form that Save splits at "-". Every
                    // registered button is compared, so a date already shown on any row, including
                    // this one, is refused.
                    if (x_text.equals(year + "-" + (month+1) + "-" + day))
                        is_Duplicate = true;
                }

                if (is_Duplicate) Toast.makeText(getActivity(), getString(R.string.Toast_Duplicate_Date), Toast.LENGTH_LONG).show();
                else {
                    _Buttons.get(button).setText(year + "-" + (month+1) + "-" + day);
                    dialog.dismiss();
                }
            }
        });

        linear_Layout.addView(calendar);
        view.addView(linear_Layout);
        dialog.show();
    }


    /**
     * Open a Dialog to set the day.
     * WD = Working Day
     * NWD = Non-Working Day
     *
     * Will be set into the button_Day of a view object
     *
     * @param button
     * @param view
     */
    private void Open_Days_Dialog(final int button, final int view) {
        // Lets a Random "All" row choose between a working and a non-working day; both indexes are
        // looked up in _Buttons and _Views when the day button is clicked.
        final Dialog                dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.content_scrollable);

        ScrollView                  scrollView = dialog.findViewById(R.id.Content_Scrollable__Layout);
        TextView                    header = dialog.findViewById(R.id.Component_Header__TextView);
        header.setText(getString(R.string.App_Data_Dialog_Day_Header));

        LinearLayout.LayoutParams   params_Layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams   params_Buttons = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params_Buttons.setMargins(15,15,15,0);

        LinearLayout                linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(params_Layout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Button                      button_WD = new Button(getActivity());
        button_WD.setLayoutParams(params_Buttons);
        button_WD.setText(getString(R.string.App_Data_WD));
        button_WD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choosing WD resets times 2 to 4 to the time placeholder so Check will demand
                // them, and shows their rows.
                _Buttons.get(button).setText("WD");
                View row = _Views.get(view);
                TableRow row_2 = row.findViewById(R.id.Content_Interval__TableRow_2);
                TableRow row_3 = row.findViewById(R.id.Content_Interval__TableRow_3);
                TableRow row_4 = row.findViewById(R.id.Content_Interval__TableRow_4);
                Button time_2 = row.findViewById(R.id.Content_Interval__Button_2);
                Button time_3 = row.findViewById(R.id.Content_Interval__Button_3);
                Button time_4 = row.findViewById(R.id.Content_Interval__Button_4);
                time_2.setText(getString(R.string.Button_App_Data_Time));
                time_3.setText(getString(R.string.Button_App_Data_Time));
                time_4.setText(getString(R.string.Button_App_Data_Time));

                row_2.setVisibility(View.VISIBLE);
                row_3.setVisibility(View.VISIBLE);
                row_4.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });

        Button                      button_NWD = new Button(getActivity());
        button_NWD.setLayoutParams(params_Buttons);
        button_NWD.setText(getString(R.string.App_Data_NWD));
        button_NWD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choosing NWD blanks times 2 to 4 and hides them; the empty text passes Check's
                // placeholder test, and Save's NWD branch reads only time 1.
                _Buttons.get(button).setText("NWD");
                View row = _Views.get(view);
                TableRow row_2 = row.findViewById(R.id.Content_Interval__TableRow_2);
                TableRow row_3 = row.findViewById(R.id.Content_Interval__TableRow_3);
                TableRow row_4 = row.findViewById(R.id.Content_Interval__TableRow_4);
                Button time_2 = row.findViewById(R.id.Content_Interval__Button_2);
                Button time_3 = row.findViewById(R.id.Content_Interval__Button_3);
                Button time_4 = row.findViewById(R.id.Content_Interval__Button_4);
                time_2.setText("");
                time_3.setText("");
                time_4.setText("");

                row_2.setVisibility(View.GONE);
                row_3.setVisibility(View.GONE);
                row_4.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });

        linearLayout.addView(button_WD);
        linearLayout.addView(button_NWD);

        scrollView.addView(linearLayout);
        dialog.show();
    }


    /**
     * Copies the time of the view objects which are entered before
     * this view object is, to this view object
     *
     * @param view
     */
    private void Copy_Time(View view) {

        // Copies the day and all four times from the row above. The first row's copy button is
        // hidden, so when this runs from a copy button indexOf(view) - 1 is at least 0.
        Button day    = view.findViewById(R.id.Content_Interval__Button_Day);

        Button time_1  = view.findViewById(R.id.Content_Interval__Button_1);
        Button time_2  = view.findViewById(R.id.Content_Interval__Button_2);
        Button time_3  = view.findViewById(R.id.Content_Interval__Button_3);
        Button time_4  = view.findViewById(R.id.Content_Interval__Button_4);

        TableRow    row_2 = view.findViewById(R.id.Content_Interval__TableRow_2);
        TableRow    row_3 = view.findViewById(R.id.Content_Interval__TableRow_3);
        TableRow    row_4 = view.findViewById(R.id.Content_Interval__TableRow_4);

        View previous = _Views.get(_Views.indexOf(view) - 1);

        Button day_Copy         = previous.findViewById(R.id.Content_Interval__Button_Day);
        Button time_1_Copy      = previous.findViewById(R.id.Content_Interval__Button_1);
        Button time_2_Copy      = previous.findViewById(R.id.Content_Interval__Button_2);
        Button time_3_Copy      = previous.findViewById(R.id.Content_Interval__Button_3);
        Button time_4_Copy      = previous.findViewById(R.id.Content_Interval__Button_4);

        day.setText(day_Copy.getText());

        time_1.setText(time_1_Copy.getText());
        time_2.setText(time_2_Copy.getText());
        time_3.setText(time_3_Copy.getText());
        time_4.setText(time_4_Copy.getText());

        // A copied day of "NWD" or "All" uses only time 1, so the other times are blanked and
        // hidden as Open_Days_Dialog does for NWD; any other day shows all four time rows.
        if (day.getText().toString().equals("NWD") || day.getText().toString().equals("All")) {
            time_2.setText("");
            time_3.setText("");
            time_4.setText("");

            row_2.setVisibility(View.GONE);
            row_3.setVisibility(View.GONE);
            row_4.setVisibility(View.GONE);
        }

        else {
            row_2.setVisibility(View.VISIBLE);
            row_3.setVisibility(View.VISIBLE);
            row_4.setVisibility(View.VISIBLE);
        }

    }


    //  ***  Initialize UI  ***  //

    /**
     * Initilaize all necessary Data
     *
     * @param view
     */
    private void Initialize(View view) {

        // Views
        _Header = view.findViewById(R.id.Component_Header__TextView);
        // Called from onCreateView with the freshly inflated page; getActivity() must be non-null
        // here.
        _ScrollView = view.findViewById(R.id.Content_Scrollable_Footer__Layout);
        _Button = view.findViewById(R.id.Component_Footer__Button);

        // Layout
        _Inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows stack in this vertical layout, which is added to the scroll view once at the end of
        // Initialize; Set_Views later empties and refills it.
        _Params_Layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        _LinearLayout = new LinearLayout(getActivity());
        _LinearLayout.setLayoutParams(_Params_Layout);
        _LinearLayout.setOrientation(LinearLayout.VERTICAL);

        _Header.setText(getString(R.string.App_Data_Header_Default));

        _Button.setText(getString(R.string.Button_Default_Next));
        _Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press validates and, when valid, saves and sends the whole list again.
                Check();
            }
        });

        // Only the first page builds its rows now; other pages stay empty until the activity calls
        // Set_Date_Interval with their position.
        if (_Parcelable_Position == 0) Set_Views();

        _ScrollView.addView(_LinearLayout);
    }


    /**
     * Based on the parcelable information this method is setting
     * the views with the time data which can be changed. And adds
     * them to a linear layout.
     *
     */
    private void Set_Views() {
        // Rebuilt rows replace the old ones, so the lists that Check and Save read start empty.
        _LinearLayout.removeAllViews();
        _Views.clear();
        _Buttons.clear();

        // Value_1 rows, numbered from 1 for Set_View_Data, which uses the number for tinting,
        // hiding the first copy button and offsetting fixed dates.
        for (int i = 0; i < Integer.valueOf(_Parcelable_Value_1); i++) {
            View view = _Inflater.inflate(R.layout.content_interval, null);
            _Views.add(view);
            Set_View_Data(view, i + 1);
            _LinearLayout.addView(view);
        }
    }


    /**
     * Setting individual the given values and UI of the inflated
     * content_interval.xml to change the time and days.
     *
     * @param view
     * @param count
     */
    private void Set_View_Data(final View view, int count) {
        // count is the 1-based row number.
        LinearLayout                    layout = view.findViewById(R.id.Content_Interval__Layout);
        final Button                    day = view.findViewById(R.id.Content_Interval__Button_Day);
        final Button                    date = view.findViewById(R.id.Content_Interval__Button_Date);
        final Button                    copy = view.findViewById(R.id.Content_Interval__Button_Copy);
        final Button                    time_1 = view.findViewById(R.id.Content_Interval__Button_1);
        final Button                    time_2 = view.findViewById(R.id.Content_Interval__Button_2);
        final Button                    time_3 = view.findViewById(R.id.Content_Interval__Button_3);
        final Button                    time_4 = view.findViewById(R.id.Content_Interval__Button_4);
        TableRow                        row_1 = view.findViewById(R.id.Content_Interval__TableRow_1);
        final TableRow                  row_2 = view.findViewById(R.id.Content_Interval__TableRow_2);
        final TableRow                  row_3 = view.findViewById(R.id.Content_Interval__TableRow_3);
        final TableRow                  row_4 = view.findViewById(R.id.Content_Interval__TableRow_4);
        TextView                        text = view.findViewById(R.id.Content_Interval__TextView_1);

        // Base for the fixed row dates: one Symbolic_Names.ONE_DAY step before _Millis normally,
        // _Millis itself for the first Random page; the "All" cases add count × 24 hours, so row n
        // lands n × 24 hours after the base.
        Calendar                        calendar = Calendar.getInstance();
        if (_start_On_First_Day)        calendar.setTimeInMillis(_Millis - Symbolic_Names.ONE_DAY);
        else                            calendar.setTimeInMillis(_Millis);

        // This registration order fixes the index arithmetic used by the picker tags, the dialogs
        // and Check.
        _Buttons.add(day);
        _Buttons.add(date);
        _Buttons.add(time_1);
        _Buttons.add(time_2);
        _Buttons.add(time_3);
        _Buttons.add(time_4);

        // Even rows get a tinted background so neighbouring rows can be told apart.
        if (count % 2 == 0)             layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.Black_Theme_10));
        if (count == 1)                 copy.setVisibility(View.GONE);


        switch (_Parcelable_Type) {
            // Static rows use only time 1, and the copy button is hidden on every row.
            case "Static":

                switch (_Parcelable_Day) {
                    case "Non-Working Day":

                        _Header.setText(getString(R.string.App_Data_Header_NWD));

                        day.setText("NWD");
                        day.setEnabled(false);

                        // The button's index is looked up at click time, after Set_Views has
                        // filled _Buttons.
                        date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Open_Calendar_Dialog(_Buttons.indexOf(date));
                            }
                        });

                        time_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picker is shown through the activity's framework
                                // FragmentManager, with a tag of this page's position and the
                                // index of time_1 in _Buttons joined by a comma.
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_1));
                            }
                        });

                        time_2.setText("");
                        time_3.setText("");
                        time_4.setText("");

                        row_2.setVisibility(View.GONE);
                        row_3.setVisibility(View.GONE);
                        row_4.setVisibility(View.GONE);

                        copy.setVisibility(View.GONE);

                        break;
                    case "Working Day":

                        _Header.setText(getString(R.string.App_Data_Header_WD));

                        day.setText("WD");
                        day.setEnabled(false);

                        date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Open_Calendar_Dialog(_Buttons.indexOf(date));
                            }
                        });

                        time_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_1));
                            }
                        });

                        time_2.setText("");
                        time_3.setText("");
                        time_4.setText("");

                        row_2.setVisibility(View.GONE);
                        row_3.setVisibility(View.GONE);
                        row_4.setVisibility(View.GONE);

                        copy.setVisibility(View.GONE);

                        break;
                    case "All":

                        _Header.setText("You decide the starting time for the questionnaires");

                        text.setText(getString(R.string.App_Data_Start_Questionnaire));

                        // Day and date are filled but hidden; Save's Static branch replaces the
                        // date with a day three days after now anyway.
                        day.setText("All");
                        day.setVisibility(View.GONE);

                        // Fixed date for this row: count × 24 hours after the base calendar.
                        calendar.add(Calendar.HOUR_OF_DAY, count * 24);
                        date.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                        date.setVisibility(View.GONE);

                        time_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_1));
                            }
                        });

                        time_2.setText("");
                        time_3.setText("");
                        time_4.setText("");

                        row_2.setVisibility(View.GONE);
                        row_3.setVisibility(View.GONE);
                        row_4.setVisibility(View.GONE);
                        copy.setVisibility(View.GONE);

                        break;
                }

                break;


            // Random rows choose their date in the calendar dialog, except "All" rows, whose date
            // is fixed per row.
            case "Random":

                switch (_Parcelable_Day) {
                    case "Non-Working Day":

                        _Header.setText(getString(R.string.App_Data_Header_NWD));

                        day.setText("NWD");
                        day.setEnabled(false);

                        date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Open_Calendar_Dialog(_Buttons.indexOf(date));
                            }
                        });

                        time_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_1));
                            }
                        });

                        time_2.setText("");
                        time_3.setText("");
                        time_4.setText("");

                        row_2.setVisibility(View.GONE);
                        row_3.setVisibility(View.GONE);
                        row_4.setVisibility(View.GONE);

                        // Non-working-day rows can copy day and time 1 from the row above.
                        copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Copy_Time(view);
                            }
                        });

                        break;
                    case "Working Day":

                        _Header.setText(getString(R.string.App_Data_Header_WD));

                        day.setText("WD");
                        day.setEnabled(false);

                        date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Open_Calendar_Dialog(_Buttons.indexOf(date));
                            }
                        });

                        time_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_1));
                            }
                        });
                        // Working-day rows wire all four time buttons, each picker tagged with
                        // that button's own index, because Save needs all four times for the three
                        // segments.
                        time_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_2));
                            }
                        });
                        time_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_3));
                            }
                        });
                        time_4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_4));
                            }
                        });

                        copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Copy_Time(view);
                            }
                        });

                        break;
                    case "All":

                        _Header.setText(getString(R.string.App_Data_Header_All));

                        // The day is chosen in Open_Days_Dialog, which shows or hides times 2 to 4
                        // to match.
                        day.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Open_Days_Dialog(_Buttons.indexOf(day), _Views.indexOf(view));
                            }
                        });

                        // Date is fixed to count × 24 hours after the base and cannot be changed.
                        calendar.add(Calendar.HOUR_OF_DAY, count * 24);
                        date.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                        date.setEnabled(false);

                        time_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_1));
                            }
                        });
                        time_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_2));
                            }
                        });
                        time_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_3));
                            }
                        });
                        time_4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_4));
                            }
                        });

                        copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Copy_Time(view);
                            }
                        });


                        break;
                }

                break;


            case "Interval":

                switch (_Parcelable_Day) {
                    case "Non-Working Day":

                        _Header.setText(getString(R.string.App_Data_Header_NWD));

                        // Interval rows show the start-questionnaire label because only time 1,
                        // the first entry's time, is used.
                        text.setText(getString(R.string.App_Data_Start_Questionnaire));

                        day.setText("NWD");
                        day.setEnabled(false);

                        date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Open_Calendar_Dialog(_Buttons.indexOf(date));
                            }
                        });

                        time_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_1));
                            }
                        });

                        time_2.setText("");
                        time_3.setText("");
                        time_4.setText("");

                        row_2.setVisibility(View.GONE);
                        row_3.setVisibility(View.GONE);
                        row_4.setVisibility(View.GONE);

                        copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Copy_Time(view);
                            }
                        });

                        break;
                    case "Working Day":

                        _Header.setText(getString(R.string.App_Data_Header_WD));

                        text.setText(getString(R.string.App_Data_Start_Questionnaire));

                        day.setText("WD");
                        day.setEnabled(false);

                        date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Open_Calendar_Dialog(_Buttons.indexOf(date));
                            }
                        });

                        time_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_1));
                            }
                        });

                        time_2.setText("");
                        time_3.setText("");
                        time_4.setText("");

                        row_2.setVisibility(View.GONE);
                        row_3.setVisibility(View.GONE);
                        row_4.setVisibility(View.GONE);

                        copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Copy_Time(view);
                            }
                        });

                        break;
                    case "All":

                        _Header.setText(getString(R.string.App_Data_Header_All));

                        text.setText(getString(R.string.App_Data_Start_Questionnaire));

                        // Day "All" and a fixed date are set and locked; Save's Interval branch
                        // reads only the date and time 1, not the day.
                        day.setText("All");
                        day.setEnabled(false);

                        calendar.add(Calendar.HOUR_OF_DAY, count * 24);
                        date.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                        date.setEnabled(false);
                        time_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Time_Picker_Fragment time_Picker_Fragment = new Time_Picker_Fragment();
                                time_Picker_Fragment.show(getActivity().getFragmentManager(), _Parcelable_Position + "," + _Buttons.indexOf(time_1));
                            }
                        });

                        time_2.setText("");
                        time_3.setText("");
                        time_4.setText("");

                        row_2.setVisibility(View.GONE);
                        row_3.setVisibility(View.GONE);
                        row_4.setVisibility(View.GONE);

                        copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Copy_Time(view);
                            }
                        });


                        break;
                }

                break;
        }

    }

}
