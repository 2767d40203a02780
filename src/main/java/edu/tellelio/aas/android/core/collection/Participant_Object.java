/*
 * Represents one participant of a study (device, code, age, gender and timestamp) with an upload
 * flag. Write gives the full row with Idx and Upload. Update carries the code and the flag, so
 * both can change on the stored row selected by Update_Idx. Create_Pairs turns the same fields
 * into text pairs tagged Insert_Participant, and Set_Upload changes the flag that Update and
 * Create_Pairs then read.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Participant_Object
	implements
		i_DB_Table
{

	private long Idx,Ref_Study;
	private String Device,Code,Gender,Timestamp;
	private int Age,Upload;

	public Participant_Object(long idx, long ref_study, String device, String code, int age, String gender, String timestamp, int upload)
	{

		Idx = idx;
		Ref_Study = ref_study;

		Device = device;
		Code = code;
		Age = age;
		Gender = gender;

		Timestamp = timestamp;
		Upload = upload;
	}

	@Override
	public String Type()
	{
		return "Participants";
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
		cv.put("Ref_Study",Ref_Study);

		cv.put("Device",Device);
		cv.put("Code",Code);
		cv.put("Age",Age);
		cv.put("Gender",Gender);

		cv.put("Timestamp",Timestamp);

		cv.put("Upload",Upload);

		return cv;
	}

	@Override
	public ContentValues Update()
	{

		ContentValues cv = new ContentValues();
		// A code saved again on the participant screen reaches the row here.
		cv.put("Code",Code);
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

		// Every value becomes a String. Numbers go through String.valueOf, so Idx 12 and Age 34
		// become "12" and "34", while Device, Code, Gender and Timestamp go in as they are and may
		// be null.
		HashMap<String,String> pairs = new HashMap<String,String>();
		pairs.put("Tag","Insert_Participant");

		pairs.put("Idx",String.valueOf(Idx));
		pairs.put("Ref_Study",String.valueOf(Ref_Study));

		pairs.put("Device",Device);
		pairs.put("Code",Code);
		pairs.put("Age",String.valueOf(Age));
		pairs.put("Gender",Gender);

		pairs.put("Timestamp",Timestamp);

		pairs.put("Upload",String.valueOf(Upload));

		return pairs;
	}

	public long getIdx()
	{
		return Idx;
	}

	public long getRef_Study() { return Ref_Study; }

	public String getDevice()
	{
		return Device;
	}

	public String getCode()
	{
		return Code;
	}

	public int getAge()
	{
		return Age;
	}

	public String getGender()
	{
		return Gender;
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
