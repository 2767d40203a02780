package edu.tellelio.aas.android.core.util;

import android.content.ContentValues;

import java.util.HashMap;

/**
 * A row of one local table: its table name, its insert and update forms and its upload pairs.
 */
public interface i_DB_Table {

    String Type();

    void Set_Upload(int update);

    ContentValues Write();

    ContentValues Update();

    String Update_Idx();

    HashMap<String, String> Create_Pairs();
}
