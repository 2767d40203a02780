/*
 * Keeps one Information row for a study: a head, contact and address fields, a numeric postcode
 * and a timestamp. Write puts all ten fields, Idx included, under keys named after the columns.
 * Update and Create_Pairs return null and Set_Upload is a no-op, so the object is written once and
 * no pairs are built from it.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Information_Object
	implements
		i_DB_Table
{

	private long Idx,Ref_Study;
	private String Head,Email,Description,Street,Country,Seat,Timestamp;
	/**
	 * Postcode is stored as an int, so only the numeric value survives: digits parsed from 01234
	 * are held and written as 1234.
	 */
	private int Postcode;

	public Information_Object(long idx, long ref_study, String head,
			String email, String description, String street, String country, int postcode,
			String seat, String timestamp)
	{

		Idx = idx;
		Ref_Study = ref_study;

		Head = head;
		Email = email;
		Description = description;
		Street = street;
		Country = country;
		Postcode = postcode;
		Seat = seat;

		Timestamp = timestamp;
	}

	@Override
	public String Type()
	{
		return "Information";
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
		cv.put("Head",Head);
		cv.put("Email",Email);
		cv.put("Description",Description);
		cv.put("Street",Street);
		cv.put("Country",Country);
		cv.put("Postcode",Postcode);
		cv.put("Seat",Seat);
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
		// With Idx 3 the string is "Idx = 3", so the row is found by its key alone.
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

	public String getHead()
	{
		return Head;
	}

	public String getEmail()
	{
		return Email;
	}

	public String getDescription()
	{
		return Description;
	}

	public String getStreet()
	{
		return Street;
	}

	public String getCountry()
	{
		return Country;
	}

	public int getPostcode()
	{
		return Postcode;
	}

	public String getSeat()
	{
		return Seat;
	}

	public String getTimestamp()
	{
		return Timestamp;
	}
}
