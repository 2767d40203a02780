/*
 * Covers the study download that Menu_Starting_Activity makes on first start. A good download
 * fills each study table once and sets a flag in shared preferences, and a later start still stays
 * open with the server gone. A missing network, a stopped server or a server that never accepts a
 * connection each end with a toast and the screen finishing, with the flag left unset.
 */
package edu.tellelio.aas.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import edu.tellelio.aas.android.core.ui.Activity.Menu_Starting_Activity;

import experiencesampling.Study_Server;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static edu.tellelio.aas.android.Study_Fixture.App;
import static edu.tellelio.aas.android.Study_Fixture.Read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study download on first start. */
@RunWith(RobolectricTestRunner.class)
public class Study_Download_Test {

    /**
     * Holds a server while it runs. Tests that stop the server themselves set this to null, so the
     * shared teardown stops each server at most once.
     */
    private Study_Server server;

    @After
    public void Stop() {
        if (server != null) server.Stop();
    }

    /**
     * Defaults to false, so a start that fails before anything writes the flag reads as not
     * downloaded.
     */
    private boolean Downloaded() {
        return App().getSharedPreferences("Helper", Context.MODE_PRIVATE).getBoolean("Study_Downloaded", false);
    }

    @Test
    public void first_start_downloads_the_study_once() throws Exception {
        server = Study_Fixture.Start_Server();
        Menu_Starting_Activity first = Study_Fixture.Download_Study();

        assertFalse(first.isFinishing());
        assertTrue(Downloaded());
        // These counts pin the data file that the server loads: one study, four screens, three
        // blocks and seven questions.
        assertEquals(1, Read("Studies").size());
        assertEquals(1, Read("Questionnaires").size());
        assertEquals(4, Read("Screens").size());
        assertEquals(1, Read("Information").size());
        assertEquals(1, Read("Activators").size());
        assertEquals(3, Read("Blocks").size());
        assertEquals(7, Read("Questions").size());

        // A later start asks the server nothing: with the server gone it still stays open.
        server.Stop();
        server = null;
        Menu_Starting_Activity second = Robolectric.buildActivity(Menu_Starting_Activity.class).setup().get();
        // Runs the main-thread work that the second start queued, so any attempt to reach the
        // server would already have failed or finished the screen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isFinishing());
        assertEquals(7, Read("Questions").size());
    }

    @Test
    public void without_a_network_the_screen_asks_for_one_and_closes() {
        ConnectivityManager manager = (ConnectivityManager) App().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity check report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);

        Menu_Starting_Activity activity = Robolectric.buildActivity(Menu_Starting_Activity.class).setup().get();

        assertEquals(App().getString(R.string.Toast_Connect_With_Internet), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(Downloaded());
    }

    @Test
    public void with_the_server_down_the_screen_reports_it_and_closes() throws Exception {
        server = Study_Fixture.Start_Server();
        // Starting and then stopping the server leaves the proxy setting on a port where nothing
        // listens, so the app's request cannot connect.
        server.Stop();
        server = null;

        Menu_Starting_Activity activity = Robolectric.buildActivity(Menu_Starting_Activity.class).setup().get();

        assertEquals(App().getString(R.string.Toast_URL_Error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(Downloaded());
        assertEquals(0, Read("Studies").size());
    }

    @Test
    public void with_a_server_that_takes_no_connection_the_check_gives_up_in_time() throws Exception {
        // A full backlog: the kernel drops any further connection attempt unanswered.
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 picks a free port, and nothing calls accept, so the queue fills. Each of the
        // three connects waits at most 500 ms, and a failed one is ignored.
        try (ServerSocket silent = new ServerSocket(0, 1, loopback);
             Socket first = new Socket(); Socket second = new Socket(); Socket third = new Socket()) {
            for (Socket queued : new Socket[] { first, second, third }) {
                try {
                    queued.connect(new InetSocketAddress(loopback, silent.getLocalPort()), 500);
                } catch (java.io.IOException full) {
                    // The backlog is already full.
                }
            }
            Study_Fixture.Point_Proxy_At(silent.getLocalPort());

            long start = System.currentTimeMillis();
            Menu_Starting_Activity activity = Robolectric.buildActivity(Menu_Starting_Activity.class).setup().get();

            // The screen must give up well inside 30 seconds, so the app's check cannot rest on an
            // unbounded wait for the connection.
            assertTrue(System.currentTimeMillis() - start < 30000);
            assertEquals(App().getString(R.string.Toast_URL_Error), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }
}
