/*
 * Holds three strings that are set once, with no setters. JS_Object uses it for queued
 * questionnaire entries and for database read requests.
 */
package edu.tellelio.aas.android.core.util;

public class Triplet {
    private String Value_1;
    private String Value_2;
    private String Value_3;

    public Triplet(String value_1, String value_2, String value_3) {
        Value_1 = value_1;
        Value_2 = value_2;
        Value_3 = value_3;
    }

    public String getValue_1() {
        return Value_1;
    }

    public String getValue_2() {
        return Value_2;
    }

    public String getValue_3() {
        return Value_3;
    }
}
