/*
 * Checks the two time rules under the schedule. App_Data_Fragment turns "H:MM" text into minutes
 * since midnight and folds negative minute offsets into one day. Alarm_Handler picks the stored
 * Activator times nearest after and before the present.
 */
package edu.tellelio.aas.android;

import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.ui.Fragment.App_Data_Fragment;
import edu.tellelio.aas.android.core.util.Alarm_Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static edu.tellelio.aas.android.Study_Fixture.App;
import static edu.tellelio.aas.android.Study_Fixture.Write;
import static org.junit.Assert.assertEquals;

/** The time rules that the schedule and the alarms rest on. */
@RunWith(RobolectricTestRunner.class)
public class Schedule_Rules_Test {

    @Test
    public void times_become_minutes_of_the_day_and_negative_steps_wrap_around_midnight() {
        App_Data_Fragment page = new App_Data_Fragment();
        assertEquals(0, page.Parse_Time_To_Minutes("00:00"));
        assertEquals(425, page.Parse_Time_To_Minutes("7:05"));
        assertEquals(1439, page.Parse_Time_To_Minutes("23:59"));

        assertEquals(0, page.Parse_Negative_Minute(0));
        assertEquals(120, page.Parse_Negative_Minute(120));
        // A negative offset has a full day of 1440 minutes added: -120 gives 1320, and -1439 gives
        // 1.
        assertEquals(1320, page.Parse_Negative_Minute(-120));
        assertEquals(1, page.Parse_Negative_Minute(-1439));
    }

    @Test
    public void next_and_previous_millis_are_the_nearest_times_after_and_before_now() {
        // With no rows stored, the two methods give fixed values: a far-future number for next and
        // zero for previous.
        assertEquals(999999999999999L, Alarm_Handler.Get_Next_Millis(App()));
        assertEquals(0L, Alarm_Handler.Get_Previous_Millis(App()));

        long now = System.currentTimeMillis();
        // Activator rows hold their time as millis text. Two times lie before now and two after,
        // so each method must choose the nearer one on its side, an hour away.
        for (long offset : new long[]{-7200000, 3600000, -3600000, 7200000})
            Write(new App_Data_Object(0, 15, 77, "Activator", "" + (now + offset), "2026-01-01 00:00:00", 0));

        assertEquals(now + 3600000, Alarm_Handler.Get_Next_Millis(App()));
        assertEquals(now - 3600000, Alarm_Handler.Get_Previous_Millis(App()));
    }
}
