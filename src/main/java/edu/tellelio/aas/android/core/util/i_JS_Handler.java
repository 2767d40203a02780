/*
 * Contract through which study scripts read values and app data, store questionnaire and activator
 * sequences, query the activator state and ask for alarms, with each time passed as a string of
 * milliseconds.
 */
package edu.tellelio.aas.android.core.util;

import java.util.List;

/**
 * The methods that the study's scripts call on the object named JS_Object.
 */
public interface i_JS_Handler {

    String Get_Value(String idx);

    void Set_Questionnaire_Sequence(String type, String key, String value);

    List<Triplet> Get_Questionnaire_Sequence();

    void Set_Activator_Sequence(String type, String day, String value_1,
                                String value_2, String value_3, String value_4);

    List<Hexatruplet> Get_Activator_Sequence();

    String Get_Activator_State();

    void Activate_Alarm(String millis);

    void Set_App_Data(String key, String value);

    String Get_App_Data(String key);
}
