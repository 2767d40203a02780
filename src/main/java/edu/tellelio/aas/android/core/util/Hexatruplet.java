/*
 * Holds six strings fixed at construction and exposes each through its own getter; with no
 * setters, an instance never changes after creation.
 */
package edu.tellelio.aas.android.core.util;

public class Hexatruplet
{
	private String Value_1;
	private String Value_2;
	private String Value_3;
	private String Value_4;
	private String Value_5;
	private String Value_6;

	/**
	 * Arguments are stored in order as Value_1 through Value_6, with nulls kept as given.
	 */
	public Hexatruplet(String value_1, String value_2, String value_3, String value_4, String value_5, String value_6) {
		Value_1 = value_1;
		Value_2 = value_2;
		Value_3 = value_3;
		Value_4 = value_4;
		Value_5 = value_5;
		Value_6 = value_6;
	}

	public String getValue_1() {
		return Value_1;
	}

	public String getValue_2() {
		return Value_2;
	}

	public String getValue_3() {
		return Value_3;
	}

	public String getValue_4() {
		return Value_4;
	}

	public String getValue_5() {
		return Value_5;
	}

	public String getValue_6() {
		return Value_6;
	}
}
