/*
 * Turns any broadcast it receives into an ACTION_CLOSE_QUESTIONNAIRE broadcast. The incoming
 * intent's action and extras are ignored.
 */
package edu.tellelio.aas.android.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Questionnaire_Broadcast_Receiver extends BroadcastReceiver {

	public Questionnaire_Broadcast_Receiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Send broadcast to close the questionnaire
		Intent local = new Intent();
		local.setAction(Symbolic_Names.ACTION_CLOSE_QUESTIONNAIRE);
		context.sendBroadcast(local);
	}
}
