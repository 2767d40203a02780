/*
 * Static helpers that convert between lists and strings of double-quoted items, and that format
 * epoch times with SimpleDateFormat in the default locale and time zone.
 */
package edu.tellelio.aas.android.core.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class String_Parser {

    /*
        Parsing of strings
     */
    public static List<String> String_To_List(String string) {
        List<String> list = new ArrayList<String>();
        // Captures the text between each pair of quotes. For example "a""b" gives [a, b]. An empty
        // item "" is not matched, so it is dropped.
        Matcher matcher = Pattern.compile("\"([^\"]+)\"").matcher(string);
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }

    /*
        Parsing of lists
     */
    public static String List_To_String(List<String> list) {
        StringBuilder string_Builder = new StringBuilder();
        // Items are written with no separator, so [a, b] becomes "a""b". An empty list gives an
        // empty string. An item that contains a quote will not parse back the same.
        for (String x : list) {
            string_Builder.append("\"");
            string_Builder.append(x);
            string_Builder.append("\"");
        }
        return string_Builder.toString();
    }

    /*
        Returns a timestamp on the format "yyyy-MM-dd HH:mm:ss"
     */
    public static String Get_Current_Timestamp() {
        // A fresh formatter is built on each call rather than shared between calls. This output
        // form sorts as text in time order.
        SimpleDateFormat simple_Date_Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return simple_Date_Format.format(date);
    }

    /*
        Returns a formatted date for the given millis
     */
    public static String Millis_To_Date(long time) {
        SimpleDateFormat simple_Date_Format = new SimpleDateFormat("HH:mm:ss - dd MMM yyyy");
        Date date = new Date(time);
        return simple_Date_Format.format(date);
    }

    /**
     * Writes the formatted time to standard output, prefixed by root and a space.
     */
    public static void Print_Millis_To_Date(long time, String root) {
        SimpleDateFormat simple_Date_Format = new SimpleDateFormat("HH:mm:ss - dd MMM yyyy");
        Date date = new Date(time);
        System.out.println(root + " " + simple_Date_Format.format(date));
    }
}
