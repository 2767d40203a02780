/*
 * Reacts to an alarm broadcast by clearing the app's notifications and then either showing one
 * questionnaire notification or scheduling the next day's alarm. A counter in the "Helper" shared
 * preferences picks the branch. With CONSOLE_NOTIFICATION_COUNTER at 1, a counter of 0 is raised
 * to 1, ACTION_START_NOTIFICATION_TIMER is broadcast and the notification is shown. A counter of 1
 * instead schedules an alarm for tomorrow at the stored questionnaire time. Cancel_Notifications
 * must run before Start_Notification because it is what sets _Manager.
 */
package edu.tellelio.aas.android.core.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.ui.Activity.Questionnaire_Activity;

import java.util.Calendar;

public class Notifications_Broadcast_Receiver extends BroadcastReceiver {
    private Context _Context;
    private NotificationManager _Manager;

    public Notifications_Broadcast_Receiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because every helper below reaches preferences and system services
        // through it.
        _Context = context;
        /* Delete all previous notifications */
        Cancel_Notifications();

        /* Check if all notification episodes ran off or not */
        if (Get_Preferences() < Symbolic_Names.CONSOLE_NOTIFICATION_COUNTER) {
            // The raised counter is committed before the broadcast and the notification, so the
            // next alarm already sees it.
            Set_Preferences(Get_Preferences() + 1);
            _Context.sendBroadcast(new Intent(Symbolic_Names.ACTION_START_NOTIFICATION_TIMER));
            // Relies on _Manager having been set by Cancel_Notifications at the start of
            // onReceive.
            Start_Notification();
        } else {
            /* Reset alarm for the next day */
            Alarm_Handler.Start_First_Notification(_Context, Set_Next_Day_Timer());
        }
    }

    private void Cancel_Notifications() {
        /* Delete all notifications */
        _Manager = (NotificationManager) _Context.getSystemService(Context.NOTIFICATION_SERVICE);
        _Manager.cancelAll();
    }

    /**
     * The stored time must be two numbers separated by ':'. Without a colon this throws
     * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException. Example: "08:30"
     * gives today at 08:30 plus ONE_DAY, which is tomorrow at 08:30. Seconds and milliseconds
     * keep their current values.
     */
    private long Set_Next_Day_Timer() {
        SharedPreferences preferences =
                _Context.getSharedPreferences(Symbolic_Names.PREFERENCES_HELPER, Context.MODE_PRIVATE);
        // "12:00" is used when no questionnaire time has been saved.
        String time = preferences.getString(Symbolic_Names.PREFERENCES_QUESTIONNAIRE_TIME, "12:00");

        /* Get a new instance of the calendar */
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time.split(":")[0]));
        calendar.set(Calendar.MINUTE, Integer.valueOf(time.split(":")[1]));

        /* Calculate milliseconds for exact questionnaire time next day */
        long millis = calendar.getTimeInMillis() + Symbolic_Names.ONE_DAY;
        SharedPreferences.Editor editor = preferences.edit();
        // The computed time is saved under PREFERENCES_NEXT_QUESTIONNAIRE before being handed to
        // the alarm scheduler. commit writes it synchronously.
        editor.putLong(Symbolic_Names.PREFERENCES_NEXT_QUESTIONNAIRE, millis);
        editor.commit();

        return millis;
    }

    private int Get_Preferences() {
        SharedPreferences preferences = _Context.getSharedPreferences(Symbolic_Names.PREFERENCES_HELPER, Context.MODE_PRIVATE);
        // Reads 0 when the counter has never been written.
        return preferences.getInt(Symbolic_Names.PREFERENCES_NOTIFICATION_COUNTER, 0);
    }

    private void Set_Preferences(int counter) {
        SharedPreferences preferences = _Context.getSharedPreferences(Symbolic_Names.PREFERENCES_HELPER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(Symbolic_Names.PREFERENCES_NOTIFICATION_COUNTER, counter);
        editor.commit();
    }

    private void Start_Notification() {
        // A fixed id means a new notification replaces any one still shown with that id.
        _Manager.notify(Symbolic_Names.NOTIFICATION_ID, Get_Notification());
    }

    private Notification Get_Notification() {
        Intent intent = new Intent(_Context, Questionnaire_Activity.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels an earlier matching PendingIntent, so
        // only the newest one opens Questionnaire_Activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(_Context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        final Notification.Builder builder = new Notification.Builder(_Context);
        builder.setContentTitle(_Context.getResources().getString(R.string.System_App_Name_Short));
        builder.setContentText(_Context.getResources().getString(R.string.Notification_Questionnaire_Content));
        builder.setSmallIcon(R.mipmap.ic_launcher_blank);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentIntent(pendingIntent);
        // Tapping the notification opens the questionnaire and also removes the notification.
        builder.setAutoCancel(true);
        // The pattern alternates wait and vibrate times in milliseconds: wait 1000, vibrate 1000,
        // wait 1000, vibrate 1000, wait 1000.
        builder.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
        // The LED blinks blue, 3000 ms on and 3000 ms off.
        builder.setLights(Color.BLUE, 3000, 3000);
        // Only the sound comes from the system defaults, so the vibration and lights set above
        // stay as given.
        builder.setDefaults(Notification.DEFAULT_SOUND);
        return builder.build();
    }
}
