/*
 * Represents one Blocks row: its Idx, a questionnaire reference, a Ref_Block reference, an
 * indicator, a type, a script and a timestamp, all set once in the constructor. Write copies every
 * field under a key of the same name, Idx included, so the stored row keeps the key given here.
 * Update and Create_Pairs return null and Set_Upload does nothing, so rows of this type are only
 * written whole.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Block_Object implements i_DB_Table
{

    private long Idx,Ref_Questionnaire,Ref_Block;
    private String Indicator,Type,Javascript,Timestamp;

    public Block_Object(long idx,long ref_questionnaire,long ref_block,String indicator,
            String type,String javascript,String timestamp)
    {

        Idx = idx;
        Ref_Questionnaire = ref_questionnaire;

        Ref_Block = ref_block;

        Indicator = indicator;
        Type = type;
        Javascript = javascript;

        Timestamp = timestamp;
    }

    /**
     * Type() gives the table name, while getType returns the Type field passed to the constructor;
     * the two share a name but not a value.
     */
    @Override
    public String Type()
    {
        return "Blocks";
    }

    @Override
    public void Set_Upload(int update)
    {
        // no upload
    }

    @Override
    public ContentValues Write()
    {

        ContentValues cv = new ContentValues();
        cv.put("Idx",Idx);
        cv.put("Ref_Questionnaire",Ref_Questionnaire);
        cv.put("Ref_Block",Ref_Block);
        cv.put("Indicator",Indicator);

        cv.put("Type",Type);
        cv.put("Javascript",Javascript);

        cv.put("Timestamp",Timestamp);

        return cv;
    }

    @Override
    public ContentValues Update()
    {
        return null;
    }

    @Override
    public String Update_Idx()
    {
        return "Idx = " + Idx;
    }

    @Override
    public HashMap<String,String> Create_Pairs()
    {

        // no upload

        return null;
    }

    public long getIdx()
    {
        return Idx;
    }

    public long getRef_Questionnaire()
    {
        return Ref_Questionnaire;
    }

    public long getRef_Block()
    {
        return Ref_Block;
    }

    public String getIndicator()
    {
        return Indicator;
    }

    public String getType()
    {
        return Type;
    }

    public String getJavascript()
    {
        return Javascript;
    }

    public String getTimestamp()
    {
        return Timestamp;
    }
}
