/*
 * Robolectric tests of the alarm and notification flow. Each test seeds the Helper preferences,
 * schedules through Alarm_Handler or broadcasts an action, fires the queued PendingIntents by
 * hand, and then checks counters, trigger times and which activity the shown notification opens.
 * Alarms filters AlarmManager's queue by target receiver, Fire sends one alarm and drains the main
 * looper, and Shown reads the notification posted under id 123456.
 */
package edu.tellelio.aas.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import edu.tellelio.aas.android.core.ui.Activity.Menu_Running_Activity;
import edu.tellelio.aas.android.core.ui.Activity.Questionnaire_Activity;
import edu.tellelio.aas.android.core.util.Alarm_Handler;
import edu.tellelio.aas.android.core.util.First_Notification_Broadcast_Receiver;
import edu.tellelio.aas.android.core.util.Notifications_Broadcast_Receiver;
import edu.tellelio.aas.android.core.util.Questionnaire_Broadcast_Receiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static edu.tellelio.aas.android.App_Data_Test.Helper;
import static edu.tellelio.aas.android.App_Data_Test.Idle;
import static edu.tellelio.aas.android.Study_Fixture.App;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarms and notifications, each delivered through the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class Alarms_Test {

    private static final long MINUTE = 60000L;

    /**
     * Matches each PendingIntent's saved intent by receiver class name, so alarms aimed at other
     * receivers in the same queue are ignored; the order is the one the shadow reports.
     */
    static List<ShadowAlarmManager.ScheduledAlarm> Alarms(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        AlarmManager alarms = (AlarmManager) App().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                found.add(alarm);
        return found;
    }

    /** Fires an alarm as AlarmManager does: its PendingIntent is sent. */
    static void Fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // Without draining the looper, the receiver's work would not have run when the assertions
        // read the preferences.
        Idle();
    }

    private static Notification Shown() {
        NotificationManager manager = (NotificationManager) App().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when nothing is posted under that id, which is what the used-up reminder case
        // expects.
        return shadowOf(manager).getNotification(123456);
    }

    private static String Opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private static long Tomorrow_At(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Minutes since the epoch; dividing by MINUTE drops the seconds that Calendar.getInstance
        // keeps, so tomorrow at 08:30 compares equal to next / MINUTE.
        return c.getTimeInMillis() / MINUTE;
    }

    @Test
    public void the_first_notification_counts_the_questionnaire_and_starts_the_reminder() throws Exception {
        // Seeded so the receiver's effect is visible: the opened counter goes from 2 to 3 and the
        // notification counter from 1 back to 0.
        Helper().edit().putInt("Questionnaire_Opened_Counter", 2).putInt("Notification_Counter", 1).commit();
        Alarm_Handler.Start_First_Notification(App(), System.currentTimeMillis() + 3600000);
        Fire(Alarms(First_Notification_Broadcast_Receiver.class).get(0));

        assertEquals(3, Helper().getInt("Questionnaire_Opened_Counter", 0));
        assertEquals(0, Helper().getInt("Notification_Counter", -1));
        List<ShadowAlarmManager.ScheduledAlarm> reminder = Alarms(Notifications_Broadcast_Receiver.class);
        assertEquals(1, reminder.size());
        // The reminder is expected ten minutes from now, compared in whole seconds with a delta of
        // 2 to allow for time passing during the test.
        assertEquals((System.currentTimeMillis() + 10 * MINUTE) / 1000, reminder.get(0).getTriggerAtMs() / 1000, 2);
        assertEquals(Questionnaire_Activity.class.getName(), Opens(Shown()));
    }

    @Test
    public void a_reminder_shows_while_the_counter_allows_then_tomorrow_is_set() throws Exception {
        Helper().edit().putString("Questionnaire_Time", "08:30").commit();
        Alarm_Handler.Start_Next_Notification(App(), System.currentTimeMillis() + 60000);
        Fire(Alarms(Notifications_Broadcast_Receiver.class).get(0));
        // The first reminder shows and raises the counter to 1, which is the limit this test
        // reaches.
        assertEquals(1, Helper().getInt("Notification_Counter", 0));
        assertEquals(Questionnaire_Activity.class.getName(), Opens(Shown()));

        // The counter is used up: no notification, the first alarm of tomorrow instead.
        Fire(Alarms(Notifications_Broadcast_Receiver.class).get(0));
        // The second firing posts nothing, so the lookup under the id returns null.
        assertNull(Shown());
        long next = Helper().getLong("Next_Questionnaire", 0);
        // Next_Questionnaire is rebuilt from Questionnaire_Time "08:30" as tomorrow at that time,
        // and the first-notification alarm is armed for exactly that millisecond.
        assertEquals(Tomorrow_At(8, 30), next / MINUTE);
        assertEquals(next, Alarms(First_Notification_Broadcast_Receiver.class).get(0).getTriggerAtMs());
    }

    @Test
    public void touch_and_cancel_move_the_close_alarms() {
        long now = System.currentTimeMillis();
        Alarm_Handler.Start_Next_Notification(App(), now + 60000);
        // Cancelling removes the pending reminder and arms a close alarm ten minutes ahead
        // instead.
        App().sendBroadcast(new Intent("ACTION_CANCEL_NOTIFICATION_TIMER"));
        Idle();
        assertEquals(0, Alarms(Notifications_Broadcast_Receiver.class).size());
        List<ShadowAlarmManager.ScheduledAlarm> close = Alarms(Questionnaire_Broadcast_Receiver.class);
        assertEquals(1, close.size());
        assertEquals((now + 10 * MINUTE) / 1000, close.get(0).getTriggerAtMs() / 1000, 2);

        App().sendBroadcast(new Intent("ACTION_TOUCH"));
        Idle();
        // The touch re-arms the close alarm without adding a second one.
        assertEquals(1, Alarms(Questionnaire_Broadcast_Receiver.class).size());
    }

    @Test
    public void after_a_reboot_a_past_questionnaire_time_is_rescheduled_for_tomorrow() {
        // A stored Next_Questionnaire of 1000 ms after the epoch is long past, so the boot
        // receiver must derive tomorrow at 19:05 from Questionnaire_Time.
        Helper().edit().putString("Questionnaire_Time", "19:05").putLong("Next_Questionnaire", 1000).commit();
        App().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Idle();
        long next = Helper().getLong("Next_Questionnaire", 0);
        assertEquals(Tomorrow_At(19, 5), next / MINUTE);
        assertEquals(next, Alarms(First_Notification_Broadcast_Receiver.class).get(0).getTriggerAtMs());

        // A time still ahead is kept.
        App().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Idle();
        // The second boot finds a time still ahead and leaves it unchanged.
        assertEquals(next, Helper().getLong("Next_Questionnaire", 0));
    }

    @Test
    public void the_finish_notification_opens_the_running_menu() {
        App().sendBroadcast(new Intent("ACTION_START_FINISH_NOTIFICATION"));
        Idle();
        Notification finish = Shown();
        // The finish notification carries the finish text and opens the running menu, not the
        // questionnaire.
        assertEquals(App().getString(R.string.Notification_Finish_Content), shadowOf(finish).getContentText().toString());
        assertEquals(Menu_Running_Activity.class.getName(), Opens(finish));
        // The next questionnaire is put a year off.
        assertTrue(Helper().getLong("Next_Questionnaire", 0) > System.currentTimeMillis() + 364L * 24 * 60 * MINUTE);
    }
}
