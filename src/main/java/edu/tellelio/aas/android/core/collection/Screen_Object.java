/*
 * Holds one Screens row (a study reference, a Type, a header, a body and a timestamp) and can be
 * passed in an Android Parcel. Write puts all six fields, Idx included; Update and Create_Pairs
 * return null and Set_Upload does nothing. writeToParcel and the Parcel constructor must keep the
 * same field order, two longs then four strings, for a parcelled screen to come back intact.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Screen_Object
	implements
		i_DB_Table,
		Parcelable
{

	private long Idx,Ref_Study;
	private String Type,Header,Body,Timestamp;

	/**
	 * Leaves both longs at 0 and all Strings null.
	 */
	public Screen_Object()
	{
	}

	public Screen_Object(long idx,long ref_study,String type,String header,
			String body,String timestamp)
	{

		Idx = idx;

		Ref_Study = ref_study;

		Type = type;
		Header = header;
		Body = body;

		Timestamp = timestamp;
	}

	@Override
	public String Type()
	{
		return "Screens";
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

		cv.put("Type",Type);
		cv.put("Header",Header);
		cv.put("Body",Body);
		
		cv.put("Timestamp", Timestamp);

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

	/**
	 * Returns the Type field from the constructor or parcel, not the table name "Screens" that
	 * Type() gives.
	 */
	public String getType()
	{
		return Type;
	}

	public String getHeader()
	{
		return Header;
	}

	public String getBody()
	{
		return Body;
	}

	public String getTimestamp()
	{
		return Timestamp;
	}
	
	/* Parceable */

	public static final Creator<Screen_Object> CREATOR = new Creator<Screen_Object>()
	{

		public Screen_Object createFromParcel(Parcel in)
		{
			return new Screen_Object(in);
		}

		public Screen_Object[] newArray(int size)
		{
			return new Screen_Object[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest,int flags)
	{

		dest.writeLong(Idx);

		dest.writeLong(Ref_Study);

		dest.writeString(Type);
		dest.writeString(Header);
		dest.writeString(Body);

		dest.writeString(Timestamp);
	}

	public Screen_Object(Parcel from)
	{

		// Reads must follow writeToParcel exactly; swapping Header and Body here would hand back
		// each other's text.
		Idx = from.readLong();

		Ref_Study = from.readLong();

		Type = from.readString();
		Header = from.readString();
		Body = from.readString();

		Timestamp = from.readString();
	}
}
