/*
 * Holds one Activators row (an Idx, a study reference, a script text and a timestamp), all fixed
 * at construction. Write is its only way into the table. Update and Create_Pairs return null and
 * Set_Upload ignores its argument, so this type is written whole and is never marked or sent.
 */
package edu.tellelio.aas.android.core.collection;

import android.content.ContentValues;

import edu.tellelio.aas.android.core.util.i_DB_Table;

import java.util.HashMap;

public class Activator_Object
		implements
			i_DB_Table {

	private long Idx, Ref_Study;
	private String Javascript, Timestamp;

	public Activator_Object(long idx, long ref_study, String js,
			String timestamp) {

		Idx = idx;
		Ref_Study = ref_study;
		Javascript = js;
		Timestamp = timestamp;
	}

	@Override
	public String Type() {
		return "Activators";
	}

	@Override
	public void Set_Upload(int update) {
		// no upload
	}

	@Override
	public ContentValues Write() {

		ContentValues cv = new ContentValues();
		cv.put("Idx", Idx);
		cv.put("Ref_Study", Ref_Study);
		cv.put("Javascript", Javascript);
		cv.put("Timestamp", Timestamp);
		return cv;
	}

	@Override
	public ContentValues Update() {
		return null;
	}

	@Override
	public String Update_Idx() {
		// For Idx 7 this yields "Idx = 7", a condition that names the row by its key alone.
		return "Idx = " + Idx;
	}

	@Override
	public HashMap<String, String> Create_Pairs() {

		// no upload

		return null;
	}

	public long getIdx() {
		return Idx;
	}

	public long getRef_Study() {
		return Ref_Study;
	}

	public String getJavascript() {
		return Javascript;
	}

	public String getTimestamp() {
		return Timestamp;
	}
}
