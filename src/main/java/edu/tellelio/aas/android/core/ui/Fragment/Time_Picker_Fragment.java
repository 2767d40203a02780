package edu.tellelio.aas.android.core.ui.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import edu.tellelio.aas.android.core.util.i_Activity_Communication;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time picker shown with a tag "a,b". The picked time goes to the host activity as "HH:mm",
 * together with a and b, through i_Activity_Communication.Send(String, int, int).
 */
public class Time_Picker_Fragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        String[] tag = getTag().split(",");
        ((i_Activity_Communication) getActivity()).Send(String.format(Locale.US, "%02d:%02d", hour, minute),
                Integer.parseInt(tag[0]), Integer.parseInt(tag[1]));
    }
}
