/*
 * Opens Tutorial_Activity for the tutorial named in the "Tutorial" extra and checks its pages. The
 * ViewPager and the TabLayout must agree on the page count. The test also checks the header, body
 * and image of the page shown, the side icons hidden at the first and last page, and the tabs and
 * pager following each other. Both the close button and the back key must finish the activity.
 */
package edu.tellelio.aas.android;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.tellelio.aas.android.core.ui.Activity.Tutorial_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static edu.tellelio.aas.android.App_Data_Test.Idle;
import static edu.tellelio.aas.android.Study_Fixture.App;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The tutorials. */
@RunWith(RobolectricTestRunner.class)
public class Tutorial_Test {

    private static Tutorial_Activity Launch(String tutorial) {
        Intent intent = new Intent(App(), Tutorial_Activity.class).putExtra("Tutorial", tutorial);
        Tutorial_Activity activity = Robolectric.buildActivity(Tutorial_Activity.class, intent).setup().get();
        // Runs pending main-thread work so the pager has attached its first page fragment before
        // any lookup.
        Idle();
        return activity;
    }

    private static View Page(Tutorial_Activity activity) {
        ViewPager pager = activity.findViewById(R.id.Activity_Tutorial__ViewPager);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this finds the fragment of the current item. If the page is not added under that tag,
        // the lookup yields null and getView throws.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.Activity_Tutorial__ViewPager + ":" + pager.getCurrentItem());
        return page.getView();
    }

    private static String Header(Tutorial_Activity activity) {
        return ((TextView) Page(activity).findViewById(R.id.Content_Tutorial__TextView_Header)).getText().toString();
    }

    @Test
    public void the_questionnaire_tutorial_has_five_pages_reached_by_tab_or_swipe() {
        Tutorial_Activity activity = Launch("Tutorial_Questionnaire");
        ViewPager pager = activity.findViewById(R.id.Activity_Tutorial__ViewPager);
        TabLayout tabs = activity.findViewById(R.id.Activity_Tutorial__TabLayout);

        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, tabs.getTabCount());
        // Tab labels count from "1.", although pager positions start at 0.
        assertEquals("1.", tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.Tutorial_Questionnaire_1_Header), Header(activity));
        assertNotNull(((ImageView) Page(activity).findViewById(R.id.Content_Tutorial__ImageView)).getBackground());
        // The left icons are hidden on the first page, and the right icons on the last, because no
        // page lies further that way.
        assertEquals(View.INVISIBLE, Page(activity).findViewById(R.id.Content_Tutorial__Left_Icons).getVisibility());

        // Selecting a tab must move the pager, and setting the pager item must move the tab
        // selection. The page's text is read after each idle.
        tabs.getTabAt(3).select();
        Idle();
        assertEquals(3, pager.getCurrentItem());
        // Position 3 shows the header resource named with 5, and position 4 shows the body named
        // with 6. The test pins these names as they stand.
        assertEquals(activity.getString(R.string.Tutorial_Questionnaire_5_Header), Header(activity));

        pager.setCurrentItem(4);
        Idle();
        assertEquals(4, tabs.getSelectedTabPosition());
        assertEquals(activity.getString(R.string.Tutorial_Questionnaire_6_Body),
                ((TextView) Page(activity).findViewById(R.id.Content_Tutorial__TextView_Body)).getText().toString());
        assertEquals(View.INVISIBLE, Page(activity).findViewById(R.id.Content_Tutorial__Right_Icons).getVisibility());

        activity.findViewById(R.id.Activity_Tutorial__Button_Close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void the_schedule_tutorial_has_four_pages_and_back_closes_it() {
        Tutorial_Activity activity = Launch("Tutorial_App_Data");
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.Activity_Tutorial__ViewPager)).getAdapter().getCount());
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.Activity_Tutorial__TabLayout)).getTabCount());
        assertEquals(activity.getString(R.string.Tutorial_App_Data_1_Header), Header(activity));

        // The back key goes straight to onKeyDown, so the check covers the activity's own key
        // handling.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
