/*
 * Shows one question as a column of full-width buttons, one per option, and reports the chosen
 * answer to the host activity as a Result_Object. onAttach takes the host as
 * i_Activity_Communication, and onCreate stamps the open time. onCreateView then reads the
 * "Questions" and "Trials" arguments before Initialize builds the buttons from the question's
 * argument string. Clicking a plain option saves its index. "Others", "For myself and others" and
 * "For others only" first ask for text or a number in a dialog, and save only non-blank input. For
 * one specific question text, Save also stores an episode count in the "Helper" preferences.
 */
package edu.tellelio.aas.android.core.ui.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

import java.util.List;

public class Button_Fragment
        extends Fragment {


    private ScrollView _ScrollView;
    private LinearLayout _LinearLayout;
    private LinearLayout.LayoutParams _Params_Layout;
    private LinearLayout.LayoutParams _Params_Buttons;

    private TextView _Header;

    /**
     * Option labels parsed from the question's argument string; an option's list position equals
     * its button id, which is what a plain click saves.
     */
    private List<String> _Options;

    private Button[] _Buttons;

    private Question_Object _Question;
    private Result_Object _Result_Object;


    /**
     * Answer text that a click handler sets just before each Save call; it is the only input Save
     * reads from a field that the handlers change.
     */
    private String _Result;
    /**
     * Set once in onCreate, so it records when the fragment was created; Save pairs it with the
     * time of answering.
     */
    private String _Open_Timestamp;

    /**
     * Activity Communication
     */
    private i_Activity_Communication _i_Activity_Communication;
    /**
     * Trial index from the "Trials" argument, copied into every Result_Object this fragment sends.
     */
    private long _Trial_Idx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement the interface, the exception is swallowed and this
            // field stays null.
            _i_Activity_Communication = (i_Activity_Communication) context;
        }

        catch (ClassCastException e) {}

    }


    /**
     * Lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _Open_Timestamp = String_Parser.Get_Current_Timestamp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before Initialize, which reads _Question for the header and the options.
        Get_Data();

        // inflate and return the layout
        View view = inflater.inflate(R.layout.content_scrollable, container, false);

        Initialize(view);


        return view;
    }

    private void Get_Data() {

        // The question arrives as a Parcelable under "Questions" and the trial index as a long
        // under "Trials"; Bundle.getLong returns 0 when that key is absent.
        _Question = getArguments().getParcelable("Questions");
        _Trial_Idx = getArguments().getLong("Trials");
    }

    private void Save() {

        System.out.println("SAVE:  " + _Header.getText());

        // Matched against the exact header text, so only this food-preparation question also
        // writes to preferences; any change to the question wording stops this branch from
        // running.
        if (_Header.getText().toString().equals("Please indicate the number of episodes in which you prepared food over the course of the last three days.")) {

            SharedPreferences prefs = getActivity().getSharedPreferences("Helper", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            System.out.println("FIRST: " + _Result);
            // The answer is parsed as an integer, so this branch needs _Result to be the digits of
            // a number: pressing the third plain button saves "2", which stores Episodes = 2.
            // Episodes_Counter is reset to 0 each time this question is answered.
            editor.putInt("Episodes", Integer.valueOf(_Result));
            editor.putInt("Episodes_Counter", 0);

            // Runs before commit, so these printed values come from the preferences as they were
            // stored before this edit.
            System.out.println("FIRST: "  + prefs.getInt("Episodes", 0) + " " + prefs.getInt("Episodes_Counter", 0));

            // commit writes synchronously, so the new values are stored before the Result_Object
            // is sent below.
            editor.commit();

        }



        // Bundles the trial index, question idx, answer text and both timestamps; the answer
        // timestamp is taken now, at save time.
        _Result_Object = new Result_Object(
                0,
                _Trial_Idx,
                _Question.getIdx(),
                _Result,
                _Open_Timestamp,
                String_Parser.Get_Current_Timestamp(),
                0);

        // Hands the result to the host activity; each confirmed answer sends one Result_Object.
        _i_Activity_Communication.Send(_Result_Object);
    }

    private void Initialize(final View view) {

        /**
         * Get all layout components
         */
        _Header = view.findViewById(R.id.Component_Header__TextView);
        _ScrollView = view.findViewById(R.id.Content_Scrollable__Layout);

        /**
         * Create custom layout view
         */
        _Params_Layout = new LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        _Params_Buttons = new LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Margins are in pixels: 15 on the left, top and right and none at the bottom, so stacked
        // buttons are separated by the top margin. All buttons share this one params object.
        _Params_Buttons.setMargins(15, 15, 15, 0);

        _LinearLayout = new LinearLayout(getActivity());
        _LinearLayout.setLayoutParams(_Params_Layout);
        _LinearLayout.setOrientation(LinearLayout.VERTICAL);

        // Save later compares this header text with the episode question, so it is set before any
        // button exists.
        _Header.setText(_Question.getIndicator());

        _Options = String_Parser.String_To_List(_Question.getArguments());

        // Sized from the parsed option list, so each option gets exactly one button.
        _Buttons = new Button[_Options.size()];

        for (int i = 0; i < _Options.size(); i++) {

            _Buttons[i] = new Button(getActivity());
            _Buttons[i].setLayoutParams(_Params_Buttons);
            // Clearing the transformation method turns off the all-caps styling that buttons apply
            // by default, so labels show exactly as written.
            _Buttons[i].setTransformationMethod(null);
            _Buttons[i].setText(_Options.get(i));
            // The id is the option's index; a plain option saves this id, so the third button
            // saves "2".
            _Buttons[i].setId(i);

            // Captured as final so the listener can compare the label when it is clicked.
            final String option = _Options.get(i);

            _Buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Every click first broadcasts "ACTION_TOUCH", whether or not an answer ends
                    // up being saved.
                    getActivity().sendBroadcast(new Intent("ACTION_TOUCH"));

                    // "Others" opens a free-text dialog, and the typed text itself becomes the
                    // answer.
                    if (option.equals("Others")) {

                        final EditText editText = new EditText(getActivity());
                        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        editText.setSingleLine(true);

                        new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.Dialog_Insert))
                                .setView(editText)
                                .setPositiveButton(getString(R.string.Button_Default_Ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Blank or whitespace-only input saves nothing and the
                                        // dialog just closes; non-blank text is saved untrimmed.
                                        if (editText.getText().toString().trim().length() != 0) {

                                            _Result = editText.getText().toString();
                                            Save();
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.Button_Default_Exit), new DialogInterface.OnClickListener() {
                                    // Exit only closes the dialog, without saving.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }

                    else if (option.equals("For myself and others")) {

                        final EditText editText = new EditText(getActivity());
                        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        editText.setSingleLine(true);
                        // Numeric keyboard, because this dialog asks for a head count.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                        new AlertDialog.Builder(getActivity())
                                .setMessage("Please indicate the total number of people (yourself included):")
                                .setView(editText)
                                .setPositiveButton(getString(R.string.Button_Default_Ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (editText.getText().toString().trim().length() != 0) {

                                            // Adds the count to the option label: typing 3 saves
                                            // "For myself and others 3".
                                            _Result = "For myself and others " + editText.getText().toString();
                                            Save();
                                        }
                                    }
                                }).show();

                    }


                    else if (option.equals("For others only")) {

                        final EditText editText = new EditText(getActivity());
                        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        editText.setSingleLine(true);
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);



                        new AlertDialog.Builder(getActivity())
                                .setMessage("Please indicate the total number of people:")
                                .setView(editText)
                                .setPositiveButton(getString(R.string.Button_Default_Ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (editText.getText().toString().trim().length() != 0) {

                                            // Typing 2 saves "For others only 2". Unlike the
                                            // "Others" dialog, this dialog and the previous one
                                            // offer no exit button.
                                            _Result = "For others only " + editText.getText().toString();
                                            Save();
                                        }
                                    }
                                }).show();

                    }


                    else {

                        // Here view is the clicked button, which shadows the outer view, so its id
                        // is the option index.
                        _Result = String.valueOf(view.getId());

                        Save();
                    }
                }
            });

                _LinearLayout.addView(_Buttons[i]);

        }

        // The button column goes inside the scroll view so that long option lists can scroll.
        _ScrollView.addView(_LinearLayout);


    }

}
