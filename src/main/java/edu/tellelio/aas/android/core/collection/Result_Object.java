/*
 * Stores one answer in the Results table: the trial and question it belongs to, the result text,
 * when the question was opened, a second timestamp, and an upload flag. Write gives the row
 * without Idx, Update gives only the flag, and Create_Pairs gives the full set of fields as text
 * tagged Insert_Result. Set_Upload changes the flag that both Update and Create_Pairs read.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Result_Object
	implements
		i_DB_Table
{

	private long Idx,Ref_Trial,Ref_Question;
	private String Result,Open_Timestamp,Timestamp;
	private int Upload;

	/**
	 * Leaves every long at 0, every String null and Upload at 0, so Update_Idx then reads "Idx =
	 * 0".
	 */
	public Result_Object()
	{
	}

	public Result_Object(long idx, long ref_trial, long ref_question, String result, String open_timestamp, String timestamp, int upload)
	{

		Idx = idx;

		Ref_Trial = ref_trial;

		Ref_Question = ref_question;

		Result = result;
		Open_Timestamp = open_timestamp;

		Timestamp = timestamp;
		Upload = upload;
	}

	@Override
	public String Type()
	{
		return "Results";
	}

	@Override
	public void Set_Upload(int update)
	{
		Upload = update;
	}

	@Override
	public ContentValues Write()
	{

		// Idx is not put, unlike Upload, so the inserted values carry no key from this object.
		ContentValues cv = new ContentValues();
		cv.put("Ref_Trial",Ref_Trial);
		cv.put("Ref_Question",Ref_Question);

		cv.put("Result",Result);
		cv.put("Open_Timestamp",Open_Timestamp);

		cv.put("Timestamp",Timestamp);

		cv.put("Upload",Upload);

		return cv;
	}

	@Override
	public ContentValues Update()
	{

		ContentValues cv = new ContentValues();
		cv.put("Upload",Upload);

		return cv;
	}

	@Override
	public String Update_Idx()
	{
		return "Idx = " + Idx;
	}

	@Override
	public HashMap<String,String> Create_Pairs()
	{

		HashMap<String,String> pairs = new HashMap<String,String>();
		pairs.put("Tag","Insert_Result");

		pairs.put("Idx",String.valueOf(Idx));
		pairs.put("Ref_Trial",String.valueOf(Ref_Trial));

		pairs.put("Ref_Question",String.valueOf(Ref_Question));

		pairs.put("Result",Result);
		pairs.put("Open_Timestamp",Open_Timestamp);

		pairs.put("Timestamp",Timestamp);

		pairs.put("Upload",String.valueOf(Upload));

		return pairs;
	}

	public long getIdx()
	{
		return Idx;
	}

	public long getRef_Trial()
	{
		return Ref_Trial;
	}

	public long getRef_Question()
	{
		return Ref_Question;
	}

	public String getResult()
	{
		return Result;
	}

	public String getOpen_Timestamp()
	{
		return Open_Timestamp;
	}

	public String getTimestamp()
	{
		return Timestamp;
	}

	public int getUpload()
	{
		return Upload;
	}
}
