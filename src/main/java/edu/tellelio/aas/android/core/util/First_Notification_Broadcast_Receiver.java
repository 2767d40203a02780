/*
 * Handles a broadcast by clearing the app's notifications, updating counters in the Helper
 * preferences, and asking for the next timer through an implicit ACTION_START_NOTIFICATION_TIMER
 * broadcast. It then posts a notification that opens Questionnaire_Activity. Context and
 * NotificationManager are kept in fields shared by the helpers. Cancel_Notifications must run
 * first, because it sets _Manager for Start_Notification.
 */
package edu.tellelio.aas.android.core.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import edu.tellelio.aas.android.R;
import edu.tellelio.aas.android.core.ui.Activity.Questionnaire_Activity;

public class First_Notification_Broadcast_Receiver extends BroadcastReceiver
{
	private Context             _Context;
	private NotificationManager _Manager;

	@Override
	public void onReceive ( Context Context , Intent Intent )
	{
		_Context = Context;

		// Cancel running notification
		Cancel_Notifications ();

		// Set some values to shared preferences
		Set_Preferences ();

		// Start next timer
		_Context.sendBroadcast ( new Intent ( "ACTION_START_NOTIFICATION_TIMER" ) );

		// Start a new notification
		Start_Notification ();
	}

	private void Cancel_Notifications ()
	{
		_Manager = ( NotificationManager ) _Context.getSystemService ( Context.NOTIFICATION_SERVICE );
		_Manager.cancelAll ();
	}

	/**
	 * A missing Questionnaire_Opened_Counter reads as 0, so the first call stores 1.
	 * Notification_Counter is reset in the same commit, so both changes are written together.
	 */
	private void Set_Preferences ()
	{
		SharedPreferences Pref = _Context.getSharedPreferences ( "Helper"  , Context.MODE_PRIVATE);
		SharedPreferences.Editor Editor = Pref.edit ();

		// Increase opened questionnaire counter
		Editor.putInt ( "Questionnaire_Opened_Counter" , Pref.getInt ( "Questionnaire_Opened_Counter" , 0 ) +1 );

		// Set notification counter to 0
		Editor.putInt ( "Notification_Counter" , 0 );

		// Commit changes
		Editor.commit ();
	}

	private void Start_Notification ()
	{
		// This uses the same NOTIFICATION_ID as the finish notification, so whichever is posted
		// last replaces the other.
		_Manager.notify ( Symbolic_Names.NOTIFICATION_ID , Get_Notification () );
	}

	private Notification Get_Notification ()
	{
		Intent Intent = new Intent ( _Context , Questionnaire_Activity.class );

		PendingIntent Pending_Intent = PendingIntent.getActivity ( _Context , 0 , Intent , Intent.FLAG_ACTIVITY_NEW_TASK );

		Notification.Builder Builder = new Notification.Builder ( _Context );
		Builder.setContentTitle ( _Context.getResources ().getString ( R.string.System_App_Name_Short ) );
		Builder.setContentText ( _Context.getResources ().getString ( R.string.Notification_Questionnaire_Content ) );
		Builder.setSmallIcon ( R.mipmap.ic_launcher_blank );
		Builder.setPriority ( Notification.PRIORITY_MAX );
		Builder.setContentIntent ( Pending_Intent );
		Builder.setAutoCancel ( true );
		Builder.setVibrate ( new long[] { 1000 , 1000 , 1000 , 1000 , 1000 } );
		Builder.setLights ( Color.BLUE , 3000 , 3000 );
		// DEFAULT_SOUND is the only default requested, so vibration and lights come from the
		// explicit settings above.
		Builder.setDefaults ( Notification.DEFAULT_SOUND );

		return Builder.build ();
	}
}
