/*
 * Tests three pieces the questionnaire relies on. App_Control's quit and warning checks are driven
 * by the opened and filled counters in the "Helper" preferences. JS_Object.Get_Value looks up the
 * newest result for a question. String_Parser encodes lists as runs of quoted items and formats
 * the current timestamp. Each check sets its inputs directly and reads the answer back, with no
 * activity involved.
 */
package edu.tellelio.aas.android;

import android.content.Context;

import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.util.App_Control;
import edu.tellelio.aas.android.core.util.JS_Object;
import edu.tellelio.aas.android.core.util.String_Parser;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.liquidplayer.webkit.javascriptcore.JSContext;
import org.robolectric.RobolectricTestRunner;

import static edu.tellelio.aas.android.Study_Fixture.App;
import static edu.tellelio.aas.android.Study_Fixture.Write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules that the questionnaire rests on. */
@RunWith(RobolectricTestRunner.class)
public class Questionnaire_Rules_Test {

    /** "W" for the warning screen, "Q" for quit, "-" for neither. */
    private static String Screen(int opened, int filled) {
        // The counters are committed before App_Control is asked. Quit is checked before warning,
        // so a state that meets both reads as "Q".
        App().getSharedPreferences("Helper", Context.MODE_PRIVATE).edit()
                .putInt("Questionnaire_Opened_Counter", opened).putInt("Questionnaire_Filled_Counter", filled).commit();
        App_Control control = new App_Control();
        return control.Is_Quit(App()) ? "Q" : control.Is_Warning(App()) ? "W" : "-";
    }

    @Test
    public void warning_and_quit_need_more_than_six_earlier_questionnaires_and_too_few_filled() {
        // The opened counter includes the current questionnaire, so 7 opened means 6 earlier ones;
        // that is not more than six, so neither screen appears even with none filled.
        assertEquals("-", Screen(7, 0));
        // 7 earlier: quit under 2 filled, warning at 2, fine from 3.
        assertEquals("Q", Screen(8, 1));
        assertEquals("W", Screen(8, 2));
        assertEquals("-", Screen(8, 3));
        // 10 earlier: quit under 3 filled, warning at 3 and 4, fine from 5.
        assertEquals("Q", Screen(11, 2));
        assertEquals("W", Screen(11, 3));
        assertEquals("W", Screen(11, 4));
        assertEquals("-", Screen(11, 5));
    }

    @Test
    public void get_value_gives_the_newest_answer_to_the_question() {
        JS_Object js = new JS_Object(App(), new JSContext());
        // With no results stored, Get_Value gives the empty string rather than null.
        assertEquals("", js.Get_Value("5"));

        // Question 5 has "old" on an earlier day and "new" on a later one. Question 6's older
        // answer is written last, so the result for 6 shows the newest answer is chosen regardless
        // of write order.
        Write(new Result_Object(0, 1, 5, "old", "2026-01-01 10:00:00", "2026-01-01 10:00:01", 0));
        Write(new Result_Object(0, 2, 5, "new", "2026-01-02 10:00:00", "2026-01-02 10:00:01", 0));
        Write(new Result_Object(0, 2, 6, "other", "2026-01-02 10:00:00", "2026-01-02 10:00:01", 0));
        Write(new Result_Object(0, 1, 6, "older", "2026-01-01 09:00:00", "2026-01-01 09:00:01", 0));

        assertEquals("new", js.Get_Value("5"));
        assertEquals("other", js.Get_Value("6"));
        // A question with no result at all also gives the empty string.
        assertEquals("", js.Get_Value("7"));
    }

    @Test
    public void argument_strings_hold_quoted_items() {
        // Items are quoted with nothing between them. Here the input holds four quoted items, one
        // of them empty, and decodes to three, so an empty pair adds no item. A string without
        // quotes decodes to an empty list.
        assertEquals(Arrays.asList("Single_Selection", "Which one?", "a b"), String_Parser.String_To_List("\"Single_Selection\"\"Which one?\"\"\"\"a b\""));
        assertEquals(Collections.emptyList(), String_Parser.String_To_List("no quotes"));
        // Encoding is the reverse: ["1", "7"] becomes each value in double quotes, joined with no
        // separator.
        assertEquals("\"1\"\"7\"", String_Parser.List_To_String(Arrays.asList("1", "7")));
        // The timestamp is a date and a time to the second, separated by one space.
        assertTrue(String_Parser.Get_Current_Timestamp().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}
