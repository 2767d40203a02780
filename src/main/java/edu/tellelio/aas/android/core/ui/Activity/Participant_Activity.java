package edu.tellelio.aas.android.core.ui.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.collection.Study_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.Triplet;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a participant code, saves it as a participant row for the current study, then hands
 * over to App_Data_Activity. The back key never leaves directly; it only opens the exit dialog.
 */
public class Participant_Activity extends AppCompatActivity {

    /* global variables */
    private Local_DB_Controller       _Local_DB_Controller;   // access to local SQLite database
    private BroadcastReceiver         _Broadcast_Receiver;    // broadcast receiver to listen to events

    private ActionBar                 _Action_Bar;            // action bar of the app compat activity

    /* ui */
    private LinearLayout              _Layout_Age;            // layout for the age components
    private LinearLayout              _Layout_Gender;         // layout for the gender components

    private TextView                  _Header;                // textview for displaying header
    private TextView                  _Instructions;          // textview for displaying instructions
    private Button                    _Button;                // button for executing an action

    private EditText                  _EditText_Code;         // edit text for the participant code input
    private EditText                  _EditText_Age;          // edit text for the participant age input

    private RadioButton               _Female;                // radio button for female participants
    private RadioButton               _Male;                  // radio button for male participants
    private RadioButton               _Other;                 // radio button for participants with other gender
    private Study_Object _Study; // object of the current study

    /* object management */
    private Participant_Object _Participant;         // single object of the participant table
    /* ui values */
    private String                    _Code;                  // participant code as string
    private int                       _Age;                   // participant age as int
    private String                    _Gender;                // participant gender as String

    /* state management */
    private boolean                   _Is_Participant = true; // boolean state management for participant entry

    /* database */
    private List<Triplet>             _Types;                 // database table types for reading
    private List<i_DB_Table>          _Tables;                // list of database result tables getting filled


    /* constructor */
    public Participant_Activity() {
        _Types = new ArrayList<>();
    }

    /* disable back button, but provide exit dialog */
    @Override
    public boolean onKeyDown(int key_Code, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never finishes the
        // activity on its own.
        boolean Return_Value;

        if (key_Code == KeyEvent.KEYCODE_BACK) {
            Show_Exit_Dialog();
            Return_Value = true;
        } else {
            Return_Value = super.onKeyDown(key_Code, event);
        }
        return Return_Value;
    }

    /* finishing the current activity */
    @Override
    public void finish() {
        super.finish();
    }

    /* create the activity */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Read();
        Initialize();
    }

    /* start the activity */
    @Override
    protected void onStart() { super.onStart(); }

    /* resume the activity */
    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter Intent_Filter = new IntentFilter();
        Intent_Filter.addAction("ACTION_START_STUDY");

        // A new receiver is created on every resume and removed on every pause, so at most one is
        // registered while the activity is in the foreground. An ACTION_START_STUDY broadcast
        // closes this screen.
        _Broadcast_Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Finish();
            }
        };
        registerReceiver(_Broadcast_Receiver, Intent_Filter);
    }

    /* pause the activity */
    @Override
    protected void onPause() {
        super.onPause();

        // Finish may already have unregistered the receiver; Unregister_Receiver tolerates the
        // second call.
        Unregister_Receiver();
    }

    /* stop the activity */
    @Override
    protected void onStop() { super.onStop(); }

    /* destroy the activity */
    @Override
    protected void onDestroy() { super.onDestroy(); }

    /* read current study and participant objects from database */
    private void Read() {
        // create database controller
        _Local_DB_Controller = new Local_DB_Controller(this);

        // The database is opened only for the read and closed right after; Save reopens it on its
        // own.
        _Local_DB_Controller.Open_DB();

        // add table types for reading
        _Types.add(new Triplet("Studies","Idx","0"));
        // Table types are added to the list created in the constructor. Read runs once per
        // onCreate, so each type appears only once.
        _Types.add(new Triplet("Participants", "Idx", "0"));

        // read all data from database
        _Tables = _Local_DB_Controller.Read(_Types);

        _Local_DB_Controller.Close_DB();

        // match the input data to the objects
        Match();
    }

    /* Match the input data to the study and participant objects */
    private void Match() {
        // If several tables of the same type are returned, the last one wins. Types other than
        // Studies and Participants are ignored.
        for(i_DB_Table x : _Tables) {
            switch(x.Type()) {
                case "Studies": {
                    _Study = (Study_Object)x;
                    break;
                }
                case "Participants": {
                    _Participant = (Participant_Object)x;
                    break;
                }
            }
        }
        // if participants table is empty, a new entry gets written instead of updated
        if(_Participant == null)
            _Is_Participant = false;
    }

    /* generate an idx for participant */
    private long Generate_Participant_Idx() {
        // The idx depends only on the current millisecond, so two calls within the same
        // millisecond return the same idx. The value comes from a String hash code, which is an
        // int, so it stays within int range once widened to long.
        long current_time_millis = System.currentTimeMillis();
        String current_time_string = String.valueOf(current_time_millis);
        // use the absolute of the hashcode of the generated string
        return Math.abs(current_time_string.hashCode());
    }

    /* get the device information of the participant */
    private String Get_Device_Info() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        List<String> Device_Info = new ArrayList<>();
        // device
        Device_Info.add(Build.MODEL);
        // os
        Device_Info.add("Android");
        // os version
        Device_Info.add(Build.VERSION.RELEASE);
        // resolution
        Device_Info.add(String.valueOf(size.x + "x" + size.y));

        // Each field is wrapped in double quotes and joined by commas. A 1080 by 1920 display
        // gives a last field of "1080x1920".
        return "\"" + TextUtils.join("\",\"", Device_Info) + "\"";
    }

    /* show exit dialog */
    private void Show_Exit_Dialog() {
        new AlertDialog.Builder(Participant_Activity.this)
                .setMessage(getString(R.string.Dialog_Exit))
                .setPositiveButton(getString(R.string.Button_Default_Yes), new DialogInterface.OnClickListener() {
                    // if yes, then exit
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Finish();
                    }
                })
                .setNegativeButton(getString(R.string.Button_Default_No), new DialogInterface.OnClickListener() {
                    // if no, then abort
                    @Override
                    public void onClick(DialogInterface dialog, int which) { /* if no */ }
                })
                .show();
    }

    /* start the next activity */
    private void Start_Next_Activity() {
        // The row is saved before the next activity starts and before this one finishes, so the
        // next screen can read it.
        Save();

        Intent Next_Activity_Intent = new Intent(Participant_Activity.this, App_Data_Activity.class);
        startActivity(Next_Activity_Intent);
        Finish();
    }

    /* finishing this activity */
    private void Finish() {
        Unregister_Receiver();
        finish();
    }

    /* unregister broadcast receiver */
    private void Unregister_Receiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. This
        // happens when Finish runs and onPause follows, so that exception is swallowed here.
        try {
            unregisterReceiver(_Broadcast_Receiver);
        } catch (IllegalArgumentException e) { /* if unregistered state */ }
    }

    /* save the participant object on database */
    private void Save() {
        List<i_DB_Table> Tables = new ArrayList<>();
        // This needs a Studies table to have been matched in Match, because _Study is dereferenced
        // here. Device info, the code and the current timestamp come from this screen; the
        // remaining fields are fixed literals.
        Tables.add(new Participant_Object(_Is_Participant ? _Participant.getIdx() : Generate_Participant_Idx(), _Study.getIdx(), Get_Device_Info(), _Code, 0, "", String_Parser.Get_Current_Timestamp(), 0));

        _Local_DB_Controller.Open_DB();

        // _Is_Participant is false only when Match found no Participants table, so the first save
        // inserts a row with a new idx and later saves update that participant's row.
        if(_Is_Participant)
            _Local_DB_Controller.Update(Tables);
        else
            _Local_DB_Controller.Write(Tables);

        _Local_DB_Controller.Close_DB();
    }

    /* validate code input */
    private boolean Validate_Code() {
        // All whitespace is removed before matching, so "a 08 ups" passes the same as "a08ups".
        String Data_Input = _EditText_Code.getText().toString().replaceAll("\\s+", "");
        // The code must be exactly one letter, two digits and three letters, matching the
        // six-character example given in the instructions.
        String syntax = "^[a-zA-Z]\\d\\d[a-zA-Z]{3}$";
        return Data_Input.matches(syntax);
    }

    /* initialize component */
    private void Initialize() {
        setContentView(R.layout.activity_participant);

        _Action_Bar = getSupportActionBar();

        _Layout_Age = findViewById(R.id.Activity_Participant__Layout_Age);
        _Layout_Gender = findViewById(R.id.Activity_Participant__Layout_Gender);

        _Instructions = findViewById(R.id.Activity_Participant__TextView_Mturk);
        _Header = findViewById(R.id.Component_Header__TextView);
        _Button = findViewById(R.id.Component_Footer__Button);

        _EditText_Code = findViewById(R.id.Activity_Participant__EditText_Code);
        _EditText_Age = findViewById(R.id.Activity_Participant__EditText_Age);

        _Female = findViewById(R.id.Activity_Participant__RadioButton_Gender_Female);
        _Male = findViewById(R.id.Activity_Participant__RadioButton_Gender_Male);
        _Other = findViewById(R.id.Activity_Participant__RadioButton_Gender_Other);

        /* make gone */
        _Layout_Age.setVisibility(View.GONE);
        // The age and gender sections start hidden, and nothing in this class shows them again.
        _Layout_Gender.setVisibility(View.GONE);
        /* set labels */
        _Action_Bar.setTitle(getString(R.string.Participant_Actionbar));
        _Header.setText(getString(R.string.Participant_Header));
        _Instructions.setText("For matching your data please insert your personal code in the following way:" + "\n" + "\n"
                + "- the second letter of your first name" + "\n"
                + "- the month of your date of birth (e.g 02 february, if unknown: 13)" + "\n"
                + "- the second letter of the first name of your mother (if unknown: x)" + "\n"
                + "- the first letter of your place of birth" + "\n"
                + "- the last letter of your first name"+ "\n" + "\n"
                + "(e.g. code: a08ups for James, which was born in August by his mother Susan in Paris)");
        _Button.setText(getString(R.string.Button_Default_Save));

        /* set listener male */
        _Male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _Gender = _Male.getText().toString();
            }
        });
        /* set listener female */
        _Female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _Gender = _Female.getText().toString();
            }
        });
        /* set listener other */
        _Other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh input field is created for each click, so the dialog never reuses a view
                // that already belongs to an earlier dialog.
                final EditText _EditText = new EditText(Participant_Activity.this);
                _EditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                _EditText.setSingleLine(true);

                // creating a dialog for other gender input
                new AlertDialog.Builder(Participant_Activity.this)
                        .setMessage(getString(R.string.Dialog_Participant_Gender))
                        .setView(_EditText)
                        .setPositiveButton(getString(R.string.Button_Default_Ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // if input length is not 0
                                if (_EditText.getText().toString().trim().length() != 0) {
                                    // Non-blank input replaces the radio button's label, so the
                                    // custom gender stays visible and is reused on a later blank
                                    // entry.
                                    _Other.setText(_EditText.getText());
                                    _Gender = _EditText.getText().toString();
                                } else {
                                    // Blank or whitespace-only input falls back to the radio
                                    // button's current label, which is its original text or an
                                    // earlier custom entry.
                                    _Gender = _Other.getText().toString();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Button_Default_Exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .show();
            }
        });
        // set listener for starting the next activity
        _Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Validate_Code()) {
                    // _Code is assigned only after validation succeeds, with whitespace removed as
                    // during validation.
                    _Code = _EditText_Code.getText().toString().replaceAll("\\s+", "");

                    Start_Next_Activity();
                } else {
                    Toast.makeText(getApplicationContext(),"Invalid Code Input",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
