package edu.tellelio.aas.android.core.util;

import android.content.Context;

/**
 * Decides whether a questionnaire opens with the warning or the quit screen.
 */
public interface i_App_Control {

    boolean Is_Warning(Context context);

    boolean Is_Quit(Context context);
}
