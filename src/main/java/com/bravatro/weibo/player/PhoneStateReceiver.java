/*
 * Forwards every broadcast it receives to the listener in MyEnvironment.callListener and does
 * nothing when none is set. Since it is one field, only one listener hears the broadcasts at a
 * time.
 */
package com.bravatro.weibo.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravatro.weibo.config.MyEnvironment;

public class PhoneStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MyEnvironment.callListener != null) MyEnvironment.callListener.onReceive(context, intent);
	}
}
