/*
 * Keeps an on-device SQLite database through SQLiteOpenHelper and offers batch write, read and
 * update over table objects via i_DB_Controller. onCreate builds the schema, and onUpgrade drops
 * every table and rebuilds it, so stored rows are lost when the version rises. Is_Available,
 * Write, Read and Update all work on _DB, which Open_DB sets, so Open_DB has to run before them
 * and Close_DB after. Write returns the objects that failed to insert, while Update returns the
 * objects that changed at least one row.
 */
package edu.tellelio.aas.android.core.deps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import edu.tellelio.aas.android.core.util.DB_Factory;
import edu.tellelio.aas.android.core.util.Triplet;
import edu.tellelio.aas.android.core.util.i_DB_Controller;
import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper so Android decides when the schema is created or upgraded, based on the
 * version stored in the database file.
 */
public class Local_DB_Controller extends SQLiteOpenHelper implements i_DB_Controller {

    /**
     * Version of the local database
     */
    private final static int DB_VERSION = 2;

    /**
     * Database used to store the study offline
     */
    private SQLiteDatabase _DB;

    // **********************************************************
    // * CONSTRUCT LOCAL_DB_CONTROLLER
    // **********************************************************

    public Local_DB_Controller(Context context) {
        // Opens a file named "Android_AAS_DB" with the default cursor factory. Raising DB_VERSION
        // makes the next open call onUpgrade on existing installs.
        super(context, "Android_AAS_DB", null, DB_VERSION);
    }

    // **********************************************************
    // * DB INTERACTION
    // **********************************************************

    /**
     * Creates the local database
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No FOREIGN KEY clauses are declared, so SQLite does not check the Ref_ columns. Only
        // Results and App_Data use AUTOINCREMENT, so the other tables expect Idx to be supplied or
        // take the next rowid. Only the data tables (Participants onward) have an Upload column.
        String[] sqls = {   "CREATE TABLE Studies ( " +
                                "Idx INTEGER PRIMARY KEY, " +
                                "Indicator TEXT NOT NULL, " +
                                "Timestamp TEXT " +
                            " );",
                            "CREATE TABLE Questionnaires ( " +
                                "Idx INTEGER PRIMARY KEY, " +
                                "Ref_Study INTEGER NOT NULL, " +
                                "Timestamp TEXT " +
                            " );",
                            "CREATE TABLE Blocks ( " +
                                "Idx INTEGER PRIMARY KEY, " +
                                "Ref_Questionnaire INTEGER NOT NULL, " +
                                "Ref_Block INTEGER NOT NULL, " +
                                "Indicator TEXT NOT NULL, " +
                                "Type TEXT NOT NULL, " +
                                "Javascript TEXT NOT NULL, " +
                                "Timestamp TEXT " +
                            " );",
                            "CREATE TABLE Questions ( " +
                                "Idx INTEGER PRIMARY KEY, " +
                                "Ref_Block INTEGER NOT NULL, " +
                                "Widget TEXT NOT NULL, " +
                                "Indicator TEXT NOT NULL, " +
                                "Arguments TEXT NOT NULL, " +
                                "Timestamp TEXT " +
                            " );",
                            "CREATE TABLE Information ( " +
                                "Idx INTEGER PRIMARY KEY, " +
                                "Ref_Study INTEGER NOT NULL, " +
                                "Head TEXT NOT NULL, " +
                                "Email TEXT NOT NULL, " +
                                "Description TEXT NOT NULL, " +
                                "Street TEXT NOT NULL, " +
                                "Country TEXT NOT NULL, " +
                                "Postcode INTEGER NOT NULL, " +
                                "Seat TEXT NOT NULL, " +
                                "Timestamp TEXT " +
                            " );",
                            "CREATE TABLE Screens ( " +
                                "Idx INTEGER PRIMARY KEY, " +
                                "Ref_Study INTEGER NOT NULL, " +
                                "Type TEXT NOT NULL, " +
                                "Header TEXT NOT NULL, " +
                                "Body TEXT NOT NULL, " +
                                "Timestamp TEXT " +
                            " );",
                            "CREATE TABLE Activators ( " +
                                "Idx INTEGER PRIMARY KEY, " +
                                "Ref_Study INTEGER NOT NULL, " +
                                "Javascript TEXT NOT NULL, " +
                                "Timestamp TEXT " +
                            " );",
                            // Data Tables
                            "CREATE TABLE Participants ( " +
                                "Idx INTEGER PRIMARY KEY, " +
                                "Ref_Study INTEGER NOT NULL, " +
                                "Device TEXT NOT NULL, " +
                                "Code TEXT, " +
                                "Age INTEGER, " +
                                "Gender TEXT, " +
                                "Timestamp TEXT NOT NULL, " +
                                "Upload INTEGER " +
                            " );",
                            "CREATE TABLE Trials ( " +
                                "Idx INTEGER PRIMARY KEY, " +
                                "Ref_Participant INTEGER NOT NULL, " +
                                "Ref_Questionnaire INTEGER NOT NULL, " +
                                "Timestamp TEXT NOT NULL, " +
                                "Upload INTEGER " +
                            " );",
                            "CREATE TABLE Results ( " +
                                "Idx INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "Ref_Trial INTEGER NOT NULL, " +
                                "Ref_Question INTEGER NOT NULL, " +
                                "Result TEXT NOT NULL, " +
                                "Open_Timestamp TEXT NOT NULL, " +
                                "Timestamp TEXT NOT NULL, " +
                                "Upload INTEGER " +
                            " );",
                            "CREATE TABLE App_Data ( " +
                                "Idx INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "Ref_Study INTEGER NOT NULL, " +
                                "Ref_Participant INTEGER NOT NULL, " +
                                "Key TEXT NOT NULL, " +
                                "Value TEXT NOT NULL, " +
                                "Timestamp TEXT NOT NULL, " +
                                "Upload INTEGER " +
                            " );" };

        // execSQL runs a single statement per call, so each CREATE TABLE is executed on its own.
        // With no foreign keys, the table order does not matter.
        for (String sql : sqls) {
            db.execSQL(sql);
        }
    }

    /**
     * Upgrades the local database to new version
     * Drops all old tables and creates new ones
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int old_Version, int new_Version) {
        // SQLite drops only one table per statement
        String[] tables = { "Studies", "Questionnaires", "Blocks", "Questions", "Information", "Screens",
                            "Activators", "Participants", "Trials", "Results", "App_Data" };
        // The list has to name every table created in onCreate. A table missing from it would
        // survive, and the CREATE TABLE in onCreate would then fail because the table already
        // exists.
        for (String table : tables) {
            // IF EXISTS keeps the drop from throwing when a table is absent, for example after an
            // earlier schema that lacked it.
            db.execSQL("DROP TABLE IF EXISTS " + table + ";");
        }
        // Rebuilds the current schema in the now empty database.
        onCreate(db);
    }

    /**
     * Notifies that local database is available
     * {@inheritDoc}
     */
    @Override
    public boolean Is_Available() {
        // Returns false once Close_DB has closed the database, because _DB keeps pointing at the
        // closed handle.
        return this._DB.isOpen();
    }

    /**
     * Opens the database
     */
    public void Open_DB() {
        // On the first call this creates the file or upgrades it, which runs onCreate or onUpgrade
        // before returning.
        this._DB = getWritableDatabase();
    }

    /**
     * Closes the database
     */
    public void Close_DB() {
        // Closes the helper's open database. A later Open_DB call gets a fresh handle.
        close();
    }

    // **********************************************************
    // * CRUD-FUNCTIONS
    // **********************************************************

    /**
     * Writes an object into the local database
     * {@inheritDoc}
     */
    @Override
    public List<i_DB_Table> Write(List<i_DB_Table> xs) {
        // Collects the objects that could not be inserted, so callers can retry or report them.
        List<i_DB_Table> ys = new ArrayList<i_DB_Table>();

        for (i_DB_Table x : xs) {
            // The table name comes from x.Type() and the column values from x.Write(). insert
            // returns the new row id, or -1 on a constraint error such as a NOT NULL column left
            // empty or a duplicate Idx.
            long verify = this._DB.insert(x.Type(), null, x.Write());
            // Example: with three objects where the second repeats an existing Idx, the returned
            // list holds just that second object.
            if (verify == -1) {
                ys.add(x);
            }
        }

        // An empty result means every insert succeeded.
        return ys;
    }

    /**
     * Reads objects from the local database
     * {@inheritDoc}
     */
    @Override
    public List<i_DB_Table> Read(List<Triplet> xs) {
        // Results from all triplets are merged into one list, in triplet order.
        List<i_DB_Table> ys = new ArrayList<i_DB_Table>();

        for (Triplet x : xs) {
            // DB_Factory.Read is given all three triplet values plus the open database. It builds
            // the matching table objects from this database.
            ys.addAll(DB_Factory.Read(x.getValue_1(), x.getValue_2(), x.getValue_3(), this._DB));
        }

        return ys;
    }

    /**
     * Updates objects in the local database
     * {@inheritDoc}
     */
    @Override
    public List<i_DB_Table> Update(List<i_DB_Table> xs) {
        // Unlike Write, this list collects successes, not failures.
        List<i_DB_Table> ys = new ArrayList<i_DB_Table>();

        for (i_DB_Table x : xs) {
            // x.Update_Idx() is used as a complete WHERE clause with no bound arguments. Update
            // returns the number of rows changed.
            int verify = this._DB.update(x.Type(),  x.Update(), x.Update_Idx(), null);
            if (verify > 0) {
                // An object whose WHERE clause matches no row is left out of the result.
                ys.add(x);
            }
        }

        // An empty result means no object matched an existing row.
        return ys;
    }

}
