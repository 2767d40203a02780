/*
 * Presents a numeric slider question whose argument string supplies a left label, a right label, a
 * minimum and a maximum, in that order. The SeekBar runs from 0 to maximum minus minimum, and
 * every answer is the minimum plus the progress. The thumb stays transparent and Next stays
 * disabled until the participant touches the slider, so an answer requires interaction. Save
 * builds a Result_Object, broadcasts ACTION_TOUCH and sends the result to the host activity.
 */
package edu.tellelio.aas.android.core.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.i_Activity_Communication;

import java.util.List;

public class Slider_Fragment extends Fragment implements SeekBar.OnSeekBarChangeListener
{
    private Question_Object _Question;
    private Result_Object   _Result_Object;
    private long            _Trial_Idx;

    private Button          _Button;
    private TextView        _Header, _TextView_Left, _TextView_Right;
    private List<String>    _Options;
    private SeekBar         _Slider;
    private Drawable        _Thumb;

    /**
     * _Result stays null until the slider is first moved or released; Save is reachable only
     * through the button, which is enabled after a touch ends.
     */
    private String _Open_Timestamp, _Result;

    private i_Activity_Communication _i_Activity_Communication;

    /**--------------------------------------------------------- [ Callbacks ] --------------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    public void onProgressChanged(SeekBar seekBar, int progress, boolean from_User) {
        // Shifts progress into the question's range: with minimum 1 and maximum 7 the bar runs 0
        // to 6, and progress 4 gives "5". This also fires on changes not made by the user.
        _Result = String.valueOf(Integer.parseInt(_Options.get(2)) + progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Makes the thumb fully opaque the first time it is touched; mutate keeps the alpha change
        // on this slider's drawable only.
        _Thumb.mutate().setAlpha(255);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Next becomes usable only after a touch ends. The answer is where the touch left the
        // slider, so a touch that does not move it answers the minimum.
        _Button.setEnabled(true);
        _Result = String.valueOf(Integer.parseInt(_Options.get(2)) + seekBar.getProgress());

    }

    /**--------------------------------------------------------- [ Framework ] --------------------------------------------------------
     --------------------------------------------------------------------------------------------------------------------------------*/

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        try{_i_Activity_Communication = (i_Activity_Communication) context;} catch(ClassCastException exception) { }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _Open_Timestamp = String_Parser.Get_Current_Timestamp();
    }

    /**
     * Arguments are read first because Initialize needs _Question to configure the slider.
     */
    @Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Get_Data();
        View view = layoutInflater.inflate(R.layout.content_slider, container, false);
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
        // The end timestamp is taken at the press, so start and end bracket the time spent on the
        // slider.
        _Result_Object = new Result_Object(0, _Trial_Idx, _Question.getIdx(), _Result, _Open_Timestamp,
                                           String_Parser.Get_Current_Timestamp(), 0);
        getActivity().sendBroadcast(new Intent("ACTION_TOUCH"));
        _i_Activity_Communication.Send(_Result_Object);

    }

    private void Initialize(View view)
    {
        _Header =           view.findViewById(R.id.Component_Header__TextView);
        _TextView_Left =    view.findViewById(R.id.Content_Slider__Left_Text);
        _TextView_Right =   view.findViewById(R.id.Content_Slider__Right_Text);
        _Slider =           view.findViewById(R.id.Content_Slider__Slider);
        _Button =           view.findViewById(R.id.Component_Footer__Button);

        // Needs four entries, with the third and fourth parseable as integers, or the parsing
        // below throws.
        _Options = String_Parser.String_To_List(_Question.getArguments());                                                                // Transfer String To List

        // Header

        _Header.setText(_Question.getIndicator());                                                                                        // Set Header

        // Button and slider labels

        _Button.setText(getString(R.string.Button_Default_Next));                                                                         // Set Button Label
        // Each whitespace character becomes a line break, so "Not at all" shows as three stacked
        // words beside the bar.
        _TextView_Left.setText(_Options.get(0).replaceAll("\\s", "\n"));
        _TextView_Right.setText(_Options.get(1).replaceAll("\\s", "\n"));

        // Enabled again only in onStopTrackingTouch.
        _Button.setEnabled(false);

        // Slider

        _Slider.setMax(Integer.parseInt(_Options.get(3)) - Integer.parseInt(_Options.get(2)));                                          // Set Slider

        // A framework drawable serves as the thumb, so its look follows the platform theme.
        _Thumb = ContextCompat.getDrawable(getActivity(), android.R.drawable.btn_default_small);                                         // Set Thumb
        _Slider.setThumb(_Thumb);
        // Alpha 0 hides the thumb, so no position looks preselected; mutate keeps the change off
        // other users of the same drawable.
        _Thumb.mutate().setAlpha(0);

        // This fragment receives the three SeekBar callbacks above.
        _Slider.setOnSeekBarChangeListener(this);

        _Button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                Save();
            }
        });
    }
}
