/*
 * Holds one Questions row (a block reference, a widget name, an indicator, an argument string and
 * a timestamp) and can also travel inside an Android Parcel. Write puts all six fields, Idx
 * included; Update and Create_Pairs return null and Set_Upload does nothing. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, longs first and strings after, and
 * CREATOR is what Android uses to rebuild instances.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Question_Object
	implements
		i_DB_Table,
		Parcelable
{

	private long Idx,Ref_Block;
	private String Widget,Indicator,Arguments,Timestamp;

	public Question_Object(long idx,long ref_block,String widget,
			String indicator,String arguments,String timestamp)
	{

		Idx = idx;

		Ref_Block = ref_block;

		Widget = widget;
		Indicator = indicator;
		Arguments = arguments;

		Timestamp = timestamp;
	}

	@Override
	public String Type()
	{
		return "Questions";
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

		cv.put("Ref_Block",Ref_Block);

		cv.put("Widget",Widget);
		cv.put("Indicator",Indicator);
		cv.put("Arguments",Arguments);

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

	public long getRef_Block()
	{
		return Ref_Block;
	}

	public String getWidget()
	{
		return Widget;
	}

	public String getIndicator()
	{
		return Indicator;
	}

	public String getArguments()
	{
		return Arguments;
	}

	public String getTimestamp()
	{
		return Timestamp;
	}

	// Parceable ...

	public static final Parcelable.Creator<Question_Object> CREATOR = new Parcelable.Creator<Question_Object>()
	{

		public Question_Object createFromParcel(Parcel in)
		{
			return new Question_Object(in);
		}

		public Question_Object[] newArray(int size)
		{
			return new Question_Object[size];
		}
	};

	@Override
	public int describeContents()
	{
		// Zero says the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest,int flags)
	{

		// The order Idx, Ref_Block, Widget, Indicator, Arguments, Timestamp is the read order of
		// the Parcel constructor, so a new field must be added at the same spot in both.
		dest.writeLong(Idx);

		dest.writeLong(Ref_Block);

		dest.writeString(Widget);
		dest.writeString(Indicator);
		dest.writeString(Arguments);

		dest.writeString(Timestamp);
	}

	public Question_Object(Parcel from)
	{

		Idx = from.readLong();

		Ref_Block = from.readLong();

		Widget = from.readString();
		Indicator = from.readString();
		Arguments = from.readString();

		Timestamp = from.readString();
	}
}
