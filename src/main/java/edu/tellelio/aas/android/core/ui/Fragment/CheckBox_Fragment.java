/*
 * Shows one question as a list of checkboxes with a Next button in a footer, and reports the
 * checked labels to the host activity as one comma-joined Result_Object. Initialize reads the
 * option list; if it starts with "Single_Selection", the next entry becomes a prompt, and both
 * entries are dropped before the checkboxes are built. Next collects the checked labels into
 * _Results. With single selection and more than one box checked, it first shows a dialog of those
 * labels and appends the chosen index. A checked "Others" box asks for text and takes it as its
 * label, which Next then collects.
 */
package edu.tellelio.aas.android.core.ui.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

import java.util.ArrayList;
import java.util.List;

public class CheckBox_Fragment
        extends Fragment {


    private ScrollView _ScrollView;
    private LinearLayout _LinearLayout;
    private Button _Button;
    private LinearLayout.LayoutParams _Params_Layout;
    /**
     * Built in Initialize and reused by Create_Single_Selection_Dialog, so the dialog can be built
     * only after Initialize has run.
     */
    private LinearLayout.LayoutParams _Params_Buttons;

    private TextView _Header;

    private List<String> _Options;

    private CheckBox[] _Buttons;

    private Question_Object _Question;
    private Result_Object _Result_Object;

    /**
     * Shared by the Next handler, the single-selection dialog and Save: Next clears and refills
     * it, the dialog appends one more entry, and Save joins it with commas.
     */
    private List<String> _Results = new ArrayList<>();

    /**
     * Prompt shown in the single-selection dialog header; it is set only when the options start
     * with "Single_Selection".
     */
    private String _Single_Indicator;
    private String _Open_Timestamp;

    /**
     * Set during the Next scan when at least one box is checked; if it stays false, nothing was
     * chosen, and a toast is shown instead of saving.
     */
    private boolean _Is_Clicked = false;
    /**
     * True when the options began with "Single_Selection"; more than one checked box then requires
     * picking one of them in a dialog.
     */
    private boolean _Single_Selection = false;

    /**
     * Activity Communication
     */
    private i_Activity_Communication _i_Activity_Communication;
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

        // Records when the fragment was created; Save pairs it with the time of saving.
        _Open_Timestamp = String_Parser.Get_Current_Timestamp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before Initialize, which reads _Question for the header and the options.
        Get_Data();

        // inflate and return the layout
        View view = inflater.inflate(R.layout.content_scrollable_footer, container, false);

        Initialize(view);


        return view;
    }

    private void Get_Data() {

        _Question = getArguments().getParcelable("Questions");
        _Trial_Idx = getArguments().getLong("Trials");
    }

    private void Save() {


        // TextUtils.join puts commas between entries with no spaces, so checked "A" and "C" give
        // the answer "A,C".
        _Result_Object = new Result_Object(
                0,
                _Trial_Idx,
                _Question.getIdx(),
                TextUtils.join(",", _Results),
                _Open_Timestamp,
                String_Parser.Get_Current_Timestamp(),
                0
        );

        _i_Activity_Communication.Send(_Result_Object);
    }

    /**
     * Lists the currently checked labels as buttons in a dialog that reuses the content_scrollable
     * layout. It is called only from Next when more than one box is checked, so _Results holds
     * those labels and the layout params already exist.
     */
    private void Create_Single_Selection_Dialog() {

        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.content_scrollable);

        ScrollView sv = dialog.findViewById(R.id.Content_Scrollable__Layout);
        TextView dialog_header = dialog.findViewById(R.id.Component_Header__TextView);


        dialog_header.setText(_Single_Indicator);


        LinearLayout dialog_linear_layout = new LinearLayout(getActivity());
        dialog_linear_layout.setLayoutParams(_Params_Layout);
        dialog_linear_layout.setOrientation(LinearLayout.VERTICAL);

        // One button per checked label; each button's id is its label's index in _Results.
        Button buttons[] = new Button[_Results.size()];

        for (int i = 0; i < _Results.size(); i++) {

            buttons[i] = new Button(getActivity());
            buttons[i].setLayoutParams(_Params_Buttons);
            buttons[i].setTransformationMethod(null);
            buttons[i].setText(_Results.get(i));
            buttons[i].setId(i);



            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Appends the chosen index after the labels instead of replacing them: with
                    // "A" and "C" checked, picking "C" makes _Results ["A","C","1"], and Save
                    // sends "A,C,1".
                    _Results.add(String.valueOf(view.getId()));
                    Save();

                    // The dialog closes only after the result has been sent.
                    dialog.dismiss();

                }
            });

            dialog_linear_layout.addView(buttons[i]);

        }

        sv.addView(dialog_linear_layout);

        dialog.show();

    }

    private void Initialize(View view) {

        /**
         * Get all layout components
         */
        _Header = view.findViewById(R.id.Component_Header__TextView);
        _ScrollView = view.findViewById(R.id.Content_Scrollable_Footer__Layout);
        _Button = view.findViewById(R.id.Component_Footer__Button);

        /**
         * Create custom layout view
         */
        _Params_Layout = new LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        _Params_Buttons = new LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        _Params_Buttons.setMargins(15, 15, 15, 0);

        _LinearLayout = new LinearLayout(getActivity());
        _LinearLayout.setLayoutParams(_Params_Layout);
        _LinearLayout.setOrientation(LinearLayout.VERTICAL);

        _Header.setText(_Question.getIndicator());
        _Button.setText(getString(R.string.Button_Default_Next));
        // This listener reads _Options and _Buttons only when clicked, which is after they are
        // assigned further down in Initialize.
        _Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().sendBroadcast(new Intent("ACTION_TOUCH"));

                // Cleared on each press so that a repeated Next does not keep labels from an
                // earlier scan.
                _Results.clear();
                _Is_Clicked = false;

                /**
                 * Onclick get all chosen selections from the checkboxes and save them consecutively
                 */
                for (int i = 0; i < _Options.size(); i++) {
                    if (_Buttons[i].isChecked()) {

                            _Is_Clicked = true;

                            // The current text is collected, so an "Others" box renamed through
                            // its dialog contributes the typed text, such as "Tea", instead of
                            // "Others".
                            _Results.add(_Buttons[i].getText().toString());
                        }
                }


                if (_Is_Clicked) {

                    // With only one box checked, or without single selection, the labels are saved
                    // directly.
                    if (_Single_Selection && _Results.size() > 1) {

                        Create_Single_Selection_Dialog();
                    }

                    else {

                        Save();

                    }

                } else {

                    Toast.makeText(getActivity(), getString(R.string.Toast_Selection_Missing), Toast.LENGTH_LONG).show();
                }
            }
        });

        _Options = String_Parser.String_To_List(_Question.getArguments());

        // The first entry acts as a flag: ["Single_Selection", "Which mattered most?", "A", "B"]
        // sets the prompt to the second entry and leaves ["A", "B"] as the checkbox labels.
        if (_Options.get(0).equals("Single_Selection")) {

            _Single_Selection = true;
            _Single_Indicator = _Options.get(1);

            // Index 1 is removed before index 0 because removing 0 first would shift the prompt to
            // index 0, and the second call would then delete the first real option.
            _Options.remove(1);
            _Options.remove(0);

        }

        _Buttons = new CheckBox[_Options.size()];

        for (int i = 0; i < _Options.size(); i++) {

            _Buttons[i] = new CheckBox(getActivity());
            _Buttons[i].setLayoutParams(_Params_Buttons);
            _Buttons[i].setText(_Options.get(i));
            // The id is the index within the option list after the flag and prompt have been
            // removed.
            _Buttons[i].setId(i);

            final String option = _Options.get(i);
            // Captured so the dialog below renames this checkbox. option keeps the original label,
            // so the box still opens the dialog after being renamed.
            final int index = i;

            _Buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    getActivity().sendBroadcast(new Intent("ACTION_TOUCH"));

                    /**
                     * OnClick check if it is the option "Others" and create custom EditText
                     * Save result on success
                     */
                    if (option.equals("Others") && ((CheckBox) view).isChecked()) {

                        // Reached only when the click leaves "Others" checked; unchecking it opens
                        // nothing and keeps any label already typed.
                        final EditText editText = new EditText(getActivity());
                        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        editText.setSingleLine(true);

                        new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.Dialog_Insert))
                                .setView(editText)
                                .setPositiveButton(getString(R.string.Button_Default_Ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (editText.getText().toString().trim().length() != 0) {

                                            // Renames the checkbox to the typed text, untrimmed;
                                            // blank input leaves the label as it was.
                                            _Buttons[index].setText(editText.getText());
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.Button_Default_Exit), new DialogInterface.OnClickListener() {
                                    // Exit only closes the dialog, and the box stays checked with
                                    // its current label.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }
                }
            });

            _LinearLayout.addView(_Buttons[i]);

        }

        // The checkbox column goes inside the footer layout's scroll view so that long option
        // lists can scroll above the Next button.
        _ScrollView.addView(_LinearLayout);


    }

}
