/*
 * Shows a fixed message with a single button and records the press as a result. The question's
 * argument string supplies the body text as its first item and the button label as its second. The
 * stored answer is always an empty string, so the Result_Object only marks that the screen was
 * seen, between creation and the press. Save broadcasts ACTION_TOUCH and then sends the result to
 * the host activity.
 */
package edu.tellelio.aas.android.core.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

import java.util.List;

public class Screen_Fragment extends Fragment
{
    private Question_Object _Question;
    private Result_Object   _Result_Object;
    private long            _Trial_Idx;
    private TextView        _Header, _Body;
    private Button          _Button;
    private List<String>    _Options;
    /**
     * _Result is never changed from "", so every saved answer is empty.
     */
    private String _Open_Timestamp, _Result = "";

    private i_Activity_Communication _i_Activity_Communication;

    /**--------------------------------------------------------- [ Framework ] --------------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // A failed cast leaves the field null, and Save then calls it without a check, so the host
        // must implement the interface.
        try {_i_Activity_Communication = (i_Activity_Communication) context;} catch(ClassCastException exception) { }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stamped once at creation; the press time becomes the result's end time in Save.
        _Open_Timestamp = String_Parser.Get_Current_Timestamp();
    }

    @Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Get_Data();
        View view = layoutInflater.inflate(R.layout.content_textview, container, false);
        Initialize(view);
        return view;
    }

    /**--------------------------------------------------------- [ Initialization ] ---------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    private void Get_Data()
    {
        // Needs a "Questions" parcelable; an absent "Trials" long reads as 0.
        _Question = getArguments().getParcelable("Questions");
        _Trial_Idx = getArguments().getLong("Trials");
    }

    private void Save()
    {
        _Result_Object = new Result_Object(0, _Trial_Idx, _Question.getIdx(), this._Result, _Open_Timestamp,
                                           String_Parser.Get_Current_Timestamp(), 0);
        // The touch broadcast goes out before the result is handed over.
        getActivity().sendBroadcast(new Intent("ACTION_TOUCH"));
        _i_Activity_Communication.Send(_Result_Object);
    }

    private void Initialize(View view)
    {
        _Header = view.findViewById(R.id.Component_Header__TextView);
        _Body = view.findViewById(R.id.Content_TextView__TextView);
        _Button = view.findViewById(R.id.Component_Footer__Button);

        // The list needs at least two entries, or get(1) below throws.
        _Options = String_Parser.String_To_List(_Question.getArguments());

        _Header.setText(_Question.getIndicator());
        _Body.setText(_Options.get(0));
        _Button.setText(_Options.get(1));

        _Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                Save();
            }
        });
    }
}
