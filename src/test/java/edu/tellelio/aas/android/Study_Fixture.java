package edu.tellelio.aas.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;
import edu.tellelio.aas.android.core.ui.Activity.Menu_Starting_Activity;
import edu.tellelio.aas.android.core.util.Triplet;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import experiencesampling.Study_Server;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the study server stand-in behind the proxy setting, the first start's download,
 * and waiting for the app's background work.
 */
public final class Study_Fixture {

    private Study_Fixture() {
    }

    /** Starts the stand-in and points the app's URLs at it through the JVM's proxy setting. */
    public static Study_Server Start_Server() throws Exception {
        Study_Server server = new Study_Server(Study_Server.DATA_FILE, 0);
        Point_Proxy_At(server.Port());
        return server;
    }

    public static void Point_Proxy_At(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static android.app.Application App() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void Wait_For(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Waits for the ACTION_TABLES_PUSHED broadcast that ends each download or upload. */
    public static AtomicBoolean Listen_For_Tables_Pushed() {
        final AtomicBoolean pushed = new AtomicBoolean();
        App().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushed.set(true);
            }
        }, new IntentFilter("ACTION_TABLES_PUSHED"));
        return pushed;
    }

    /** The study downloaded on first start and participant 77 (code a08ups) registered. */
    public static Study_Server Start_Study() throws Exception {
        Study_Server server = Start_Server();
        Download_Study();
        Write(new Participant_Object(77, 15, "\"Phone\"", "a08ups", 0, "", "2026-01-01 00:00:00", 0));
        return server;
    }

    /** The first start as a user makes it: the launcher downloads the study into the local DB. */
    public static Menu_Starting_Activity Download_Study() throws Exception {
        final AtomicBoolean pushed = Listen_For_Tables_Pushed();
        Menu_Starting_Activity activity = Robolectric.buildActivity(Menu_Starting_Activity.class).setup().get();
        Wait_For(pushed::get);
        return activity;
    }

    /** The support AlertDialog shown last, such as the exit dialog. */
    public static AlertDialog Latest_Alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    public static String Message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a button of the latest support AlertDialog. */
    public static void Answer_Latest_Alert(int which) {
        Latest_Alert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<i_DB_Table> Read(String table, String column, String value) {
        Local_DB_Controller db = new Local_DB_Controller(App());
        db.Open_DB();
        List<i_DB_Table> rows = db.Read(Collections.singletonList(new Triplet(table, column, value)));
        db.Close_DB();
        return rows;
    }

    public static List<i_DB_Table> Read(String table) {
        return Read(table, "Idx", "0");
    }

    public static void Write(i_DB_Table row) {
        Local_DB_Controller db = new Local_DB_Controller(App());
        db.Open_DB();
        db.Write(Collections.singletonList(row));
        db.Close_DB();
    }
}
