/*
 * Exposes a Java handler to scripts running in a liquidplayer JavaScriptCore context, so script
 * code can read and queue app data. Scripts append questionnaire triplets and six-part activator
 * entries to two in-memory lists that Java callers later fetch. Scripts can also look up the
 * newest stored answer for a question in the local database, read the activator state from the
 * "Helper" shared preferences, and schedule the first notification alarm. The Android Context
 * given at construction backs every database and preferences access.
 */
package edu.tellelio.aas.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;

import java.util.ArrayList;
import java.util.List;

import org.liquidplayer.webkit.javascriptcore.JSContext;
import org.liquidplayer.webkit.javascriptcore.JSObject;

public class JS_Object extends JSObject implements i_JS_Handler {

    /**
     * Filled by scripts through Set_Questionnaire_Sequence and emptied by each
     * Get_Questionnaire_Sequence call.
     */
    List<Triplet> _Questionnaire_Sequence = new ArrayList<Triplet>();

    /**
     * Only ever grows here, because Get_Activator_Sequence hands out this same list without
     * clearing it.
     */
    List<Hexatruplet> _Activator_Sequence = new ArrayList<Hexatruplet>();

    Context _Context;

    public JS_Object(Context context, JSContext js_Context) {
        // Passing i_JS_Handler.class ties the functions that scripts can call to that interface's
        // methods.
        super(js_Context, i_JS_Handler.class);
        _Context = context;
    }

    @Override
    public String Get_Value(String idx) {
        // Stays empty when no stored answer matches. For example, a null idx makes the SQL compare
        // Ref_Question = null, which matches no row.
        String value = "";
        Local_DB_Controller _local_DB_Controller = new Local_DB_Controller(_Context);
        _local_DB_Controller.Open_DB();
        List<Triplet> xs = new ArrayList<Triplet>();
        /* The question index comes from JavaScript and is passed as an escaped literal */
        xs.add(new Triplet(Symbolic_Names.DB_RESULTS, Symbolic_Names.MANUAL_QUERY, "SELECT * FROM " +
                Symbolic_Names.DB_RESULTS + " WHERE " + Symbolic_Names.KEY_TIMESTAMP + " = " +
                "(SELECT MAX(" + Symbolic_Names.KEY_TIMESTAMP + ") from " + Symbolic_Names.DB_RESULTS + " WHERE " +
                Symbolic_Names.KEY_REF_QUESTION + " = " +
                (idx == null ? "null" : DatabaseUtils.sqlEscapeString(idx)) + ")"));
        // Timestamp is TEXT, so MAX picks the greatest string. Answers to other questions that share
        // that second are skipped; if several answers to this question share it, the last one read
        // wins.
        for (i_DB_Table x : _local_DB_Controller.Read(xs)) {
            switch (x.Type()) {
                case Symbolic_Names.DB_RESULTS:
                    Result_Object r = (Result_Object) x;
                    if (String.valueOf(r.getRef_Question()).equals(idx)) value = r.getResult();
                    break;
            }
        }
        _local_DB_Controller.Close_DB();
        return value;
    }

    @Override
    public void Set_Questionnaire_Sequence(String type, String key, String value) {
        _Questionnaire_Sequence.add(new Triplet(type, key, value));
    }

    @Override
    public List<Triplet> Get_Questionnaire_Sequence() {
        // Copying before clearing means each call drains the queue, so a second call with no new
        // script input returns an empty list.
        List<Triplet> xs = new ArrayList<Triplet>(_Questionnaire_Sequence);
        _Questionnaire_Sequence.clear();
        return xs;
    }

    @Override
    public void Set_Activator_Sequence(String type, String day, String value_1,
                                       String value_2, String value_3, String value_4) {
        _Activator_Sequence.add(new Hexatruplet(type, day, value_1, value_2, value_3, value_4));
    }

    @Override
    public List<Hexatruplet> Get_Activator_Sequence() {
        // Callers get the live list, so entries added by scripts later also show up in a list
        // fetched earlier.
        return _Activator_Sequence;
    }

    @Override
    public String Get_Activator_State() {
        // Falls back to PREFERENCES_ACTIVATOR_STATE_START until a state has been stored.
        return Get_Preferences();
    }

    @Override
    public void Activate_Alarm(String millis) {
        // The script passes epoch milliseconds as a string, and a non-numeric value throws
        // NumberFormatException here.
        Alarm_Handler.Start_First_Notification(_Context, Long.valueOf(millis));
    }

    @Override
    public void Set_App_Data(String key, String value) {

    }

    @Override
    public String Get_App_Data(String key) {
        return null;
    }

    private String Get_Preferences() {
        SharedPreferences preferences = _Context.getSharedPreferences(Symbolic_Names.PREFERENCES_HELPER, Context.MODE_PRIVATE);
        return preferences.getString(Symbolic_Names.PREFERENCES_ACTIVATOR_STATE, Symbolic_Names.PREFERENCES_ACTIVATOR_STATE_START);
    }
}
