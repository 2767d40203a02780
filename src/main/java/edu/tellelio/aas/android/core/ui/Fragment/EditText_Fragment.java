/*
 * Shows one free-text question and hands the typed answer to the host activity as a Result_Object.
 * onCreate stamps the open time and a picker id. onCreateView reads the question and trial index
 * from the arguments, inflates the layout, and lets Initialize configure the header, the input
 * type and the button from the first option in the question's argument string. The "Time" variant
 * opens a Time_Picker_Fragment tagged with the picker id, and Set_Time writes the chosen time back
 * only when that id matches. Next accepts only non-blank text before Save builds and sends the
 * result.
 */
package edu.tellelio.aas.android.core.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

import java.util.List;

public class EditText_Fragment extends Fragment
{
    private TextView        _Header;
    private Button          _Button;
    private EditText        _EditText;
    private Question_Object _Question;
    private Result_Object   _Result_Object;
    private long            _Trial_Idx;
    private List<String>    _Options;
    private String          _Open_Timestamp, _Result;
    private int             _Picker_Id;

    /**
     * Set in onAttach and stays null when the host does not implement the interface; Save calls it
     * unchecked, so the hosting activity must implement it.
     */
    private i_Activity_Communication _i_Activity_Communication;

    /**--------------------------------------------------------- [ Framework ] --------------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // A failed cast is swallowed here, leaving the field null rather than failing the attach.
        try{_i_Activity_Communication = (i_Activity_Communication) context;} catch(ClassCastException exception) { }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // Taken once per fragment instance, so a view rebuilt later keeps the original start time
         // for the result.
         _Open_Timestamp = String_Parser.Get_Current_Timestamp();
         // The millisecond clock narrowed to int keeps only its low 32 bits, so the id may be
         // negative; it only needs to differ between instances for Set_Time matching.
         _Picker_Id = (int) System.currentTimeMillis();
    }

    @Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Get_Data();
        View view = layoutInflater.inflate(R.layout.content_edittext, container, false);
        Initialize(view);
        // Asks the window to show the soft keyboard as soon as the question appears.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return view;
    }

    /**--------------------------------------------------------- [ Initialization ] ---------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    public void Set_Time(String timestamp, int id, int button)
    {
        // The picker tag carries _Picker_Id, so a result addressed to another fragment instance
        // leaves this text unchanged.
        if(id == _Picker_Id) { this._EditText.setText(timestamp); }
    }

    /**
     * Requires arguments holding a "Questions" parcelable and a "Trials" long; a missing "Trials"
     * reads as 0.
     */
    private void Get_Data()
    {
        _Question = getArguments().getParcelable("Questions");
        _Trial_Idx = getArguments().getLong("Trials");
    }

    private void Save()
    {
        // The end timestamp is taken at the moment of saving, so start and end bracket the time
        // spent on this question.
        _Result_Object = new Result_Object(0, _Trial_Idx, _Question.getIdx(), this._Result, _Open_Timestamp,
                                           String_Parser.Get_Current_Timestamp(), 0);
        _i_Activity_Communication.Send(_Result_Object);
    }

    /**
     * Increments the persistent "Episodes_Counter" in the "Helper" preferences and returns the new
     * value, for example stored 2 becomes 3 and 3 is returned. commit writes synchronously, so the
     * re-read sees the incremented value.
     */
    private int Get_Preferences()
    {
        SharedPreferences _Preferences;

        _Preferences = getActivity().getSharedPreferences("Helper", Context.MODE_PRIVATE);
        SharedPreferences.Editor _Editor = _Preferences.edit();

        _Editor.putInt("Episodes_Counter", _Preferences.getInt("Episodes_Counter", 0) + 1);
        _Editor.commit();

        return _Preferences.getInt("Episodes_Counter", 0);
    }

    private void Initialize(View view)
    {
        _Header = view.findViewById(R.id.Component_Header__TextView);
        _EditText = view.findViewById(R.id.Content_EditText__EditText);
        _Button = view.findViewById(R.id.Component_Footer__Button);

        // The first entry selects the mode; an empty list makes every get(0) below throw.
        _Options = String_Parser.String_To_List(_Question.getArguments());

        // Set Header

        _Header.setText(_Question.getIndicator());
        // For "mturk" the indicator header is replaced by an episode title, and because this runs
        // on each onCreateView, every view rebuild advances the counter again.
        if(_Options.get(0).equals("mturk"))        {
            int episode = Get_Preferences();
            _Header.setText("Title of the " + episode + " episode");
        }

        // Set Button label and EditText type

        _Button.setText(getString(R.string.Button_Default_Next));

        // "Number" limits the keyboard to digits; any other value except "Time" keeps the layout's
        // input type.
        if((_Options.get(0).equals("Number")))                                                                                                  // Number
        {
            _EditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if((_Options.get(0).equals("Time")))                                                                                               // Time
        {
            // Not focusable so a tap opens no keyboard, only the picker via the click listener.
            _EditText.setFocusable(false);
            _EditText.setClickable(true);
            _EditText.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    // The tag has the form "<_Picker_Id>,0", and its first part returns as the id
                    // in Set_Time.
                    new Time_Picker_Fragment().show(EditText_Fragment.this.getActivity().getFragmentManager(), _Picker_Id + "," + 0);
                }
            });
        }

        _Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                // Sent on every press, even when the text is blank and nothing is saved.
                getActivity().sendBroadcast(new Intent("ACTION_TOUCH"));
                // The blank check trims, but the saved answer keeps the untrimmed text, so " 5 "
                // is stored with its spaces.
                if (_EditText.getText().toString().trim().length() > 0) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    _Result = _EditText.getText().toString(); Save();
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.Toast_Required_Data_Missing), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
