/*
 * Handles four broadcast actions by turning each into alarm work in Alarm_Handler. After a reboot
 * it reschedules the first notification from the "Helper" preferences, but only when the stored
 * "Next_Questionnaire" time has already passed. The other actions arm, cancel or reset the
 * notification and questionnaire alarms relative to the current time.
 */
package edu.tellelio.aas.android.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Is used to receive the broadcasts for initializing epi_ema notifications and
 * questionnaires and rescheduling the first notification after a reboot.
 * <p> {@code Alarm_Handler} will be used so that all date/time operations and
 * broadcasts for epi_ema won't be scattered among different files.
 */
public class Action_Broadcast_Receiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    switch (intent.getAction()) {
      case Intent.ACTION_BOOT_COMPLETED:
        // Both keys fall back to defaults when absent: a start of 0 always counts as passed, and a
        // missing time falls back to noon.
        SharedPreferences _Helper_Preferences = context.getSharedPreferences(
            "Helper",
            Context.MODE_PRIVATE
        );

        long _StartMillis = _Helper_Preferences.getLong(
            "Next_Questionnaire",
            0
        );

        String _QTime = _Helper_Preferences.getString(
            "Questionnaire_Time",
            "12:00"
        );

        if (System.currentTimeMillis() > _StartMillis) {
          // The calendar keeps today's date and the current seconds and milliseconds, and only the
          // hour and minute are replaced. For "08:30" it holds today at 08:30, and
          // Symbolic_Names.ONE_DAY is then added to that instant.
          Calendar cal_Helper = Calendar.getInstance();
          cal_Helper.set(
              Calendar.HOUR_OF_DAY,
              Integer.valueOf(_QTime.split(":")[0])
          );

          cal_Helper.set(
              Calendar.MINUTE,
              Integer.valueOf(_QTime.split(":")[1])
          );

          long next_Questionnaire = cal_Helper.getTimeInMillis() +
              Symbolic_Names.ONE_DAY;

          SharedPreferences.Editor helper_Editor =
              _Helper_Preferences.edit();
          // commit() writes synchronously, so the new start time is stored before the alarm is set
          // from it.
          helper_Editor.putLong("Next_Questionnaire", next_Questionnaire);
          helper_Editor.commit();

          Alarm_Handler.Start_First_Notification(
              context,
              next_Questionnaire
          );
        }
        break;

      case "ACTION_START_NOTIFICATION_TIMER":
        Alarm_Handler.Start_Next_Notification(
            context,
            System.currentTimeMillis() + Symbolic_Names.TEN_MINUTES
        );
        break;

      case "ACTION_CANCEL_NOTIFICATION_TIMER":
        Alarm_Handler.Cancel_Notifications(
            context,
            // Touch
            System.currentTimeMillis() + Symbolic_Names.TEN_MINUTES,
            // Max
            System.currentTimeMillis() +
                // Delay
                Symbolic_Names.ONE_MINUTE * -1
        );
        break;

      // This is the action Web_Fragment broadcasts when a touch is released, and each one pushes
      // the touch alarm ten minutes past now.
      case "ACTION_TOUCH":
        Alarm_Handler.Handle_Touch(
            context,
            // Touch
            System.currentTimeMillis() + Symbolic_Names.TEN_MINUTES
        );
        break;
    }
  }
}
