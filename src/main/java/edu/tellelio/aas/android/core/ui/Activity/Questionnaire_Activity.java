/*
 * Runs one questionnaire session as pages in a pager that cannot be swiped. onCreate reads
 * screens, blocks, questions, participant, questionnaire and app data from the local DB, stores a
 * new trial row, checks the warning and quit state, and then builds the first page. Each block's
 * JavaScript runs in a JSContext that exposes JS_Object, and it yields a sequence of triplets
 * (parent block, child Idx, type). Proceed turns that sequence into one page at a time until the
 * end screen reports back. The last Proceed stores and uploads the unsent rows, while the exit
 * dialog and the close broadcast schedule the next day's reminder and finish.
 */
package edu.tellelio.aas.android.core.ui.Activity;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.collection.Block_Object;
import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Questionnaire_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.collection.Screen_Object;
import edu.tellelio.aas.android.core.collection.Trial_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;
import edu.tellelio.aas.android.core.deps.Online_DB_Controller;
import edu.tellelio.aas.android.core.ui.Fragment.Button_Fragment;
import edu.tellelio.aas.android.core.ui.Fragment.CheckBox_Fragment;
import edu.tellelio.aas.android.core.ui.Fragment.EditText_Fragment;
import edu.tellelio.aas.android.core.ui.Fragment.Screen_Fragment;
import edu.tellelio.aas.android.core.ui.Fragment.Screens_Fragment;
import edu.tellelio.aas.android.core.ui.Fragment.Slider_Fragment;
import edu.tellelio.aas.android.core.ui.Fragment.Web_Fragment;
import edu.tellelio.aas.android.core.util.Alarm_Handler;
import edu.tellelio.aas.android.core.util.App_Control;
import edu.tellelio.aas.android.core.util.Custom_ViewPager;
import edu.tellelio.aas.android.core.util.Internet_Detector;
import edu.tellelio.aas.android.core.util.JS_Object;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.Triplet;
import edu.tellelio.aas.android.core.util.ViewPager_Adapter;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.liquidplayer.webkit.javascriptcore.JSContext;

public class Questionnaire_Activity extends AppCompatActivity implements i_Activity_Communication {

    /**
     * Registered in onResume for ACTION_TABLES_PUSHED; it only finishes the activity.
     */
    private BroadcastReceiver _Broadcast_Receiver;
    /**
     * Registered in onResume for ACTION_CLOSE_QUESTIONNAIRE; it schedules the next reminder and
     * then finishes.
     */
    private BroadcastReceiver _Close_Receiver;
    private Custom_ViewPager _ViewPager;
    private TabLayout _Tab_Layout;
    private ViewPager_Adapter _ViewPager_Adapter;
    private ActionBar _Action_Bar;
    private Local_DB_Controller _Local_DB_Controller;
    private List<i_DB_Table> _Tables;
    private Participant_Object _Participant;
    private Questionnaire_Object _Questionnaire;
    private JSContext _JS_Context;
    private JS_Object _JS_Object;
    /**
     * Set only by Check, and only when the manual activator flag is false; it picks the warning
     * screen as the first page.
     */
    private boolean _Warning = false;
    /**
     * Also set only by Check; when true, Initialize shows the quit screen alone and builds no
     * sequence.
     */
    private boolean _Quit = false;
    /**
     * Adapter index of the page being shown. Proceed increments it before appending the next page,
     * so it always equals the index of that new page (the first screen is 0).
     */
    private int _Current_Tab = 0;
    /**
     * Position in _Sequence of the next entry to turn into a page; Evaluate_Block inserts nested
     * entries right after it.
     */
    private int _Current_Child = 0;
    /**
     * Becomes true when the end screen sends its own Idx, so the next Proceed uploads instead of
     * adding a page.
     */
    private boolean _Last_Fragment = false;
    /**
     * Filters that Read passes to the local DB, one Triplet per table: table name, column and
     * value.
     */
    private List<Triplet> _Types = new ArrayList<>();
    private long _Trial_Idx;
    /**
     * Save() writes all of its values in one batch; Write_Trial stores the trial under key -1.
     */
    private HashMap<Integer, i_DB_Table> _Results = new HashMap<>();
    /**
     * The block whose Ref_Block is 0, chosen by Match; Initialize runs its script to seed
     * _Sequence.
     */
    private Block_Object _Current_Block;
    private List<Block_Object> _Blocks = new ArrayList<>();
    private List<Question_Object> _Questions = new ArrayList<>();
    private List<App_Data_Object> _App_Data = new ArrayList<>();
    /**
     * Rows waiting to be sent. Save(object) appends each row it writes, and Save() replaces the
     * whole list with the DB rows whose Upload column is 0, just before Upload sends it.
     */
    private List<i_DB_Table> _DB_Upload = new ArrayList<>();
    /**
     * Placeholder screens that Match replaces when the DB holds a screen of the matching type.
     */
    private Screen_Object _Screen_Start = new Screen_Object(0, 0, "Start", "Start", "Please fill out this shit!", String_Parser.Get_Current_Timestamp());
    private Screen_Object _Screen_End = new Screen_Object(0, 0, "End", "End", "Please fill out this shit!", String_Parser.Get_Current_Timestamp());
    private Screen_Object _Screen_Warning = new Screen_Object(0, 0, "Warning", "Warning", "Please fill out this shit!", String_Parser.Get_Current_Timestamp());
    private Screen_Object _Screen_Quit = new Screen_Object(0, 0, "End", "Quit", "Please fill out this shit!", String_Parser.Get_Current_Timestamp());
    /**
     * Ordered triplets from the block scripts; it grows in place as nested blocks are expanded.
     */
    private List<Triplet> _Sequence = new ArrayList<>();
    private List<EditText_Fragment> _EditText_Fragments = new ArrayList<>();

    /**
     * The back key never closes the activity directly; it routes to the exit dialog, and all other
     * keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int key_Code, KeyEvent event) {

        switch (key_Code) {
            case KeyEvent.KEYCODE_BACK:
                Return();
                return true;

            default:
                return super.onKeyDown(key_Code, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /** Inflate the menu; this adds items to the action bar if it is present. */
        getMenuInflater().inflate(R.menu.tutorial_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /** Opens the questionnaire tutorial; every item click counts as handled. */

        switch(item.getItemId()) {
            case R.id.action_tutorial:
                Intent tutorial = new Intent(this, Tutorial_Activity.class);
                tutorial.putExtra("Tutorial", "Tutorial_Questionnaire");
                startActivity(tutorial);
                break;
        }
        return true;
    }

    /**
     * The order matters. Read must fill _Participant and _Questionnaire before the trial Idx and
     * the trial row use them, and Check must set the flags before Initialize picks the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendBroadcast(new Intent("ACTION_CANCEL_NOTIFICATION_TIMER"));
        Read();
        _Trial_Idx = Generate_Trial_Idx();
        // The trial row is written at once with a last value of 0, and Save also queues it in
        // _DB_Upload.
        Save(new Trial_Object(_Trial_Idx, _Participant.getIdx(), _Questionnaire.getIdx(), String_Parser.Get_Current_Timestamp(), 0));
        Check();
        Initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both receivers are created here and removed in onPause, so they act only while the
        // activity is in the foreground.
        IntentFilter intent_Filter = new IntentFilter();
        IntentFilter intent_Filter_2 = new IntentFilter();
        intent_Filter.addAction("ACTION_CLOSE_QUESTIONNAIRE");
        intent_Filter_2.addAction("ACTION_TABLES_PUSHED");

        _Broadcast_Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Finish();
            }
        };
        registerReceiver(_Broadcast_Receiver, intent_Filter_2);

        // The new time is today at the stored "Questionnaire_Time" hour and minute plus one day.
        // For example, "08:30" gives today 08:30 plus 86,400,000 ms, which is 08:30 tomorrow;
        // seconds and milliseconds are kept from the current time.
        _Close_Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences shared_Preferences = context.getSharedPreferences("Helper", Context.MODE_PRIVATE);
                String time = shared_Preferences.getString("Questionnaire_Time", "12:00");
                String[] pieces = time.split(":");

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pieces[0]));
                calendar.set(Calendar.MINUTE, Integer.valueOf(pieces[1]));
                long next_Questionnaire = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY;

                SharedPreferences.Editor editor = shared_Preferences.edit();
                // commit writes synchronously, so the stored time is already saved when the
                // notification is scheduled.
                editor.putLong("Next_Questionnaire", next_Questionnaire);
                editor.commit();

                Alarm_Handler.Start_First_Notification(context, next_Questionnaire);
                Finish();
            }
        };
        registerReceiver(_Close_Receiver ,intent_Filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Unregister_Receiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void Send(Result_Object result) {

        System.out.println("RESULT:  " + result.getRef_Question() + "  " + result.getResult() + " " + result.getTimestamp());

        Save(result);
        Proceed();
    }
    @Override
    public void Send(String result) {

        // Pages report a string. Only the end screen's Idx, as set by Match, marks the last page;
        // any other value just advances.
        if (result.equals(String.valueOf(_Screen_End.getIdx()))) _Last_Fragment = true;
        Proceed();
    }
    @Override
    public void Send(List<App_Data_Object> xs) {

    }
    /**
     * Passes a time value from a picker to each EditText page that is currently visible; pages
     * that are off screen are skipped.
     */
    @Override
    public void Send(String result, int position, int button) {

        for (int x = 0; x < _EditText_Fragments.size(); x++) {
            if (_EditText_Fragments.get(x).isVisible()) {
                _EditText_Fragments.get(x).Set_Time(result, position, button);
            }
        }
    }
    @Override
    public void Send(long millis, int position) {

    }

    /**
     * Opens the DB, reads the six tables listed in _Types in one call, closes it, and then lets
     * Match sort the rows into fields.
     */
    private void Read() {

        _Local_DB_Controller = new Local_DB_Controller(this);
        _Local_DB_Controller.Open_DB();

        _Types.add(new Triplet("Screens", "Idx", "0"));
        _Types.add(new Triplet("Blocks", "Idx", "0"));
        _Types.add(new Triplet("Questions", "Idx", "0"));
        _Types.add(new Triplet("Participants", "Idx", "0"));
        _Types.add(new Triplet("Questionnaires", "Idx", "0"));
        _Types.add(new Triplet("App_Data", "Idx", "0"));

        _Tables = _Local_DB_Controller.Read(_Types);

        _Local_DB_Controller.Close_DB();
        Match();
    }
    /**
     * Rows are cast according to Type(). For participants, questionnaires, screens of the same
     * type and root blocks, a later row overwrites an earlier one. If no block has Ref_Block 0,
     * _Current_Block stays null.
     */
    private void Match() {

        for (i_DB_Table x : _Tables) {

            switch (x.Type()) {

                case "Screens":
                    Screen_Object screen = (Screen_Object)x;
                    switch (screen.getType()) {
                        case "Start": _Screen_Start = screen; break;
                        case "End": _Screen_End = screen; break;
                        case "Warning": _Screen_Warning = screen; break;
                        case "Quit": _Screen_Quit = screen; break;
                    }
                    break;
                case "Blocks":
                    Block_Object b = (Block_Object)x;
                    _Blocks.add(b);
                    if (b.getRef_Block() == 0) _Current_Block = b;
                    break;
                case "Questions":
                    _Questions.add((Question_Object) x);
                    break;
                case "Participants":
                    _Participant = (Participant_Object) x;
                    break;
                case "Questionnaires":
                    _Questionnaire = (Questionnaire_Object) x;
                    break;
                case "App_Data":
                    _App_Data.add((App_Data_Object)x);
                    break;
            }
        }
    }
    private void Write_Trial() {

        // Stores a new trial with the same Idx as the one made in onCreate, under key -1 so it
        // cannot collide with other keys.
        _Results.put(-1, new Trial_Object(_Trial_Idx, _Participant.getIdx(), _Questionnaire.getIdx(), String_Parser.Get_Current_Timestamp(), 0));
    }
    /**
     * Hashes the string "millis,participantIdx", so the same participant gets different input at
     * different milliseconds. The int hash is made non-negative by abs and widened to long.
     */
    private long Generate_Trial_Idx() {
        return Math.abs((System.currentTimeMillis() + "," + _Participant.getIdx()).hashCode());
    }
    /**
     * With the manual activator flag set, both flags keep their false defaults; otherwise
     * App_Control decides them.
     */
    private void Check() {

        SharedPreferences shared_Preferences = getSharedPreferences("Helper",Context.MODE_PRIVATE);
        boolean is_Manual = shared_Preferences.getBoolean("Activator_Manual", false);

        if (!is_Manual) {
            App_Control control = new App_Control();
            _Warning = control.Is_Warning(this);
            _Quit = control.Is_Quit(this);
        }
    }
    private void Cancel_All_Alarms() {

        // Each App_Data value is the alarm's epoch millis; Alarm_Handler gave its first notification
        // the request code (int) millis, so the same cast finds it.
        for (App_Data_Object x : _App_Data)
        Alarm_Handler.Cancel_Alarm_For_first_Notifications(this, (int) Long.parseLong(x.getValue()));
    }
    /**
     * Not last: the next page is appended and then shown, because _Current_Tab already points at
     * its index. Last: the close alarm is cancelled, the fill counter is raised, app data is
     * marked, and Save() fills _DB_Upload before Upload sends it, so that order must stay.
     */
    private void Proceed() {

        _Current_Tab++;

        if (!_Last_Fragment) {
            Generate_Current_Tab();
            _ViewPager.setCurrentItem(_Current_Tab);

        } else {
            Alarm_Handler.Cancel_Close_Alarm_For_Questionnaire(this);
            Set_Preferences();
            Set_App_Data_Upload();
            // Queues the stored rows that are not uploaded yet, with the Idx that the local DB gave them.
            Save();

            // A successful Write does not call Finish here; the ACTION_TABLES_PUSHED receiver
            // calls Finish when that broadcast arrives.
            Upload();
        }
    }
    private void Return() {

        if (_Current_Tab >= 0) {

        }
        // Every back press asks before leaving, whatever page is shown.
        Show_Exit_Dialog();
    }
    /**
     * Uses the same calculation as the close receiver: "20:15" gives today 20:15 plus one day. It
     * uses the application context for the preferences and the alarm.
     */
    private void Finish_With_Timer() {

        SharedPreferences shared_Preferences = getApplicationContext().getSharedPreferences("Helper", Context.MODE_PRIVATE);
        String time = shared_Preferences.getString("Questionnaire_Time", "12:00");
        String[] pieces = time.split(":");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(pieces[0]));
        calendar.set(Calendar.MINUTE, Integer.valueOf(pieces[1]));
        long next_Questionnaire = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY;

        SharedPreferences.Editor editor = shared_Preferences.edit();
        editor.putLong("Next_Questionnaire", next_Questionnaire);
        editor.commit();

        Alarm_Handler.Start_First_Notification(getApplicationContext(), next_Questionnaire);
        Finish();
    }
    private void Show_Exit_Dialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getString(R.string.Dialog_Exit));
            // Yes schedules tomorrow's reminder and finishes; No has an empty handler, so the
            // dialog just closes and the current page stays.
            dialog.setPositiveButton(getString(R.string.Button_Default_Yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Finish_With_Timer();
                }
            });
            dialog.setNegativeButton(getString(R.string.Button_Default_No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
    }
    private void Finish() {

        // Receivers are removed before finish so that a late broadcast cannot call Finish again;
        // the later onPause tries once more and the exception is swallowed.
        Unregister_Receiver();
        finish();
    }
    private void Unregister_Receiver() {

        // Both onPause and Finish unregister both receivers. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so that exception is ignored.
        try {
            unregisterReceiver(_Broadcast_Receiver);
            unregisterReceiver(_Close_Receiver);
        } catch (IllegalArgumentException e) {}
    }
    private void Set_Preferences() {

        SharedPreferences shared_Preferences = this.getSharedPreferences("Helper", MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_Preferences.edit();
        // Raises the completed count by one; with no stored value it starts from 0, so the first
        // completion stores 1.
        editor.putInt("Questionnaire_Filled_Counter", shared_Preferences.getInt("Questionnaire_Filled_Counter", 0) +1);
        editor.commit();
    }
    /**
     * Reads the same manual activator flag that Check uses.
     */
    private boolean Get_Preferences() {

        SharedPreferences shared_Preferences = getSharedPreferences("Helper",Context.MODE_PRIVATE);
        return shared_Preferences.getBoolean("Activator_Manual", false);
    }
    /**
     * Writes a single row in its own open and close of the DB, and also appends it to _DB_Upload
     * for the final upload.
     */
    private void Save(i_DB_Table object) {

        List<i_DB_Table> xs = new ArrayList<>();
        xs.add(object);

        _DB_Upload.add(object);

        _Local_DB_Controller.Open_DB();
        _Local_DB_Controller.Write(xs);
        _Local_DB_Controller.Close_DB();
    }
    /**
     * Keeps the DB open across the batch write and the read. The read collects Results and Trials
     * rows with Upload "0", including earlier rows still unsent, and replaces _DB_Upload with
     * them.
     */
    private void Save() {

        List<i_DB_Table> xs = new ArrayList<>(_Results.values());
        _Local_DB_Controller.Open_DB();
        _Local_DB_Controller.Write(xs);

        for (i_DB_Table x : xs) {

            switch (x.Type()) {

                case "Results":

                    Result_Object r = (Result_Object)x;

                    System.out.println("RESULTS IN Q.   :  " + r.getResult() + "   " + r.getIdx() + "   " + r.getOpen_Timestamp());


                    break;
                case "Trials":

                    Trial_Object t = (Trial_Object)x;
                    System.out.println("TRIALS IN Q.   :  " + t.getIdx() + "   " + t.getRef_Questionnaire() + "   " + t.getRef_Participant());


                    break;
            }


        }

        List<Triplet> ys = new ArrayList<>();
            ys.add(new Triplet("Results", "Upload", "0"));
            ys.add(new Triplet("Trials", "Upload", "0"));
        _DB_Upload = _Local_DB_Controller.Read(ys);

        for (i_DB_Table x : _DB_Upload) {

            switch (x.Type()) {

                case "Results":

                    Result_Object r = (Result_Object)x;

                    System.out.println("RESULTS TO UPLOAD   :  " + r.getResult() + "   " + r.getIdx() + "   " + r.getOpen_Timestamp());


                    break;
                case "Trials":

                    Trial_Object t = (Trial_Object)x;
                    System.out.println("TRIALS TO UPLOAD   :  " + t.getIdx() + "   " + t.getRef_Questionnaire() + "   " + t.getRef_Participant());


                    break;
            }


        }

        _Local_DB_Controller.Close_DB();
    }
    /**
     * Needs both a network connection and a reachable server. If either check fails, a toast is
     * shown and the activity finishes; no Upload column is changed here.
     */
    private void Upload() {

        if (Internet_Detector.Is_Connected(this)) {

            Online_DB_Controller db_Controller = new Online_DB_Controller(this);
            if (db_Controller.Is_Available()) {
                db_Controller.Write(_DB_Upload);
            } else {
                Toast.makeText(this, getString(R.string.Toast_URL_Error), Toast.LENGTH_LONG).show();
                Finish();
            }
        } else {
            Toast.makeText(this, getString(R.string.Toast_No_Internet_No_Upload), Toast.LENGTH_LONG).show();
            Finish();
        }
    }

    /**
     * Every page gets the question as a parcel under "Questions" and the trial Idx under "Trials".
     * The widget string picks the fragment class, and a tab is then added and the adapter notified
     * so the pager can show the new page.
     */
    private void Create_Question_Fragment(Question_Object question) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("Questions", question);
        bundle.putLong("Trials", _Trial_Idx);

        switch (question.getWidget()) {

            case "Button":
                Button_Fragment button_Fragment = new Button_Fragment();
                button_Fragment.setArguments(bundle);
                _ViewPager_Adapter.Add_Fragment(button_Fragment);
                break;
            case "Slider":
                Slider_Fragment slider_Fragment = new Slider_Fragment();
                slider_Fragment.setArguments(bundle);
                _ViewPager_Adapter.Add_Fragment(slider_Fragment);
                break;
            case "CheckBox":
                CheckBox_Fragment checkBox_Fragment = new CheckBox_Fragment();
                checkBox_Fragment.setArguments(bundle);
                _ViewPager_Adapter.Add_Fragment(checkBox_Fragment);
                break;
            case "EditText":
                EditText_Fragment editText_Fragment = new EditText_Fragment();
                editText_Fragment.setArguments(bundle);
                _ViewPager_Adapter.Add_Fragment(editText_Fragment);
                // EditText pages are kept in _EditText_Fragments so time values from Send can reach
                // them.
                _EditText_Fragments.add(editText_Fragment);
                break;
            case "Screen":
                Screen_Fragment screen_Fragment = new Screen_Fragment();
                screen_Fragment.setArguments(bundle);
                _ViewPager_Adapter.Add_Fragment(screen_Fragment);
                break;
            case "Javascript":

                Web_Fragment web_Fragment = new Web_Fragment();
                web_Fragment.setArguments(bundle);
                _ViewPager_Adapter.Add_Fragment(web_Fragment);
                break;
        }
        _Tab_Layout.addTab(_Tab_Layout.newTab());
        _ViewPager_Adapter.notifyDataSetChanged();
    }

    /**
     * Screen pages receive their Screen_Object under "Screens" and, like question pages, are
     * appended to the end of the pager.
     */
    private void Create_Screen_Fragment(Screen_Object screen) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("Screens", screen);
        Screens_Fragment screens_Fragment = new Screens_Fragment();
        screens_Fragment.setArguments(bundle);
        _ViewPager_Adapter.Add_Fragment(screens_Fragment);
        _Tab_Layout.addTab(_Tab_Layout.newTab());
        _ViewPager_Adapter.notifyDataSetChanged();
    }
    
    /**
     * Runs the block's script in _JS_Context and then reads the sequence from JS_Object. Example:
     * with [A, B(block), C] and _Current_Child 1 on B, the new entries go in at index 2, before C,
     * so B's children come right after B.
     */
    private void Evaluate_Block(Block_Object block) {

        _JS_Context.evaluateScript(block.getJavascript());

        /** Insert the block's sequence right after the current child */
        if (_Sequence.size() > 0) {
            _Sequence.addAll(_Current_Child + 1, _JS_Object.Get_Questionnaire_Sequence());
        } else {
            _Sequence.addAll(_JS_Object.Get_Questionnaire_Sequence());
        }

        for (Triplet t : _Sequence) {

            System.out.println("bla:  " + t.getValue_1() + " " + t.getValue_2() + " " + t.getValue_3());
        }
    }

    /**
     * Produces at most one page per call. A block entry is expanded, skipped, and then followed by
     * a recursive call so that a page still appears. A question entry becomes a fragment and is
     * skipped. Past the end of the sequence, the end screen is appended.
     */
    private void Generate_Current_Tab() {

        if (_Current_Child < _Sequence.size()) {

            Triplet x = _Sequence.get(_Current_Child);

            System.out.println("bla2:  " + x.getValue_1() + " " + x.getValue_2() + " " + x.getValue_3());

            if (x.getValue_3().equals("Blocks")) {

                    for (Block_Object b : _Blocks) {
                        if (Long.valueOf(x.getValue_2()) == b.getIdx()) {
                            Evaluate_Block(b);
                            _Current_Child++;
                            Generate_Current_Tab();
                        }
                    }
            } else {

                    for (Question_Object q : _Questions) {
                        if (Long.valueOf(x.getValue_2()) == q.getIdx()) {
                            Create_Question_Fragment(q);
                            _Current_Child++;
                        }
                    }
            }
        } else {
            Create_Screen_Fragment(_Screen_End);
        }
    }
    /**
     * Builds all pages at once, depth first. It keeps only entries whose parent (Value_1) equals
     * this block's Idx and recurses into child blocks in the order the script returned them.
     */
    private void Create_Default_Sequence(Block_Object block) {

        _JS_Context.evaluateScript(block.getJavascript());
        List<Triplet> sequence = _JS_Object.Get_Questionnaire_Sequence();

        for (Triplet x : sequence) {

            if (Long.valueOf(x.getValue_1()) == block.getIdx()) {

                if (x.getValue_3().equals("Blocks")) {

                    for (Block_Object b : _Blocks) {
                        if (Long.valueOf(x.getValue_2()) == b.getIdx()) { Create_Default_Sequence(b); }
                    }
                } else {

                    for (Question_Object q : _Questions) {
                        if (Long.valueOf(x.getValue_2()) == q.getIdx()) { Create_Question_Fragment(q); }
                    }
                }
            }
        }
    }

    /**
     * Opens a new DB controller and selects the App_Data rows whose Value equals the previous
     * alarm millis from Alarm_Handler. It sets Upload to 1 on each of them and writes them back
     * with Update.
     */
    private void Set_App_Data_Upload() {

        _Local_DB_Controller = new Local_DB_Controller(this);
        _Local_DB_Controller.Open_DB();

        List<Triplet> read = new ArrayList<>();
            read.add(new Triplet("App_Data", "Value", String.valueOf(Alarm_Handler.Get_Previous_Millis(this))));
        List<i_DB_Table> xs = _Local_DB_Controller.Read(read);
        for (int i = 0; i < xs.size(); i++) {
            App_Data_Object app_Data = (App_Data_Object)xs.get(i);
            System.out.println("APP_DATA_UPLOAD 111:  " + app_Data.getUpload());

            xs.get(i).Set_Upload(1);

        }
        for (int i = 0; i < xs.size(); i++) {
            App_Data_Object app_Data = (App_Data_Object)xs.get(i);
            System.out.println("APP_DATA_UPLOAD 222:  " + app_Data.getUpload());

        }
        _Local_DB_Controller.Update(xs);

        _Local_DB_Controller.Close_DB();
    }

    /**
     * Converts current/max into a rounded percentage. Example: 3 of 8 gives a step of 0.08, 3/0.08
     * = 37.5, plus 0.5 makes 38, so "38%". A max of 0 gives NaN for current 0 (cast to 0) and
     * Infinity otherwise (cast to 2147483647).
     */
    private String Get_Progress(double current, double max) {

        double step_Size = (max / 100.0);
        int progress = (int)((current / step_Size)+0.5);
        return progress + "%";
    }


    /**
     * The first page is added before the adapter is set. On the normal path the root block's
     * script only seeds _Sequence; the first question page is built by the first Proceed.
     */
    private void Initialize() {

        setContentView(R.layout.activity_questionnaire);
        /** Initialize and find views */
        _ViewPager = findViewById(R.id.Activity_Questionnaire__ViewPager);
        _Tab_Layout = findViewById(R.id.Activity_Questionnaire__TabLayout);
        _Action_Bar = getSupportActionBar();
        _ViewPager_Adapter = new ViewPager_Adapter(getSupportFragmentManager());
        _Action_Bar.setTitle(getString(R.string.Questionnaire_Actionbar));

        /** Add first fragment */
        if (_Quit) {

            // On the quit path every alarm stored in App_Data is cancelled, the quit screen is the
            // only page, and no JSContext is created.
            Cancel_All_Alarms();
            Create_Screen_Fragment(_Screen_Quit);
            _ViewPager.setAdapter(_ViewPager_Adapter);

            for (int i = 0; i < _ViewPager_Adapter.getCount(); i++) {
                // Only the first page's tab, added with the quit page, is labelled.
                if (i == 0) { _Tab_Layout.getTabAt(i).setText(getString((R.string.Questionnaire_Quit_Tab))); }
            }

        } else {

            if (_Warning) { Create_Screen_Fragment(_Screen_Warning); } else { Create_Screen_Fragment(_Screen_Start); }
            _JS_Context = new JSContext();
            _JS_Object = new JS_Object(this, _JS_Context);
            // Exposes _JS_Object to scripts under the global name "JS_Object"; it must be in place
            // before Evaluate_Block runs any block script.
            _JS_Context.property("JS_Object", _JS_Object);
            Evaluate_Block(_Current_Block);
            _ViewPager.setAdapter(_ViewPager_Adapter);
        }

        /** Prohibit paging by touch */
        _ViewPager.set_Paging_Enabled(false);

        /** Set listener for TabLayout according to on scroll listener of the ViewPager */
        _ViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(_Tab_Layout));

        _Tab_Layout.setTabGravity(TabLayout.GRAVITY_CENTER);
        _Tab_Layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The handlers are empty, so tapping a tab does not switch pages.
        _Tab_Layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                /** Stub */
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                /** Stub */
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                /** Stub */
            }
        });
    }
}
