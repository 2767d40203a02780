package edu.tellelio.aas.android.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@code App_Control} is used for App specific quit and warning behavior.
 * <p>
 * Both decisions compare the number of opened questionnaires (minus the
 * current one) with the number of filled questionnaires.
 */
public class App_Control implements i_App_Control {
  /**
   * App-specific implementation for showing warning.
   *
   * @param context Context used to read the helper preferences
   * @return Start of warning
   */
  @Override
  public boolean Is_Warning(Context context) {
    SharedPreferences _Preferences = context.getSharedPreferences(
        "Helper",
        Context.MODE_PRIVATE
    );

    // Subtracting one leaves out the questionnaire now open. A missing counter gives -1.
    int opened_Count = _Preferences.getInt(
        "Questionnaire_Opened_Counter",
        0
    ) - 1;

    int filled_Count = _Preferences.getInt(
        "Questionnaire_Filled_Counter",
        0
    );

    // Example: an opened counter of 11 gives 10, so 3.3 truncates to 3 and 5.0 to 5. Warning is
    // shown when 3 or 4 are filled, and quit when fewer than 3 are filled. Neither applies at 6 or
    // fewer prior opens, and the two never hold together.
    return opened_Count > Symbolic_Names.CONSOLE_REQUIRED_QUESTIONNAIRES_FOR_EVALUATION &&
        (int) (opened_Count * Symbolic_Names.CONSOLE_QUIT_PERCENTAGE) <= filled_Count &&
        filled_Count < (int) (opened_Count * Symbolic_Names.CONSOLE_WARNING_PERCENTAGE);
  }

  /**
   * App-specific implementation for showing quit.
   *
   * @param context Context used to read the helper preferences
   * @return Start of quit
   */
  @Override
  public boolean Is_Quit(Context context) {
    SharedPreferences _Preferences = context.getSharedPreferences(
        "Helper",
        Context.MODE_PRIVATE
    );

    int opened_Count = _Preferences.getInt(
        "Questionnaire_Opened_Counter",
        0
    ) - 1;

    int filled_Count = _Preferences.getInt(
        "Questionnaire_Filled_Counter",
        0
    );

    return opened_Count > Symbolic_Names.CONSOLE_REQUIRED_QUESTIONNAIRES_FOR_EVALUATION &&
        (int) (opened_Count * Symbolic_Names.CONSOLE_QUIT_PERCENTAGE) > filled_Count;
  }
}
