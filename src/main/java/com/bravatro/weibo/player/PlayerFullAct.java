package com.bravatro.weibo.player;

import android.app.Activity;
import android.os.Bundle;

public class PlayerFullAct extends Activity {

	public enum STATE {
		STATE_IDLE, STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_COMPLETED, STATE_ERR
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
