/*
 * Schedules and cancels the app's notification and questionnaire alarms through AlarmManager, and
 * looks up notification times stored as App_Data rows. Every alarm is a broadcast PendingIntent
 * aimed at one of three receivers. The touch and max alarms share Questionnaire_Broadcast_Receiver
 * and differ only by request code, so the same getter must be used to set and to cancel an alarm.
 * Set_Alarm is the one place that arms alarms, and each public method fetches the AlarmManager
 * itself, so everything is static and no state is kept.
 */
package edu.tellelio.aas.android.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Alarm_Handler {

  // Get the next notification time
  public static long Get_Next_Millis(Context context) {
    // Opens the database for the read and closes it before returning, and every App_Data value is
    // parsed as a long with Long.valueOf.
    Local_DB_Controller _Local_DB_Controller = new Local_DB_Controller(context);
    _Local_DB_Controller.Open_DB();
    List<i_DB_Table> _Tables;
    List<Long> _Results = new ArrayList<>();

    List<Triplet> types = new ArrayList<Triplet>(
        Arrays.asList(new Triplet[]{new Triplet("App_Data", "Idx", "0")
        })
    );

    _Tables = _Local_DB_Controller.Read(types);

    for (i_DB_Table table : _Tables) {
      switch (table.Type()) {
        case "App_Data":
          App_Data_Object app_Data_Object = (App_Data_Object) table;
          _Results.add(Long.valueOf(app_Data_Object.getValue()));
          break;
      }
    }

    Collections.sort(_Results);
    long next = Symbolic_Names.APP_DATA_MAXIMUM;

    // Keeps the smallest value strictly after now and below APP_DATA_MAXIMUM, which is also
    // returned when no value qualifies. With values 100, 500 and 900 and now at 400, the result is
    // 500.
    for (Long result : _Results) {
      String_Parser.Print_Millis_To_Date(
          result,
          "Get_Next_Millis Alarm_Handler: "
      );

      if (System.currentTimeMillis() < result && result < next)
        next = result;
    }

    _Local_DB_Controller.Close_DB();
    return next;
  }

  // Get the previous notification time
  public static long Get_Previous_Millis(Context context) {
    Local_DB_Controller _Local_DB_Controller = new Local_DB_Controller(context);
    _Local_DB_Controller.Open_DB();
    List<i_DB_Table> _Tables;
    List<Long> _Results = new ArrayList<>();

    List<Triplet> types = new ArrayList<Triplet>(
        Arrays.asList(new Triplet[]{new Triplet("App_Data", "Idx", "0")
        })
    );

    _Tables = _Local_DB_Controller.Read(types);

    for (i_DB_Table table : _Tables) {
      switch (table.Type()) {
        case "App_Data":
          App_Data_Object app_Data_Object = (App_Data_Object) table;
          _Results.add(Long.valueOf(app_Data_Object.getValue()));
          break;
      }
    }

    Collections.sort(_Results);
    long previous = Symbolic_Names.APP_DATA_MINIMUM;

    // Mirrors Get_Next_Millis by keeping the largest value strictly before now and above
    // APP_DATA_MINIMUM, which is the fallback. With values 100, 500 and 900 and now at 400, the
    // result is 100.
    for (Long result : _Results) {
      String_Parser.Print_Millis_To_Date(
          result,
          "Get_Next_Millis Alarm_Handler: "
      );

      if (previous < result && result < System.currentTimeMillis())
        previous = result;
    }

    _Local_DB_Controller.Close_DB();
    return previous;
  }

  /**
   * Starts the first notification in the beginning.
   */
  public static void Start_First_Notification(
      Context context,
      long startMillis
  ) {
    String_Parser.Print_Millis_To_Date(
        startMillis,
        "Action_B_R | Start_First_Notification() | "
    );

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // The start time narrowed to int becomes the request code, so alarms for different start times
    // get separate PendingIntents.
    Set_Alarm(
        alarmManager,
        startMillis,
        Get_Pending_Intent_First_Notification(context, (int) startMillis)
    );
  }

  /**
   * This Method starts the next notification. It will be called at the end of
   * every notification so that repetitive notifications are enabled.
   */
  public static void Start_Next_Notification(
      Context context,
      long startMillis
  ) {
    String_Parser.Print_Millis_To_Date(
        startMillis,
        "Action_B_R | Start_Next_Notification() | "
    );

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Set_Alarm(
        alarmManager,
        startMillis,
        Get_Pending_Intent_Notifications(context)
    );
  }

  /**
   * Cancels the notifications and starts the delay and the max_delay for the
   * newly started questionnaire.
   */
  public static void Cancel_Notifications(
      Context context,
      long touchTime,
      long maxTime
  ) {
    // The notification alarm is cancelled first. Then the touch alarm is armed, and the max alarm
    // is armed only when maxTime lies in the future.
    Cancel_Alarm_For_Notifications(context);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Set_Alarm(
        alarmManager,
        touchTime,
        Get_Pending_Intent_Questionnaire_Touch(context)
    );

    if (maxTime > System.currentTimeMillis())
      Set_Alarm(
          alarmManager,
          maxTime,
          Get_Pending_Intent_Questionnaire_Max(context)
      );
  }

  /**
   * Cancels both the Pending_Intent_Questionnaire_Touch and
   * Pending_Intent_Questionnaire_Max and sets a new delay for the
   * questionnaire.
   * <p> This happens once a component of the questionnaire has been touched.
   */
  public static void Handle_Touch(
      Context context,
      long touchTime
  ) {
    String_Parser.Print_Millis_To_Date(
        touchTime,
        "TOUCH TOUCH TOUCH TOUCH !!!"
    );

    // Both close alarms are cancelled but only the touch alarm is re-armed, so after a touch the
    // max alarm stays off until Cancel_Notifications sets it again.
    Cancel_Close_Alarm_For_Questionnaire(context);

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Set_Alarm(
        alarmManager,
        touchTime,
        Get_Pending_Intent_Questionnaire_Touch(context)
    );
  }

  /**
   * Cancels all Alarm for the first notification.
   */
  public static void Cancel_Alarm_For_first_Notifications(
      Context context,
      int request_Code
  ) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // The request code must equal the narrowed start time that Start_First_Notification used, or
    // no alarm matches.
    alarmManager.cancel(Get_Pending_Intent_First_Notification(
        context,
        request_Code
    ));
  }

  /**
   * Cancels all Alarm for the next notifications.
   */
  public static void Cancel_Alarm_For_Notifications(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(Get_Pending_Intent_Notifications(context));
  }

  /**
   * Cancels the touch sensitive alarm for the delay of the questionnaire and
   * the alarm for the maximum time of the questionnaire.
   */
  public static void Cancel_Close_Alarm_For_Questionnaire(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Handle_Touch calls this before it re-arms the touch alarm, and cancelling an alarm that is
    // not set has no effect.
    alarmManager.cancel(Get_Pending_Intent_Questionnaire_Touch(context));
    alarmManager.cancel(Get_Pending_Intent_Questionnaire_Max(context));
  }

  private static void Set_Alarm(
      AlarmManager alarmManager,
      long startMillis,
      PendingIntent pendingIntent
  ) {
    // From KitKat on, set() may be deferred or batched by the system, so setExact keeps the
    // wall-clock time. RTC_WAKEUP wakes the device when the alarm fires.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      alarmManager.setExact(
          AlarmManager.RTC_WAKEUP,
          startMillis,
          pendingIntent
      );
    else
      alarmManager.set(
          AlarmManager.RTC_WAKEUP,
          startMillis,
          pendingIntent
      );
  }

  private static PendingIntent Get_Pending_Intent_First_Notification(
      Context context,
      int request_Code
  ) {
    // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent and builds a new one, where
    // matching uses the intent's target and the request code.
    return PendingIntent.getBroadcast(
        context,
        request_Code,
        new Intent(
            context,
            First_Notification_Broadcast_Receiver.class
        ),
        PendingIntent.FLAG_CANCEL_CURRENT
    );
  }

  private static PendingIntent Get_Pending_Intent_Notifications(
      Context context
  ) {
    return PendingIntent.getBroadcast(
        context,
        0,
        new Intent(context, Notifications_Broadcast_Receiver.class),
        PendingIntent.FLAG_CANCEL_CURRENT
    );
  }

  private static PendingIntent Get_Pending_Intent_Questionnaire_Touch(
      Context context
  ) {
    // Request code 1 keeps the touch alarm apart from the max alarm at code 2, which targets the
    // same receiver.
    return PendingIntent.getBroadcast(
        context,
        1,
        new Intent(context, Questionnaire_Broadcast_Receiver.class),
        PendingIntent.FLAG_CANCEL_CURRENT
    );
  }

  private static PendingIntent Get_Pending_Intent_Questionnaire_Max(
      Context context
  ) {
    return PendingIntent.getBroadcast(
        context,
        2,
        new Intent(context, Questionnaire_Broadcast_Receiver.class),
        PendingIntent.FLAG_CANCEL_CURRENT
    );
  }
}
