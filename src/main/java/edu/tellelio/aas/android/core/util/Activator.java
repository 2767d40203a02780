package edu.tellelio.aas.android.core.util;

import android.content.Context;
import android.text.TextUtils;

import edu.tellelio.aas.android.core.collection.Activator_Object;
import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;

import java.util.ArrayList;
import java.util.List;

import org.liquidplayer.webkit.javascriptcore.JSContext;

public class Activator {
  private Context _Context;
  private JSContext _JS_Context;
  private JS_Object _JS_Object;
  private Local_DB_Controller _Local_DB_Controller;
  private List<i_DB_Table> _Tables;

  private Activator_Object _Activator;
  private List<Triplet> _Types = new ArrayList<>();
  private List<App_Data_Object> _App_Data = new ArrayList<>();

  public Activator(Context context) {
    _Context = context;
    // The DB is read in the constructor, so _Activator and _App_Data are filled before Execute_JS
    // can run.
    Read();
  }

  /**
   * Executes the JavaScript from the activators.
   */
  public void Execute_JS() {
    _JS_Context = new JSContext();
    _JS_Object = new JS_Object(_Context, _JS_Context);
    // The activator script reaches the Java side through the global name JS_Object.
    _JS_Context.property("JS_Object", _JS_Object);
    // The activators declaration is prepended, so the activator script can use the variable
    // activators.
    _JS_Context.evaluateScript(Get_Activators() + _Activator.getJavascript());
  }

  /**
   * Reads all tables needed to initialize the activators using the {@code Local_DB_Controller}.
   */
  private void Read() {
    _Local_DB_Controller = new Local_DB_Controller(_Context);
    _Local_DB_Controller.Open_DB();

    _Types.add(new Triplet("Activators", "Idx", "0"));
    _Types.add(new Triplet("App_Data", "Idx", "0"));

    _Tables = _Local_DB_Controller.Read(_Types);
    _Local_DB_Controller.Close_DB();

    Match();
  }

  /**
   * Matches the activator objects or app-data objects.
   */
  private void Match() {
    // Handled as collection since there might be more than one activator/app-data object.
    for (int i = 0; i < _Tables.size(); i++) {
      switch (_Tables.get(i).Type()) {
        case "Activators":
          // If several Activators rows exist, the last one read wins.
          _Activator = (Activator_Object) _Tables.get(i);
          break;

        case "App_Data":
          _App_Data.add((App_Data_Object) _Tables.get(i));
          break;
      }
    }
  }

  /**
   * Gets the javascript for all activators.
   *
   * @return JavaScript declaring the {@code activators} array
   */
  private String Get_Activators() {
    System.out.println("ACTIVATOR :" + Alarm_Handler.Get_Next_Millis(_Context));

    List<String> activators = new ArrayList<>();

    // Only App_Data entries keyed "Activator" are included. Backslashes are escaped before quotes
    // so the quote escapes are not doubled: a"b\c becomes "a\"b\\c". With no entries the result is
    // "var activators = [];".
    for (App_Data_Object x : _App_Data)
      if (x.getKey().equals("Activator"))
        // Escape the value so it stays a JS string literal
        activators.add("\"" + x.getValue().replace("\\", "\\\\").replace("\"", "\\\"") + "\"");

    return "var activators = [" + TextUtils.join(", ", activators) + "];";
  }
}
