/*
 * Carries one App_Data key/value entry tied to a study and a participant, plus an upload flag.
 * Write gives the row without Idx or Upload, Update gives only Upload, and Update_Idx names the
 * row by Idx. A caller can therefore insert once and later change just the flag after Set_Upload.
 * Create_Pairs returns null, so no pairs are built from this type.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class App_Data_Object
	implements
		i_DB_Table
{

	private long Idx,Ref_Study,Ref_Participant;
	private String Key,Value,Timestamp;
	private int Upload;

	public App_Data_Object(long idx, long ref_study, long ref_participant, String key, String value, String timestamp, int upload)
	{

		Idx = idx;

		Ref_Study = ref_study;
		Ref_Participant = ref_participant;

		Key = key;
		Value = value;

		Timestamp = timestamp;
		Upload = upload;
	}

	@Override
	public String Type()
	{
		return "App_Data";
	}

	@Override
	public void Set_Upload(int update)
	{
		Upload = update;
	}

	@Override
	public ContentValues Write()
	{

		// Idx and Upload are left out, so the inserted values carry neither.
		ContentValues cv = new ContentValues();
		cv.put("Ref_Study",Ref_Study);
		cv.put("Ref_Participant",Ref_Participant);
		cv.put("Key",Key);
		cv.put("Value",Value);

		cv.put("Timestamp",Timestamp);

		return cv;
	}

	@Override
	public ContentValues Update()
	{

		// Only the flag goes in, so call Set_Upload first; otherwise the constructor value is
		// written back.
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

		// no server upload

		return null;
	}

	public long getIdx()
	{
		return Idx;
	}

	public long getRef_Study() { return Ref_Study; }

	public long getRef_Participant()
	{
		return Ref_Participant;
	}

	public String getKey()
	{
		return Key;
	}

	public String getValue()
	{
		return Value;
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
