/*
 * Handles a broadcast by clearing the app's notifications, moving the stored Next_Questionnaire
 * time 365 times Symbolic_Names.ONE_DAY past now, and posting a notification that opens
 * Menu_Running_Activity. onReceive stores the Context in a field shared by the helpers.
 * Cancel_Notifications must run before Start_Notification, because it sets the _Manager field that
 * Start_Notification uses.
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
import edu.tellelio.aas.android.core.ui.Activity.Menu_Running_Activity;

public class Finish_Notification_Broadcast_Receiver extends BroadcastReceiver
{
	private Context               _Context;
	private NotificationManager   _Manager;

	@Override
	public void onReceive ( Context Context , Intent Intent )
	{
		_Context = Context;

		// Cancel running notification
		Cancel_Notifications ();

		// Set max timer for next questionnaire
		Set_Max_Timer ();

		// Start a new notification
		Start_Notification ();
	}

	private void Cancel_Notifications ()
	{
		_Manager = ( NotificationManager ) _Context.getSystemService ( Context.NOTIFICATION_SERVICE );
		_Manager.cancelAll ();
	}

	private void Set_Max_Timer ()
	{
		SharedPreferences Pref = _Context.getSharedPreferences ( "Helper"  , Context.MODE_PRIVATE);
		SharedPreferences.Editor Editor = Pref.edit ();

		// The time is stored as epoch milliseconds in the Helper preferences, the same file
		// First_Notification_Broadcast_Receiver writes its counters to. commit writes
		// synchronously before the notification is posted.
		Editor.putLong ( "Next_Questionnaire" , System.currentTimeMillis() + 365 * Symbolic_Names.ONE_DAY );
		Editor.commit ();
	}

	private void Start_Notification ()
	{
		// The fixed NOTIFICATION_ID makes this notification replace any earlier one posted under
		// that id.
		_Manager.notify ( Symbolic_Names.NOTIFICATION_ID , Get_Notification () );
	}

	private Notification Get_Notification ()
	{
		Intent Intent = new Intent ( _Context , Menu_Running_Activity.class );

		PendingIntent Pending_Intent = PendingIntent.getActivity ( _Context , 0 , Intent , Intent.FLAG_ACTIVITY_NEW_TASK );

		Notification.Builder Builder = new Notification.Builder ( _Context );
		Builder.setContentTitle ( _Context.getResources ().getString ( R.string.System_App_Name_Short ) );
		Builder.setContentText ( _Context.getResources ().getString ( R.string.Notification_Finish_Content ) );
		Builder.setSmallIcon ( R.mipmap.ic_launcher_blank );
		Builder.setPriority ( Notification.PRIORITY_MAX );
		Builder.setContentIntent ( Pending_Intent );
		Builder.setAutoCancel ( true );
		// The vibration pattern alternates wait and vibrate times in milliseconds, starting with a
		// one-second wait. The light blinks three seconds on, three seconds off.
		Builder.setVibrate ( new long[] { 1000 , 1000 , 1000 , 1000 , 1000 } );
		Builder.setLights ( Color.BLUE , 3000 , 3000 );
		Builder.setDefaults ( Notification.DEFAULT_SOUND );

		return Builder.build ();
	}
}
