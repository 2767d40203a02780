/*
 * Holds one Studies row (an Idx, an indicator and a timestamp), fixed at construction. Write puts
 * all three under keys named after the columns. Update and Create_Pairs return null and Set_Upload
 * ignores its value, so this type only supports writing the row whole.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Study_Object
	implements
		i_DB_Table
{

	private long Idx;
	private String Indicator,Timestamp;

	public Study_Object(long idx,String indicator,String timestamp)
	{

		Idx = idx;

		Indicator = indicator;

		Timestamp = timestamp;
	}

	@Override
	public String Type()
	{
		return "Studies";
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

		cv.put("Indicator",Indicator);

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
		// For Idx 5 this gives "Idx = 5".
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

	public String getIndicator()
	{
		return Indicator;
	}

	public String getTimestamp()
	{
		return Timestamp;
	}
}
