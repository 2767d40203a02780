/*
 * Reads the stored study, participant and activator records, runs the activator's JavaScript to
 * get its timer sequence, and then either uploads at once, builds the timers itself, or leads the
 * user through paged screens to set them. onCreate calls Read, which fills the study, participant
 * and activator fields through Match, and then Execute_JS, which sets _is_Manual and
 * _is_Static_All. Those flags choose the path: upload only, Set_Static_Timer, or a ViewPager
 * holding a start screen, one App_Data_Fragment per sequence entry, and an end screen. Fragments
 * report back through the Send overloads, which store results and advance with Proceed. After the
 * last tab the results are saved locally, the participant is uploaded, the "Running" state is
 * stored and the activator starts.
 */
package edu.tellelio.aas.android.core.ui.Activity;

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
import edu.tellelio.aas.android.core.collection.Activator_Object;
import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.collection.Screen_Object;
import edu.tellelio.aas.android.core.collection.Study_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;
import edu.tellelio.aas.android.core.deps.Online_DB_Controller;
import edu.tellelio.aas.android.core.ui.Fragment.App_Data_Fragment;
import edu.tellelio.aas.android.core.ui.Fragment.Screens_Fragment;
import edu.tellelio.aas.android.core.util.Activator;
import edu.tellelio.aas.android.core.util.Custom_ViewPager;
import edu.tellelio.aas.android.core.util.Hexatruplet;
import edu.tellelio.aas.android.core.util.Internet_Detector;
import edu.tellelio.aas.android.core.util.JS_Object;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.Symbolic_Names;
import edu.tellelio.aas.android.core.util.Triplet;
import edu.tellelio.aas.android.core.util.ViewPager_Adapter;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.liquidplayer.webkit.javascriptcore.JSContext;

public class App_Data_Activity extends AppCompatActivity implements i_Activity_Communication {
    /**
     * Script context, and the bridge object exposed to the script under the name "JS_Object";
     * Execute_JS reads the activator sequence from the bridge after evaluating the script.
     */
    private JSContext _JS_Context;
    private JS_Object _JS_Object;
    private ActionBar _Action_Bar;
    private TabLayout _Tab_Layout;
    private Custom_ViewPager _ViewPager;
    private ViewPager_Adapter _ViewPager_Adapter;
    private Activator_Object _Activator;
    private BroadcastReceiver _Broadcast_Receiver;
    private Local_DB_Controller _Local_DB_Controller;
    private List<i_DB_Table> _Tables;
    private Study_Object _Study;
    private Participant_Object _Participant;
    private List<Triplet> _Types;
    /**
     * Collected timers keyed by tab index: Send(List) stores under _Current_Tab and
     * Set_Static_Timer under key 1. A second result from the same tab replaces the first, and Save
     * flattens all values.
     */
    private HashMap<Integer, List<App_Data_Object>> _Results;
    private List<App_Data_Fragment> _App_Data;
    /**
     * Index of the shown page. It stays in step with the ViewPager only through Proceed and
     * Return, because swiping is disabled.
     */
    private int _Current_Tab = 0;
    private boolean _is_Manual = false;
    private boolean _is_Static_All = false;

    /**
     * Raw strings from the matching Static/All sequence entry; they are set only when
     * _is_Static_All becomes true and are parsed in Set_Static_Timer.
     */
    private String _Count;
    private String _Time;
    private String _Interval;

    public App_Data_Activity() {
        _Types = new ArrayList<>();
        _Results = new HashMap<>();
        _App_Data = new ArrayList<>();
    }

    /**
     * create activity and initialize gui
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read must run first, because Execute_JS evaluates the script held by the _Activator that
        // Match assigns.
        Read();

        Execute_JS();

        // On the manual path only Upload runs; no layout is set and no pages are built.
        if (_is_Manual) {
            Upload();

        } else {
            Initialize();
        }
    }

    /**
     * start activity
     **/
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * resume activity
     **/
    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is registered on every resume and removed in onPause, so
        // ACTION_TABLES_PUSHED is acted on only while the activity is in the foreground.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_TABLES_PUSHED");

        _Broadcast_Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast ends this screen: it opens Menu_Running_Activity and finishes
                // after unregistering.
                Start_Next_Activity();
                Finish();
            }
        };

        registerReceiver(_Broadcast_Receiver, intentFilter);
    }

    /**
     * pause activity
     **/
    @Override
    protected void onPause() {
        super.onPause();

        // Unregister_Receiver ignores IllegalArgumentException, so this call is harmless when
        // Finish has already unregistered the receiver.
        Unregister_Receiver();
    }

    /**
     * stop activity
     **/
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * destroy activity
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * intercept android OS back key
     **/
    @Override
    public boolean onKeyDown(int key_Code, KeyEvent event) {
        boolean result = true;

        // The back key is consumed and returns true. It steps back one page instead of leaving,
        // and only the exit dialog can close the activity.
        if (key_Code == KeyEvent.KEYCODE_BACK) {
            Return();

        } else {
            result = super.onKeyDown(key_Code, event);
        }

        return result;
    }

    /**
     * finish activity
     **/
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * create menu layout
     **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tutorial_menu, menu);

        return true;
    }

    /**
     * set functions for menu items
     **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_tutorial:
                Start_Tutorial();
                break;
        }

        // Returns true for every item, including ids other than the tutorial.
        return true;
    }

    /**
     * get site result object
     **/
    @Override
    public void Send(Result_Object result) {
    }

    /**
     * get site result string
     **/
    @Override
    public void Send(String result) {
        // The string's content is ignored; receiving it only advances to the next tab.
        Proceed();
    }

    /**
     * get activator result object
     **/
    @Override
    public void Send(List<App_Data_Object> xs) {
        // The list is stored under the current tab before Proceed increments the index. Going back
        // and sending again overwrites that tab's entry.
        _Results.put(_Current_Tab, xs);
        Proceed();
    }

    /**
     * pass date interval to all app data fragments
     **/
    @Override
    public void Send(long millis, int position) {
        for (int i = 0; i < _App_Data.size(); i++) {
            // Every fragment receives the interval, not only the visible one. The value is shifted
            // by one day and the position by one; for example, millis m at position 0 becomes m +
            // ONE_DAY at position 1.
            _App_Data.get(i).Set_Date_Interval(Symbolic_Names.ONE_DAY + millis, position + 1);
        }
    }

    /**
     * pass selected time to the visible app data fragment
     **/
    @Override
    public void Send(String result, int position, int button) {
        for (int i = 0; i < _App_Data.size(); i++) {
            // Only fragments that are currently visible receive the selected time.
            if (_App_Data.get(i).isVisible()) {
                _App_Data.get(i).Set_Time(result, position, button);
            }
        }
    }

    /**
     * read db tables
     **/
    private void Read() {
        _Local_DB_Controller = new Local_DB_Controller(this);

        _Local_DB_Controller.Open_DB();

        // Asks the local store for the three table types that Match expects.
        _Types.add(new Triplet("Studies", "Idx", "0"));
        _Types.add(new Triplet("Participants", "Idx", "0"));
        _Types.add(new Triplet("Activators", "Idx", "0"));

        _Tables = _Local_DB_Controller.Read(_Types);

        _Local_DB_Controller.Close_DB();

        Match();
    }

    /**
     * set db tables
     **/
    private void Match() {
        // A type that appears more than once keeps the last table read, and types other than the
        // three listed are ignored.
        for (i_DB_Table x : _Tables) {
            switch (x.Type()) {
                case "Studies":
                    _Study = (Study_Object) x;
                    break;

                case "Participants":
                    _Participant = (Participant_Object) x;
                    break;

                case "Activators":
                    _Activator = (Activator_Object) x;
                    break;
            }
        }
    }

    /**
     * execute activator java script
     **/
    private void Execute_JS() {
        _JS_Context = new JSContext();
        _JS_Object = new JS_Object(this, _JS_Context);
        // The bridge must be registered before the script is evaluated so that the script can call
        // it.
        _JS_Context.property("JS_Object", _JS_Object);
        _JS_Context.evaluateScript(_Activator.getJavascript());

        // _is_Manual becomes true if any entry has type "Manual". Static-all needs type "Static",
        // day "All" and a fifth value other than "None"; if several entries match, the last one
        // supplies _Count, _Time and _Interval.
        for (Hexatruplet x : _JS_Object.Get_Activator_Sequence()) {
            if(x.getValue_1().equals("Manual")) {
                _is_Manual = true;
            }

            if(x.getValue_1().equals("Static") && x.getValue_2().equals("All")  && !x.getValue_5().equals("None")) {
                _is_Static_All = true;
                _Count = x.getValue_3();
                _Time = x.getValue_4();
                _Interval = x.getValue_5();
            }
        }

        // Stores the manual flag in the "Helper" preferences, using the one-argument overload.
        Set_Preferences(_is_Manual);
    }

    /**
     * initialize ui
     **/
    private void Initialize() {
        setContentView(R.layout.activity_app_data);

        _ViewPager = findViewById(R.id.Activity_Activator__ViewPager);
        _Tab_Layout = findViewById(R.id.Activity_Activator__TabLayout);
        _Action_Bar = getSupportActionBar();
        _ViewPager_Adapter = new ViewPager_Adapter(getSupportFragmentManager());

        // On the static path no pages are added, so the adapter stays empty and the tab loop below
        // adds no tabs.
        if (_is_Static_All) {
            Set_Static_Timer();

        } else {
            // With n sequence entries the pager holds n + 2 pages: the start screen, n timer pages
            // and the end screen.
            Create_Screen_Fragment(new Screen_Object(0, 0,
                    "Start", getString(R.string.App_Data_Start_Screen_Header), getString(R.string.App_Data_Start_Screen_Body), String_Parser.Get_Current_Timestamp()));

            Create_App_Data_Fragment(_JS_Object.Get_Activator_Sequence());

            Create_Screen_Fragment(new Screen_Object(0, 0,
                    "End", getString(R.string.App_Data_End_Screen_Header), getString(R.string.App_Data_End_Screen_Body), String_Parser.Get_Current_Timestamp()));
        }

        _ViewPager.setAdapter(_ViewPager_Adapter);

        _Action_Bar.setTitle(getString(R.string.App_Data_Actionbar));

        for (int i = 0; i < _ViewPager_Adapter.getCount(); i++) {
            // Tab labels are 1-based, so page 0 shows "1".
            _Tab_Layout.addTab(_Tab_Layout.newTab().setText("" + (i + 1)));
        }

        // With swiping off, pages change only through setCurrentItem in Proceed and Return.
        _ViewPager.set_Paging_Enabled(false);

        // The pager drives the tab indicator, while the tab listener below does nothing on
        // selection.
        _ViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(_Tab_Layout));

        _Tab_Layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * create activator timers for a static interval and store them
     **/
    private void Set_Static_Timer() {
        // Uses today's date with the hour and minute from _Time; the seconds and milliseconds keep
        // the current clock values.
        Calendar c = Calendar.getInstance();
        // _Time must be "H:M" with integer parts; any other form throws NumberFormatException.
        c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(_Time.split(":")[0]));
        c.set(Calendar.MINUTE, Integer.valueOf(_Time.split(":")[1]));

        long millis = c.getTimeInMillis();

        List<App_Data_Object> xs = new ArrayList<>();

        // _Count is parsed again on each pass, and a count of 0 yields an empty list.
        for (int i = 0; i < Integer.valueOf(_Count); i++) {
            // ONE_DAY is a long, so the product is a long. With int arithmetic it would overflow
            // past about 24 days (2,147,483,647 ms). Example: _Time "08:30", _Interval "2", _Count
            // "3" gives timers 2, 4 and 6 days after today at 08:30.
            millis += (Integer.valueOf(_Interval) * Symbolic_Names.ONE_DAY);

            // Each timer is stored as an "Activator" row whose value is the epoch millis written
            // as a string.
            xs.add(new App_Data_Object(0, _Study.getIdx(), _Participant.getIdx(),
                    "Activator", "" + millis, String_Parser.Get_Current_Timestamp(), 0));
        }

        // Key 1 is the same key the first timer page would use on the paged path.
        _Results.put(1, xs);

        // Upload may call Finish on failure, but finish does not stop this method, so the
        // preferences are still set and the activator still starts.
        Save();
        Upload();

        Set_Preferences();
        Start_Activator();
    }

    /**
     * proceed to next tab
     **/
    private void Proceed() {
        // Example with 3 pages: from tab 2 the index becomes 3, which is not below 3, so the
        // results are finalized instead of paging.
        _Current_Tab++;

        if (_Current_Tab < _ViewPager_Adapter.getCount()) {
            _ViewPager.setCurrentItem(_Current_Tab);
        } else {
            // Same finishing order as the static path: save locally, upload, mark the state as
            // running, start the activator.
            Save();
            Upload();

            Set_Preferences();
            Start_Activator();
        }
    }

    /**
     * return to previous tab
     **/
    private void Return() {
        // Going back from the first page keeps the index on that page and asks whether to exit.
        _Current_Tab--;

        // Example: from tab 1 the index becomes 0 and page 0 is shown; from tab 0 it becomes -1,
        // is reset to 0 and the exit dialog opens.
        if (_Current_Tab >= 0) {
            _ViewPager.setCurrentItem(_Current_Tab);
        } else {
            _Current_Tab = 0;
            Show_Exit_Dialog();
        }
    }

    /**
     * show dialog for exiting activity
     **/
    private void Show_Exit_Dialog() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.Dialog_Exit))
                .setPositiveButton(getString(R.string.Button_Default_Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Finishes without Finish(); onPause still unregisters the receiver.
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.Button_Default_No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // do nothing
                    }
                })
                .show();
    }

    /**
     * execute activator
     **/
    private void Start_Activator() {
        // Hands off to the Activator helper, which runs its own Execute_JS.
        Activator activator = new Activator(this);
        activator.Execute_JS();
    }

    /**
     * set preferences
     **/
    private void Set_Preferences() {
        SharedPreferences preferences = getSharedPreferences("Helper", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = preferences.edit();
        // Marks the activator as running under "Activator_State" in the same "Helper" file that
        // holds the manual flag.
        editor.putString("Activator_State", "Running");
        editor.commit();
    }

    /**
     * start next activity
     **/
    private void Start_Next_Activity() {
        startActivity(new Intent(this, Menu_Running_Activity.class));
    }

    /**
     * start tutorial activity
     **/
    private void Start_Tutorial() {
        Intent intent = new Intent(this, Tutorial_Activity.class);
        // The "Tutorial" extra tells Tutorial_Activity which tutorial to show.
        intent.putExtra("Tutorial", "Tutorial_App_Data");
        startActivity(intent);
    }

    /**
     * finish activity
     **/
    private void Finish() {
        // Unregistering first means the later onPause call reaches the ignored exception path.
        Unregister_Receiver();
        finish();
    }

    /**
     * unregister receiver
     **/
    private void Unregister_Receiver() {
        try {
            unregisterReceiver(_Broadcast_Receiver);

        } catch (IllegalArgumentException e) {
            // do nothing
        }
    }

    /**
     * write db tables
     **/
    private void Save() {
        List<i_DB_Table> xs = new ArrayList<>();

        // Rows are flattened in HashMap iteration order, not in tab order.
        for (List<App_Data_Object> ys : _Results.values()) {
            for (App_Data_Object x : ys) {
                xs.add(x);
            }
        }

        _Local_DB_Controller.Open_DB();
        _Local_DB_Controller.Write(xs);
        _Local_DB_Controller.Close_DB();
    }

    /**
     * upload db tables
     **/
    private void Upload() {
        // Only the participant is sent online. Without a connection, or when the server is
        // unavailable, a toast is shown and the activity moves on to the running menu.
        if (Internet_Detector.Is_Connected(this)) {
            Online_DB_Controller _Online_DB_Controller = new Online_DB_Controller(this);

            if (_Online_DB_Controller.Is_Available()) {
                List<i_DB_Table> xs = new ArrayList<>();
                xs.add(_Participant);

                // On success the activity stays open until the ACTION_TABLES_PUSHED broadcast
                // arrives.
                _Online_DB_Controller.Write(xs);

            } else {
                Toast.makeText(this, getString(R.string.Toast_URL_Error), Toast.LENGTH_LONG).show();
                Start_Next_Activity();
                Finish();
            }

        } else {
            Toast.makeText(this, getString(R.string.Toast_No_Internet_No_Upload), Toast.LENGTH_LONG).show();
            Start_Next_Activity();
            Finish();
        }
    }

    /**
     * set preferences
     **/
    private void Set_Preferences(boolean is_Manual) {
        SharedPreferences preferences = getSharedPreferences("Helper", Context.MODE_PRIVATE);

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Activator_Manual", is_Manual);
        editor.commit();
    }

    /**
     * create screen object fragment
     **/
    private void Create_Screen_Fragment(Screen_Object x) {
        Bundle bundle = new Bundle();
        // Screens_Fragment reads the screen from the "Screens" argument.
        bundle.putParcelable("Screens", x);

        Screens_Fragment screen = new Screens_Fragment();
        screen.setArguments(bundle);

        _ViewPager_Adapter.Add_Fragment(screen);
    }

    /**
     * create app data object fragment
     **/
    private void Create_App_Data_Fragment(List<Hexatruplet> xs) {
        for (int i = 0; i < xs.size(); i++) {
            System.out.println("TIMER VON DER INTERNET:  " +
                    xs.get(i).getValue_1() + "  " +
                    xs.get(i).getValue_2() + "  " +
                    xs.get(i).getValue_3() + "  " +
                    xs.get(i).getValue_4() + "  " +
                    xs.get(i).getValue_5() + "  " +
                    xs.get(i).getValue_6()
            );

            Bundle bundle = new Bundle();
            // "Position" is the index in the sequence, while the pager page is i + 1 because of
            // the start screen. Values 3 to 6 of the entry map to keys Value_1 to Value_4.
            bundle.putInt("Position", i);
            bundle.putString("Type", xs.get(i).getValue_1());
            bundle.putString("Day", xs.get(i).getValue_2());
            bundle.putString("Value_1", xs.get(i).getValue_3());
            bundle.putString("Value_2", xs.get(i).getValue_4());
            bundle.putString("Value_3", xs.get(i).getValue_5());
            bundle.putString("Value_4", xs.get(i).getValue_6());
            bundle.putLong("Studies", _Study.getIdx());
            bundle.putLong("Participants", _Participant.getIdx());

            App_Data_Fragment app_Data_Fragment = new App_Data_Fragment();
            app_Data_Fragment.setArguments(bundle);

            // The fragment is also kept in _App_Data so that the Send overloads can push dates and
            // times into it.
            _App_Data.add(app_Data_Fragment);

            _ViewPager_Adapter.Add_Fragment(app_Data_Fragment);
        }
    }
}
