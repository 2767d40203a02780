/*
 * Moves study data between rows of the local SQLite database, JSON replies from a remote service
 * and the collection objects that implement i_DB_Table. Read runs a query and hands the cursor to
 * the one private get_ mapper chosen by table name. Download posts a tag and a parent key, then
 * builds objects from the array in the reply. Upload sends one object's pairs and, on success,
 * marks that object as uploaded in the local database through Set_Upload. The table name is the
 * shared key in these paths, and a name that a switch does not list yields an empty list.
 */
package edu.tellelio.aas.android.core.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import edu.tellelio.aas.android.core.collection.Activator_Object;
import edu.tellelio.aas.android.core.collection.App_Data_Object;
import edu.tellelio.aas.android.core.collection.Block_Object;
import edu.tellelio.aas.android.core.collection.Information_Object;
import edu.tellelio.aas.android.core.collection.Participant_Object;
import edu.tellelio.aas.android.core.collection.Question_Object;
import edu.tellelio.aas.android.core.collection.Questionnaire_Object;
import edu.tellelio.aas.android.core.collection.Result_Object;
import edu.tellelio.aas.android.core.collection.Screen_Object;
import edu.tellelio.aas.android.core.collection.Study_Object;
import edu.tellelio.aas.android.core.collection.Trial_Object;
import edu.tellelio.aas.android.core.deps.Local_DB_Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state, so callers need no instance and need no
 * fixed order of calls.
 */
public class DB_Factory
{
	/**
	 * Returns one object per matching row of Table, in cursor order. Column picks the form of the
	 * query: Idx with value "0" reads every row ordered by Idx, Manual_Query runs Value as the
	 * complete SQL text, and any other column becomes a bound equality test. Table and Column are
	 * pasted into the SQL text, so they must be real table and column names. Example: Read (
	 * "Trials" , "Ref_Participant" , "3" , DB ) runs SELECT * FROM Trials WHERE Ref_Participant =
	 * ? with the argument 3.
	 */
	public static List< i_DB_Table > Read ( String Table , String Column , String Value , SQLiteDatabase DB )
	{
		String	Query = "";
		String[] Query_Args = null;

		// "Idx" with value "0" selects the whole table, "Manual_Query" takes the value as the raw query
		if ( ( ( Column.equals ( "Idx" ) ) && ( Value.equals ( "0" ) ) ) )
		{
			Query = "SELECT * FROM " + Table + " ORDER BY " + Column;
		}
		else if ( Column.equals ( "Manual_Query" ) )
		{
			// In this form Table still chooses the mapper, so the raw query must return every
			// column that mapper reads by name.
			Query = Value;
		}
		else
		{
			// Only Value is bound through Query_Args, so it needs no quoting. Column is
			// concatenated as plain text.
			Query = "SELECT * FROM " + Table + " WHERE " + Column + " = ?";
			Query_Args = new String[] { Value };
		}

		// Query_Args stays null in the first two forms, which rawQuery accepts for SQL with no
		// placeholders.
		Cursor Main_Cursor = DB.rawQuery ( Query , Query_Args );

		List< i_DB_Table > Values = new ArrayList<> ( );

		// The table name picks the row mapper. Each mapper reads its table's column names and
		// builds the matching collection object.
		switch ( Table )
		{
			case "Studies":
			{
				Values = get_Studies ( Main_Cursor );
				break;
			}

			case "Questionnaires":
			{
				Values = get_Questionnaires ( Main_Cursor );
				break;
			}

			case "Blocks":
			{
				Values = get_Blocks ( Main_Cursor );
				break;
			}

			case "Questions":
			{
				Values = get_Questions ( Main_Cursor );
				break;
			}

			case "Information":
			{
				Values = get_Information ( Main_Cursor );
				break;
			}

			case "Screens":
			{
				Values = get_Screens ( Main_Cursor );
				break;
			}

			case "Activators":
			{
				Values = get_Activators ( Main_Cursor );
				break;
			}

			case "Participants":
			{
				Values = get_Participants ( Main_Cursor );
				break;
			}

			case "Trials":
			{
				Values = get_Trials ( Main_Cursor );
				break;
			}

			case "Results":
			{
				Values = get_Results ( Main_Cursor );
				break;
			}

			case "App_Data":
			{
				Values = get_App_Data ( Main_Cursor );
				break;
			}

			// An unlisted table still runs the query but returns the empty list created above.
			default:
			{
				break;
			}
		}

		// Closing comes only after the mapper has copied every row into objects, since the mappers
		// read straight from this cursor and none of them keeps it.
		Main_Cursor.close ( );

		return Values;
	}

	/**
	 * Fetches rows of Table from the remote service, filtered by the parent key Id, and returns
	 * them as objects without storing them. Seven tables are handled: Studies by its own Idx;
	 * Questionnaires, Information, Screens and Activators by Ref_Study; Blocks by
	 * Ref_Questionnaire; and Questions by Ref_Block. Participants, Trials, Results, App_Data and
	 * any other name fall to default and return an empty list without a request.
	 */
	public static List< i_DB_Table > Download ( String Table , String Id )
	{
		List< i_DB_Table > Values = new ArrayList<> ( );

		// These are the form fields of the request: Tag names the server-side selection and the
		// second entry carries Id.
		HashMap< String , String > Pairs = new HashMap< String , String > ( );

		Json_Parser JsonParser = new Json_Parser ( );

		JSONObject Json_Object = new JSONObject ( );

		JSONArray JsonArray = null;

		// Each case follows one pattern: post Tag and key, require Success equal to 1, then build
		// one object per element of the array named after the table.
		switch ( Table )
		{
			case "Studies":
			{
				Pairs.put ( "Tag" , "Select_Study" );
				Pairs.put ( "Idx" , Id );

				Json_Object = JsonParser.Make_Http_Request (
				( "http://server.example/experiencesampling/Select_Tables.php" ) ,
				( Pairs )
				);

				try
				{
					// A reply whose Success is not 1 leaves Values empty. A missing Success or a
					// missing field throws JSONException, caught below, so the method returns the
					// objects already built before the bad element.
					if ( Json_Object.getInt ( "Success" ) == 1 )
					{
						JsonArray = Json_Object.getJSONArray ( "Studies" );
						for ( int i = 0 ; i < JsonArray.length ( ) ; i++ )
						{
							JSONObject Json = JsonArray.getJSONObject ( i );

							Values.add ( new Study_Object (
							( Json.getLong ( "Idx" ) ) ,
							( Json.getString ( "Indicator" ) ) ,
							( Json.getString ( "Timestamp" ) )
							));
						}
					}
				}
				catch ( JSONException e )
				{
					// The exception is only printed, so the caller receives the objects built so
					// far with no sign of the error.
					e.printStackTrace ();
				}
				break;
			}
			case "Questionnaires":
			{
				Pairs.put ( "Tag" , "Select_Questionnaire" );
				Pairs.put ( "Ref_Study" , Id );

				Json_Object = JsonParser.Make_Http_Request (
				( "http://server.example/experiencesampling/Select_Tables.php" ) ,
				( Pairs )
				);

				try
				{
					if ( Json_Object.getInt ( "Success" ) == 1 )
					{
						JsonArray = Json_Object.getJSONArray ( "Questionnaires" );
						for ( int i = 0 ; i < JsonArray.length ( ) ; i++ )
						{
							JSONObject Json = JsonArray.getJSONObject ( i );

							Values.add ( new Questionnaire_Object (
							( Json.getLong ( "Idx" )         ) ,
							( Json.getLong ( "Ref_Study" )   ) ,
							( Json.getString ( "Timestamp" ) )
							));
						}
					}
				}
				catch ( JSONException e )
				{
					e.printStackTrace ();
				}
				break;
			}
			case "Blocks":
			{
				Pairs.put ( "Tag" , "Select_Blocks" );
				Pairs.put ( "Ref_Questionnaire" , Id );

				Json_Object = JsonParser.Make_Http_Request (
				( "http://server.example/experiencesampling/Select_Tables.php" ) ,
				( Pairs )
				);

				try
				{
					if ( Json_Object.getInt ( "Success" ) == 1 )
					{
						JsonArray = Json_Object.getJSONArray ( "Blocks" );
						for ( int i = 0 ; i < JsonArray.length ( ) ; i++ )
						{
							JSONObject Json = JsonArray.getJSONObject ( i );

							Values.add ( new Block_Object (
							( Json.getLong ( "Idx" ) ) ,
							( Json.getLong ( "Ref_Questionnaire" ) ) ,
							( Json.getLong ( "Ref_Block" ) ) ,
							( Json.getString ( "Indicator" ) ) ,
							( Json.getString ( "Type" ) ) ,
							( Json.getString ( "Javascript" ) ) ,
							( Json.getString ( "Timestamp" ) )
							));
						}
					}
				}
				catch ( JSONException e )
				{
					e.printStackTrace ();
				}
				break;
			}
			case "Questions":
			{
				Pairs.put ( "Tag" , "Select_Questions" );
				Pairs.put ( "Ref_Block" , Id );

				Json_Object = JsonParser.Make_Http_Request (
				( "http://server.example/experiencesampling/Select_Tables.php" ) ,
				( Pairs )
				);

				try
				{
					if ( Json_Object.getInt ( "Success" ) == 1 )
					{
						JsonArray = Json_Object.getJSONArray ( "Questions" );
						for ( int i = 0 ; i < JsonArray.length ( ) ; i++ )
						{
							JSONObject Json = JsonArray.getJSONObject ( i );

							Values.add ( new Question_Object (
							( Json.getLong ( "Idx" )       ) ,
							( Json.getLong ( "Ref_Block" ) ) ,
							( Json.getString ( "Widget" )  )
							,
							( Json.getString ( "Indicator" )  ) ,
							( Json.getString ( "Arguments" )  ) ,
							( Json.getString ( "Timestamp" )  )
							));
						}
					}
				}
				catch ( JSONException e )
				{
					e.printStackTrace ();
				}
				break;
			}
			case "Information":
			{
				Pairs.put ( "Tag" , "Select_Information" );
				Pairs.put ( "Ref_Study" , Id );

				Json_Object = JsonParser.Make_Http_Request (
				( "http://server.example/experiencesampling/Select_Tables.php" ) ,
				( Pairs )
				);

				try
				{
					if ( Json_Object.getInt ( "Success" ) == 1 )
					{
						JsonArray = Json_Object.getJSONArray ( "Information" );
						for ( int i = 0 ; i < JsonArray.length ( ) ; i++ )
						{
							JSONObject Json = JsonArray.getJSONObject ( i );

							// Postcode is read with getInt, so a non-numeric postcode in the reply
							// throws and ends the loop at that element.
							Values.add ( new Information_Object (
							( Json.getLong ( "Idx" )               ) ,
							( Json.getLong ( "Ref_Study" )         ) ,
							( Json.getString ( "Head" )            ) ,
							( Json.getString ( "Email" )           ) ,
							( Json.getString ( "Description" )     ) ,
							( Json.getString ( "Street" )          ) ,
							( Json.getString ( "Country" )         ) ,
							( Json.getInt ( "Postcode" )           ) ,
							( Json.getString ( "Seat" )            ) ,
							( Json.getString ( "Timestamp" )       )
							) );
						}
					}
				}
				catch ( JSONException e )
				{
					e.printStackTrace ();
				}
				break;
			}
			case "Screens":
			{
				Pairs.put ( "Tag" , "Select_Screens" );
				Pairs.put ( "Ref_Study" , Id );

				Json_Object = JsonParser.Make_Http_Request (
				( "http://server.example/experiencesampling/Select_Tables.php" ) ,
				( Pairs )
				);

				try
				{
					if ( Json_Object.getInt ( "Success" ) == 1 )
					{
						JsonArray = Json_Object.getJSONArray ( "Screens" );
						for ( int i = 0 ; i < JsonArray.length ( ) ; i++ )
						{
							JSONObject Json = JsonArray.getJSONObject ( i );

							Values.add ( new Screen_Object (
							( Json.getLong ( "Idx" )         ) ,
							( Json.getLong ( "Ref_Study" )   ) ,
							( Json.getString ( "Type" )      ) ,
							( Json.getString ( "Header" )    ) ,
							( Json.getString ( "Body" )      ) ,
							( Json.getString ( "Timestamp" ) )
							) );
						}
					}
				}
				catch ( JSONException e )
				{
					e.printStackTrace ();
				}
				break;
			}
			case "Activators":
			{
				Pairs.put ( "Tag" , "Select_Activator" );
				Pairs.put ( "Ref_Study" , Id );

				Json_Object = JsonParser.Make_Http_Request (
				( "http://server.example/experiencesampling/Select_Tables.php" ) ,
				( Pairs )
				);

				try
				{
					if ( Json_Object.getInt ( "Success" ) == 1 )
					{

						JsonArray = Json_Object.getJSONArray ( "Activators" );
						for ( int i = 0 ; i < JsonArray.length ( ) ; i++ )
						{
							JSONObject Json = JsonArray.getJSONObject ( i );

							Values.add ( new Activator_Object (
							( Json.getLong ( "Idx" )         ) ,
							( Json.getLong ( "Ref_Study" )   ) ,
							( Json.getString ( "Javascript" ) ) ,
							( Json.getString ( "Timestamp" ) )
							) );
						}
					}
				}
				catch ( JSONException e )
				{
					e.printStackTrace ();
				}
				break;
			}
			default:
			{
				break;
			}
		}

		// Values is returned after a failed request or parse as well, and is never null.
		return Values;
	}

	/**
	 * Sends one object to the insert endpoint. Returns true only when the server reports Success 1
	 * and the local row has been marked. Returns false without a request when the object's Upload
	 * pair is not 0. Also returns false when the reply lacks Success 1 or cannot be parsed; the
	 * local flag then stays 0, so a later call sends the object again.
	 */
	public static boolean Upload ( i_DB_Table Value , Context Context )
	{
		Json_Parser JsonParser = new Json_Parser ( );

		JSONObject Json_Object = new JSONObject ( );

		// The map must hold an Upload entry as an integer string for the check below. A missing or
		// non-numeric entry makes Integer.valueOf throw NumberFormatException, which nothing here
		// catches.
		HashMap<String, String> Pairs = new HashMap<String, String> (Value.Create_Pairs ());

		// Only rows not yet uploaded are sent
		if ( Integer.valueOf ( Pairs.get ( "Upload" ) ) == 0 )
		{
			Json_Object = JsonParser.Make_Http_Request (
			( "http://server.example/experiencesampling/Insert_Tables.php" ) ,
			( Pairs )
			);

			try
			{
				if ( Json_Object.getInt ( "Success" ) == 1 )
				{
					// The local flag is set before returning true, so a repeated Upload of the
					// same object sends nothing.
					Set_Upload ( Value , Context );
					return true;
				}
			}
			catch ( JSONException e )
			{
				e.printStackTrace ();
			}
		}
		return false;
	}

	/**
	 * Marks the object as uploaded in memory and writes it back to the local database. Set_Upload
	 * ( 1 ) must come before Update, because Update stores the object's current fields. The value
	 * is wrapped in a one-element list because Update takes a list, and the database is opened and
	 * closed around that single call.
	 */
	private static void Set_Upload ( i_DB_Table Value , Context Context )
	{
		Value.Set_Upload ( 1 );
		Local_DB_Controller LocalDBController = new Local_DB_Controller ( Context );
		LocalDBController.Open_DB ( );
		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ();
		Values.add ( Value );
		LocalDBController.Update ( Values );
		LocalDBController.Close_DB ( );
	}

	/**
	 * Each get_ mapper follows one pattern. moveToFirst returns false on an empty cursor, which
	 * gives an empty list; otherwise the loop walks rows until isAfterLast. Columns are looked up
	 * by name on every row, so the names must match the table's schema exactly, while the order of
	 * columns in the table does not matter.
	 */
	private static List< i_DB_Table > get_Studies ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		// The null check lets a mapper take a missing cursor and return an empty list.
		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				Study_Object Value = new Study_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Indicator" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	private static List< i_DB_Table > get_Questionnaires ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				Questionnaire_Object Value = new Questionnaire_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Study" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	private static List< i_DB_Table > get_Blocks ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				Block_Object Value = new Block_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Questionnaire" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Block" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Indicator" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Type" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Javascript" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	private static List< i_DB_Table > get_Questions ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				Question_Object Value = new Question_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Block" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Widget" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Indicator" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Arguments" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	private static List< i_DB_Table > get_Information ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				// Postcode is read as an int. Every column after the two ids other than Postcode
				// is read as a string.
				Information_Object Value = new Information_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) )              ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Study" ) )        ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Head" ) )           ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Email" ) )          ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Description" ) )    ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Street" ) )         ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Country" ) )        ) ,
				( Cursor.getInt ( Cursor.getColumnIndex ( "Postcode" ) )          ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Seat" ) )           ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) )      )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	private static List< i_DB_Table> get_Screens ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				Screen_Object Value = new Screen_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Study" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Type" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Header" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Body" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	private static List< i_DB_Table > get_Activators ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				Activator_Object Value = new Activator_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Study" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Javascript" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	/**
	 * The Participants, Trials, Results and App_Data mappers also read an Upload column as an int
	 * and pass it to the object. The mappers for Studies through Activators read none, just as
	 * Download builds those objects without one.
	 */
	private static List< i_DB_Table > get_Participants ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				Participant_Object Value = new Participant_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Study" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Device" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Code" ) ) ) ,
				( Cursor.getInt ( Cursor.getColumnIndex ( "Age" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Gender" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) ) ,
				( Cursor.getInt ( Cursor.getColumnIndex ( "Upload" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	private static List< i_DB_Table > get_Trials ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				Trial_Object Value = new Trial_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Participant" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Questionnaire" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) ) ,
				( Cursor.getInt ( Cursor.getColumnIndex ( "Upload" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	private static List< i_DB_Table > get_Results ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				Result_Object Value = new Result_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Trial" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Question" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Result" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Open_Timestamp" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) )
				,
				( Cursor.getInt ( Cursor.getColumnIndex ( "Upload" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}

	private static List< i_DB_Table > get_App_Data ( Cursor Cursor )
	{

		List< i_DB_Table> Values = new ArrayList<i_DB_Table> ( );

		if ( ( Cursor != null ) && ( Cursor.moveToFirst () ) )
		{
			while ( ! Cursor.isAfterLast () )
			{
				// Key and Value are plain strings, each row tied to both a study and a participant
				// by Ref_Study and Ref_Participant.
				App_Data_Object Value = new App_Data_Object (
				( Cursor.getLong ( Cursor.getColumnIndex ( "Idx" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Study" ) ) ) ,
				( Cursor.getLong ( Cursor.getColumnIndex ( "Ref_Participant" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Key" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Value" ) ) ) ,
				( Cursor.getString ( Cursor.getColumnIndex ( "Timestamp" ) ) ),
				( Cursor.getInt ( Cursor.getColumnIndex ( "Upload" ) ) )
				);

				Values.add ( Value );
				Cursor.moveToNext ( );
			}
		}
		return Values;
	}
}
