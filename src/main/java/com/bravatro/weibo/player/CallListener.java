/*
 * Receives broadcasts that PhoneStateReceiver forwards while it is set as
 * MyEnvironment.callListener.
 */
package com.bravatro.weibo.player;

import android.content.Context;
import android.content.Intent;

public interface CallListener {
	void onReceive(Context context, Intent intent);
}
