/*
 * Runs the menu shown while a study is running. On creation it broadcasts "ACTION_START_STUDY",
 * loads the local tables, builds the layout and records in shared preferences that the study has
 * started. Read fills _Tables from four table lookups, and Match sorts those rows into the
 * Information, Participant, Results and App_Data fields that the dialogs turn into text. The
 * progress and results dialogs call Read again first, so they show the current database state,
 * while the information dialog uses whatever the last Read left. The results dialog can start
 * Upload, which sends the Results rows together with the participant to the online database.
 */
package edu.tellelio.aas.android.core.ui.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.collection.Information_Object;
import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;
import edu.tellelio.aas.android.core.deps.Online_DB_Controller;
import edu.tellelio.aas.android.core.util.Internet_Detector;
import edu.tellelio.aas.android.core.util.String_Parser;
import edu.tellelio.aas.android.core.util.Triplet;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Menu_Running_Activity extends AppCompatActivity
{
    // Database
    private Local_DB_Controller _Local_DB_Controller;
    /**
     * Raw rows from the last Read, in the order Local_DB_Controller returned them; Match copies
     * them into the typed fields below.
     */
    private List<i_DB_Table> _Tables;
    /**
     * Lookups passed to Local_DB_Controller.Read, each built from a table name plus a column-like
     * string and a value; cleared at the start of each Read so repeated reads never send
     * duplicates.
     */
    private List<Triplet> _Types = new ArrayList<>();
    // Objects
    private Information_Object _Information;
    /**
     * Stays null until a Participants row is read, which is why Upload checks it; Match does not
     * reset it, so it keeps its earlier value if a later Read returns no such row.
     */
    private Participant_Object _Participant;
    /**
     * Cleared and refilled by every Match, so it always mirrors the last Read rather than growing
     * across reads.
     */
    private List<Result_Object> _Results = new ArrayList<>();
    private List<App_Data_Object> _App_Data = new ArrayList<>();
    // Activity
    private Toolbar _Toolbar;
    /**
     * Only one of these two cards is left visible; Initialize hides the other according to the
     * Activator_Manual preference.
     */
    private CardView Card_View_Timer, Card_View_Questionnaire;

    // ____________________________________________
    // *** Information ***
    // ____________________________________________

    public void activity_menu_running__progress_click(View view)
    {
        Open_Progress_Dialog();
    }

    public void activity_menu_running__questionnaire_click(View view)
    {
        Intent i = new Intent(this, Questionnaire_Activity.class);
        startActivity(i);
    }

    public void activity_menu_running__results_click(View view)
    {
        Open_Results_Dialog();
    }

    public void activity_menu_running__tutorials_click(View view)
    {
        Intent i = new Intent (this, Tutorial_Activity.class);
        i.putExtra("Tutorial", "Tutorial_Questionnaire");
        startActivity(i);
    }

    public void activity_menu_running__study_click(View view)
    {
        Open_Information_Dialog();
    }

    public void activity_menu_running__help_click(View view)
    {
        // ACTION_VIEW with a web URI lets the system choose an app that can display the page.
        Uri webpage = Uri.parse("http://www.google.com");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    public void activity_menu_running__system_click(View view)
    {
        Uri webpage = Uri.parse("http://www.google.com");
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * Returning true consumes the back press, so the activity only closes if the user confirms in
     * the exit dialog.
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
        // The broadcast below reaches Menu_Starting_Activity's receiver, which finishes that
        // activity if its receiver is registered at the time (between its onResume and onPause).
        super.onCreate(savedInstanceState);

        // Broadcast
        sendBroadcast(new Intent("ACTION_START_STUDY"));

        // Read opens and closes the database by itself, so nothing here depends on a database
        // connection staying open.
        Read();
        Initialize();
        // Runs on every creation, so Study_Started is true from the first time this menu is built.
        Set_Preferences();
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
    }

    @Override
    protected void onPause()
    {
        super.onPause();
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


    private void Read()
    {
        // Clearing first keeps the list at exactly the four lookups added below, however often
        // Read is called.
        _Types.clear();

        _Local_DB_Controller = new Local_DB_Controller(this);
        // The database is open only for the single Read call; the returned rows stay in _Tables
        // after Close_DB.
        _Local_DB_Controller.Open_DB();

        // SQLite_Read Tables
        _Types.add(new Triplet("Information", "Idx", "0"));
        _Types.add(new Triplet("Participants", "Upload", "0"));
        _Types.add(new Triplet("Results", "Upload", "0"));
        _Types.add(new Triplet("App_Data", "Idx", "0"));

        _Tables = _Local_DB_Controller.Read(_Types);

        _Local_DB_Controller.Close_DB();

        // Match must follow the read, because the dialogs use only the typed fields and never
        // _Tables directly.
        Match();
    }

    private void Match()
    {
        // With no Information row this stays empty, so Open_Information_Dialog shows its parts as
        // not available.
        _Information = new Information_Object(0, 0, "", "", "", "", "", 0, "", "");
        // Clearing these lists keeps repeated Read calls from appending the same rows twice.
        _Results.clear();
        _App_Data.clear();

        // Rows are routed by their Type() string. Information and Participants keep only the last
        // row of their kind, Results and App_Data keep every row in order, and any other type is
        // ignored.
        for (i_DB_Table x : _Tables)
        {
            switch (x.Type())
            {
                case "Information":
                    _Information = (Information_Object) x;
                    break;

                case "Participants":
                    _Participant = (Participant_Object) x;
                    break;

                case "Results":
                    _Results.add((Result_Object) x);
                    break;

                case "App_Data":
                    _App_Data.add((App_Data_Object) x);
                    break;

                default:
            }
        }
    }

    /**
     * Yes calls finish() to close this activity; No has an empty listener, so the dialog is simply
     * dismissed.
     */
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
                        finish();
                    }
                })
                .setNegativeButton(this.getString(R.string.Button_Default_No), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {}
                }).show();
    }

    /**
     * "Helper" is the same preferences file Menu_Starting_Activity uses for Study_Downloaded;
     * commit writes synchronously before onCreate returns.
     */
    private void Set_Preferences()
    {
        SharedPreferences sp = getSharedPreferences("Helper", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_edit = sp.edit();
        sp_edit.putBoolean("Study_Started", true);
        sp_edit.commit();
    }

    /**
     * Activator_Manual defaults to false when it has never been written, which makes Initialize
     * show the progress card.
     */
    private boolean Get_Preferences()
    {
        SharedPreferences sp = this.getSharedPreferences("Helper", Context.MODE_PRIVATE);
        return sp.getBoolean("Activator_Manual", false);
    }


    // ____________________________________________
    // *** Dialogs ***
    // ____________________________________________

    private void Open_Progress_Dialog()
    {
        // Refresh data from the local database
        Read();

        // Uses the same content_textview layout as the information dialog, with a header, a body
        // and one footer button.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.content_textview);
        TextView header = dialog.findViewById(R.id.Component_Header__TextView);
        TextView body = dialog.findViewById(R.id.Content_TextView__TextView);
        Button exit = dialog.findViewById(R.id.Component_Footer__Button);

        // Preparing Data
        List<App_Data_Object> xs = new ArrayList<>();
        List<Long> ys = new ArrayList<Long>();

        // Each App_Data value is parsed as a millisecond timestamp; a value that is not a number
        // makes Long.valueOf throw NumberFormatException.
        for (App_Data_Object x : _App_Data)
        {
            // Check if Timestamp is < then Now
            if (Long.valueOf(x.getValue()) < System.currentTimeMillis())
            {
                xs.add(x);
                if (!ys.contains(Long.valueOf(x.getValue())))
                    ys.add(Long.valueOf(x.getValue()));
            }
        }

        // Each timestamp is listed once. Sorting puts the oldest first, and counter numbers the
        // printed entries 1, 2, 3 in that order.
        Collections.sort(ys);

        int counter = 0;
        String progress = "";

        for (Long l : ys)
        {
            // Each timestamp prints every object that carries it, so two objects sharing time T
            // give two lines numbered 1 and 2.
            for (App_Data_Object x : xs)
            {
                // Example: past values 3000, 1000 and 3000 give ys = [1000, 3000], so the output
                // is "1." for 1000, then "2." and "3." for the two objects at 3000.
                if (l.longValue() == Long.valueOf(x.getValue()).longValue())
                {
                    counter++;
                    // An upload flag of 0 prints failure; any other value prints success.
                    if (x.getUpload() == 0)
                    {
                        progress = progress + "<b>" + counter + ".</b> " +
                                String_Parser.Millis_To_Date(l) +
                                ": <i>failure</i><br><br>";
                    }
                    else
                    {
                        progress = progress + "<b>" + counter + ".</b> " +
                                String_Parser.Millis_To_Date(l) +
                                ": <i>success</i><br><br>";
                    }
                }
            }
        }

        // No past timestamps at all gives this plain message instead of an empty body.
        if (progress.equals(""))
            progress = "No Questionnaires were opened";

        // Html.fromHtml is what turns the <b>, <i> and <br> tags built above into formatting and
        // line breaks.
        body.setText(Html.fromHtml(progress));
        header.setText(this.getString(R.string.Menu_Running_Progress));
        exit.setText(this.getString(R.string.Button_Default_Ok));
        exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {dialog.dismiss();}
        });

        dialog.show();
    }

    private void Open_Results_Dialog()
    {
        // Preparations
        Read();

        // Initialize Dialog and Layout

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.content_results);
        TextView header = dialog.findViewById(R.id.Component_Header__TextView);
        TextView body = dialog.findViewById(R.id.Content_Results__TextView);
        Button upload = dialog.findViewById(R.id.Content_Results__Button_Upload);
        Button exit = dialog.findViewById(R.id.Content_Results__Button_Exit);
        String results = "";

        // Get Knowledge about persisting Result and prepare accordingly

        if (_Results.isEmpty())
        {
            results = this.getString(R.string.Dialog_Results_Pushed);
            upload.setEnabled(false);
        }
        else
        {
            results = _Results.size() + " " + this.getString(R.string.Dialog_Results_Not_Pushed);
        }

        body.setText(results);
        header.setText(this.getString(R.string.Menu_Running_Results));
        upload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog closes before Upload runs, so it is gone whether the upload succeeds
                // or shows a toast.
                dialog.dismiss();
                Upload();
            }
        });

        exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {dialog.dismiss();}
        });

        dialog.show();
    }

    /**
     * Two checks run in order, device connectivity and then server availability, and each failure
     * shows its own long toast; no data is written in either failure case.
     */
    private void Upload()
    {
        // Detect Internet
        if (Internet_Detector.Is_Connected(this))
        {
            // Results and Participant pushed together to the Online Database
            List<i_DB_Table> xs = new ArrayList<>(_Results);

            if (_Participant != null)
                xs.add(_Participant);

            // Online Database Controller
            Online_DB_Controller online_DB_Controller = new Online_DB_Controller(this);

            // Detect and act on URL Status
            if (online_DB_Controller.Is_Available())
            {
                // _Results is not re-read here; the next dialog that calls Read picks up any
                // change.
                online_DB_Controller.Write(xs);
            }
            else Toast.makeText(this, this.getString(R.string.Toast_URL_Error), Toast.LENGTH_LONG).show();
        }
        // Inform User
        else Toast.makeText(this, this.getString(R.string.Toast_No_Internet_No_Upload), Toast.LENGTH_LONG).show();
    }

    /**
     * Does not call Read, so it shows _Information from onCreate's Read or from a later dialog's
     * Read.
     */
    private void Open_Information_Dialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.content_textview);
        TextView header = dialog.findViewById(R.id.Component_Header__TextView);
        TextView body = dialog.findViewById(R.id.Content_TextView__TextView);
        Button exit = dialog.findViewById(R.id.Component_Footer__Button);

        // _Information is the Information row, or an empty one when Read found none.
        String description = _Information.getDescription();
        String address = "";

        // An empty description becomes "not available".
        if (_Information.getDescription().isEmpty() || _Information.getDescription().equals(""))
            description = "not available";

        // Street, country, a nonzero postcode and seat each add one line when present; e.g. street
        // "Main 1" with postcode 0 gives "Main 1<br>", and with none of them the address falls
        // back to "not available".
        if (!_Information.getStreet().isEmpty() || !_Information.getStreet().equals(""))
            address = address + _Information.getStreet() + "<br>";
        if (!_Information.getCountry().isEmpty() || !_Information.getCountry().equals(""))
            address = address + _Information.getCountry() + "<br>";
        if (_Information.getPostcode() != 0)
            address = address + _Information.getPostcode() +  "<br>";
        if (!_Information.getSeat().isEmpty() || !_Information.getSeat().equals(""))
            address = address + _Information.getSeat() + "<br>";
        if (address.equals(""))
            address = "not available<br>";

        // Head and email are inserted as stored, so with the empty default they show as blank
        // lines under their headings.
        String information =
                "<b>" + this.getString(R.string.Information_Head) + "</b><br>"
                + _Information.getHead() + "<br><br>"
                + "<b>" + this.getString(R.string.Information_Email) + "</b><br>"
                + _Information.getEmail() + "<br><br>"
                + "<b>" + this.getString(R.string.Information_Description) + "</b><br>"
                + description + "<br><br>"
                + "<b>" + this.getString(R.string.Information_Address) + "</b><br>"
                + address;

        body.setText(Html.fromHtml(information));
        header.setText(this.getString(R.string.Menu_Running_Study));
        exit.setText(this.getString(R.string.Button_Default_Ok));
        exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {dialog.dismiss();}
        });

        dialog.show();
    }


    // ____________________________________________
    // *** Initialize ***
    // ____________________________________________


    private void Initialize()
    {
        // Initialize  main Activity layout
        setContentView(R.layout.activity_menu_running);

        // Initialize Toolbar
        _Toolbar = findViewById(R.id.activity_menu_running__toolbar);

        // Initialize main CardView
        Card_View_Timer = findViewById(R.id.activity_menu_running__progress_layout);
        // Both cards are looked up here because the preference check at the end hides one:
        // Activator_Manual true hides the progress card, false hides the questionnaire card.
        Card_View_Questionnaire = findViewById(R.id.activity_menu_running__questionnaire_layout);

        // Initialize Collapsing Toolbar Layout for Title and Picture
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        // noinspection ConstantConditions
        setSupportActionBar(_Toolbar);

        collapsingToolbar.setTitle(getResources().getString(R.string.System_App_Name));
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.Black_Theme_11));

        // Hide the Card_View if Activator_Manual is enabled
        if (Get_Preferences())
            Card_View_Timer.setVisibility(View.GONE);
        else Card_View_Questionnaire.setVisibility(View.GONE);
    }
}
