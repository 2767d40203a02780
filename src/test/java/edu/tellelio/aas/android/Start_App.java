/*
 * Runs a first start end to end and prints what it reached instead of asserting it. It starts the
 * study server behind the proxy setting, resolves the launcher activity that the manifest
 * declares, and builds that activity. It then waits for the ACTION_TABLES_PUSHED broadcast that
 * ends the download and prints the toolbar title, the start button's text and the row count of
 * each study table.
 */
package edu.tellelio.aas.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.Button;

import experiencesampling.Study_Server;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would here (README): the study server stand-in, the launcher activity
 * that the manifest names, the first start's download. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start_App {

    @Test
    public void start() throws Exception {
        Study_Server server = Study_Fixture.Start_Server();
        try {
            Context context = Study_Fixture.App();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            // Flag 0 asks for the best match among activities answering MAIN/LAUNCHER in this
            // app's package. The class is then loaded by that name, so the test follows whatever
            // the manifest names.
            ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
            main.setClassName(context, launcher.activityInfo.name);

            // The listener is registered before the activity is built, so a broadcast sent during
            // setup is not missed.
            AtomicBoolean pushed = Study_Fixture.Listen_For_Tables_Pushed();
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
            Study_Fixture.Wait_For(pushed::get);

            System.out.println("Launcher: " + launcher.activityInfo.name);
            System.out.println("Title: " + ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
            System.out.println("Button: " + ((Button) activity.findViewById(R.id.activity_menu_starting__start)).getText());
            for (String table : new String[]{"Studies", "Questionnaires", "Screens", "Information", "Activators", "Blocks", "Questions"})
                System.out.println("Rows in " + table + ": " + Study_Fixture.Read(table).size());
        } finally {
            // Runs in finally, so the server's port is released even when a lookup or cast above
            // throws.
            server.Stop();
        }
    }
}
