/*
 * Runs the first menu of a study. On creation it builds the layout and, unless the "Helper"
 * preferences already record Study_Downloaded, requires an internet connection and downloads the
 * study from the online database, closing with a toast if the connection or the server check
 * fails. The download asks for studies, questionnaires, screens, information, activators and
 * blocks, plus one Questions lookup per id in the comma-separated block list, then sets
 * Study_Downloaded so later launches skip it. While resumed it listens for "ACTION_START_STUDY",
 * which Menu_Running_Activity broadcasts on creation, and finishes on receiving it.
 */
package edu.tellelio.aas.android.core.ui.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.deps.Online_DB_Controller;
import edu.tellelio.aas.android.core.util.Internet_Detector;
import edu.tellelio.aas.android.core.util.Symbolic_Names;
import edu.tellelio.aas.android.core.util.Triplet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Menu_Starting_Activity extends AppCompatActivity
{
    // Receiver
    private BroadcastReceiver _Broadcast_Receiver;
    
    // Activity
    private Toolbar _Toolbar;

    // ____________________________________________
    // *** Information ***
    // ____________________________________________

    public void activity_menu_starting__start_click(View view)
    {
        Start_Next_Activity();
    }

    /**
     * Returning true consumes the back press, so the activity only closes through the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back key asks before exiting
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Show_Exit_Dialog();
            return true;
        }
        else return super.onKeyDown(keyCode, event);
    }

    public void finish()
    {
        super.finish();
    }

    // ____________________________________________
    // *** Activity LifeCycle ***
    // ____________________________________________

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is built before the download check, so it exists even when the activity
        // finishes right away.
        Initialize();

        // Only intended to run once per Study

        if (!Get_Preferences())
        {
            // Action on Internet availability
            if (Internet_Detector.Is_Connected(this))
                Download();
            // Warn User and Close App
            else
            {
                Toast.makeText(this, this.getString(R.string.Toast_Connect_With_Internet), Toast.LENGTH_LONG).show();
                // Finish also tries to unregister the receiver; Unregister_Receiver absorbs the
                // IllegalArgumentException when none is registered.
                Finish();
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Receiver
        IntentFilter receiver_filter = new IntentFilter();
        // Must match the action string Menu_Running_Activity sends in its onCreate.
        receiver_filter.addAction("ACTION_START_STUDY");
        _Broadcast_Receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Finish();
            }
        };

        // Add Broadcast Receiver
        registerReceiver(_Broadcast_Receiver, receiver_filter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Pairs with the registration in onResume, so the receiver never outlives the resumed
        // state.
        Unregister_Receiver();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    // ____________________________________________
    // *** (Data) Methods ***
    // ____________________________________________

    private void Show_Exit_Dialog ()
    {
        // Show Dialog
        new AlertDialog.Builder(this)
                .setMessage(this.getString(R.string.Dialog_Exit))
                .setPositiveButton(this.getString(R.string.Button_Default_Yes), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Exit App
                        Finish();
                    }
                })
                .setNegativeButton(this.getString(R.string.Button_Default_No), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {}
                }).show();
    }

    private void Download()
    {
        // Initialize Online Controller
        Online_DB_Controller controller = new Online_DB_Controller(this);

        // Detect and act on URL Status
        if (controller.Is_Available())
        {
            List<Triplet> xs;
            List<String> ys;
            // The block id list is split on commas together with any surrounding whitespace, so
            // "4, 5 ,6" becomes "4", "5" and "6".
            String[] s = Symbolic_Names.CONSOLE_BLOCK_IDX.split("\\s*,\\s*");

            // Search Values
            xs = new ArrayList<>();
            // The Studies row is looked up by its own Idx, the next four tables by their study
            // reference, and Blocks by the questionnaire reference.
            xs.add(new Triplet("Studies", "Idx", Symbolic_Names.CONSOLE_STUDY_IDX));
            xs.add(new Triplet("Questionnaires", "Ref_Study", Symbolic_Names.CONSOLE_STUDY_IDX));
            xs.add(new Triplet("Screens", "Ref_Study", Symbolic_Names.CONSOLE_STUDY_IDX));
            xs.add(new Triplet("Information", "Ref_Study", Symbolic_Names.CONSOLE_STUDY_IDX));
            xs.add(new Triplet("Activators", "Ref_Study", Symbolic_Names.CONSOLE_STUDY_IDX));
            xs.add(new Triplet("Blocks", "Ref_Questionnaire", Symbolic_Names.CONSOLE_QUESTIONNAIRE_IDX));

            // One Questions lookup per Block id
            ys = Arrays.asList(s);

            for (String x : ys)
            {
                 // Each split id adds its own Questions lookup, so n block ids add n lookups after
                 // the six fixed ones.
                 xs.add(new Triplet("Questions", "Ref_Block", x));
            }

            // Read from Online Database
            controller.Read(xs);

            // The flag is set as soon as Read returns, so onCreate skips the download on every
            // later launch.
            Set_Preferences();
        }
        // Inform User and Return
        else
        {
            Toast.makeText(this, this.getString(R.string.Toast_URL_Error), Toast.LENGTH_LONG).show();
            Finish();
        }
    }

    /**
     * Defaults to false, so the first launch always attempts the download.
     */
    private boolean Get_Preferences()
    {
        SharedPreferences sp = getSharedPreferences("Helper", Context.MODE_PRIVATE);
        return sp.getBoolean("Study_Downloaded", false);
    }

    private void Set_Preferences()
    {
        SharedPreferences sp = getSharedPreferences("Helper", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_edit = sp.edit();
        sp_edit.putBoolean("Study_Downloaded", true);
        sp_edit.commit();
    }

    /**
     * Unregisters before finishing so the receiver is released even if onPause has not run yet.
     */
    private void Finish()
    {
        Unregister_Receiver();
        finish();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * e.g. when Finish runs after onPause already unregistered it; that case is ignored.
     */
    private void Unregister_Receiver()
    {
        // Unregister Broadcast Receiver
        // Possible IllegalArgumentException
        try
        {
            unregisterReceiver(_Broadcast_Receiver);
        }
        catch (IllegalArgumentException ignored) {}
    }

    // ____________________________________________
    // *** View Methods ***
    // ____________________________________________

    private void Start_Next_Activity()
    {
        // Call next Activity
        Intent i = new Intent(this, Participant_Activity.class);
        // This activity is not finished here; it stays in the back stack until the broadcast
        // arrives or the user exits.
        startActivity(i);
    }


    // ____________________________________________
    // *** (UI) Methods ***
    // ____________________________________________

    private void Initialize()
    {
        // Initialize  main Activity layout
        setContentView(R.layout.activity_menu_starting);

        // Initialize Toolbar
        _Toolbar = findViewById(R.id.activity_menu_starting__toolbar);

        // Initialize Collapsing Toolbar Layout for Title and Picture
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        // noinspection ConstantConditions
        setSupportActionBar(_Toolbar);

        collapsingToolbar.setTitle(getResources().getString(R.string.System_App_Name));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.Black_Theme_11));
    }
}
