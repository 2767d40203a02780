/*
 * Records one trial, linking a participant to a questionnaire, with a timestamp and an upload
 * flag. Write gives the full row, Idx and Upload included. Update carries only the flag for the
 * row chosen by Update_Idx, and Create_Pairs gives all five fields as text tagged Insert_Trial.
 * Set_Upload is the only setter, and its value flows into both Update and Create_Pairs.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Trial_Object
	implements
		i_DB_Table
{

	private long Idx,Ref_Participant,Ref_Questionnaire;
	private String Timestamp;
	private int Upload;

	public Trial_Object(long idx, long ref_participant, long ref_questionnaire, String timestamp, int upload)
	{

		Idx = idx;

		Ref_Participant = ref_participant;
		Ref_Questionnaire = ref_questionnaire;

		Timestamp = timestamp;
		Upload = upload;
	}

	@Override
	public String Type()
	{
		return "Trials";
	}

	@Override
	public void Set_Upload(int update)
	{
		Upload = update;
	}

	@Override
	public ContentValues Write()
	{

		ContentValues cv = new ContentValues();
		cv.put("Idx",Idx);

		cv.put("Ref_Participant",Ref_Participant);
		cv.put("Ref_Questionnaire",Ref_Questionnaire);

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

		// Numbers become text through String.valueOf, so Ref_Participant 4 and Upload 1 become "4"
		// and "1"; Timestamp goes in as it is, null included.
		HashMap<String,String> pairs = new HashMap<String,String>();
		pairs.put("Tag","Insert_Trial");

		pairs.put("Idx",String.valueOf(Idx));

		pairs.put("Ref_Participant",String.valueOf(Ref_Participant));
		pairs.put("Ref_Questionnaire",String.valueOf(Ref_Questionnaire));

		pairs.put("Timestamp",Timestamp);
		pairs.put("Upload",String.valueOf(Upload));

		return pairs;
	}

	public long getIdx()
	{
		return Idx;
	}

	public long getRef_Participant()
	{
		return Ref_Participant;
	}

	public long getRef_Questionnaire()
	{
		return Ref_Questionnaire;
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
