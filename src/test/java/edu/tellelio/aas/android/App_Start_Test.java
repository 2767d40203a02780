/*
 * Checks under Robolectric that the package's launcher entry resolves to Menu_Starting_Activity.
 * It also checks that the activity comes up showing its title and start button without finishing
 * itself. The "Helper" preferences mark the study as downloaded before the intent is resolved or
 * the activity built.
 */
package edu.tellelio.aas.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import edu.tellelio.aas.android.core.ui.Activity.Menu_Starting_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class App_Start_Test {

    @Test
    public void launcher_opens_the_starting_menu_with_title_and_start_button() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes the flag at once, so it is already stored when the activity is built
        // below.
        context.getSharedPreferences("Helper", Context.MODE_PRIVATE).edit().putBoolean("Study_Downloaded", true).commit();

        // This is the same main/launcher intent a home screen sends, limited to this package so
        // that only this app's activities can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        assertEquals(Menu_Starting_Activity.class.getName(), launcher.activityInfo.name);

        // setup() drives create, start, resume and visible, so the views are inflated before they
        // are looked up.
        Menu_Starting_Activity activity = Robolectric.buildActivity(Menu_Starting_Activity.class).setup().get();
        CollapsingToolbarLayout toolbar = activity.findViewById(R.id.collapsing_toolbar);
        Button start = activity.findViewById(R.id.activity_menu_starting__start);

        assertEquals("Ambulatory Assessment System", toolbar.getTitle().toString());
        assertEquals("Start", start.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
