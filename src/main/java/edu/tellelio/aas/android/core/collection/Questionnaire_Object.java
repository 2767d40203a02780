/*
 * Holds one Questionnaires row with only an Idx, a study reference and a timestamp, set once in
 * the constructor. Write puts all three under their column names. Update and Create_Pairs return
 * null and Set_Upload ignores its argument, so the row is written whole and is never changed or
 * sent through this type.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Questionnaire_Object
	implements
		i_DB_Table
{

	private long Idx,Ref_Study;
	private String Timestamp;

	public Questionnaire_Object(long idx, long ref_study, String timestamp)
	{

		Idx = idx;

		Ref_Study = ref_study;

		Timestamp = timestamp;
	}

	@Override
	public String Type()
	{
		return "Questionnaires";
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

		cv.put("Ref_Study",Ref_Study);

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

		// no server upload

		return null;
	}

	public long getIdx()
	{
		return Idx;
	}

	public long getRef_Study()
	{
		return Ref_Study;
	}

	public String getTimestamp()
	{
		return Timestamp;
	}
}
