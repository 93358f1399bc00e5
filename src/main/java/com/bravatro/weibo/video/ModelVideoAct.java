/*
 * Fills the list once in onCreate from ModelVideoDB.getAll, so videos saved while the screen stays
 * open appear only when it is created again.
 */
package com.bravatro.weibo.video;

import android.app.ListActivity;
import android.os.Bundle;

import com.bravatro.weibo.R;
import com.bravatro.weibo.store.ModelVideoDB;

/** The videos recorded on this device, newest first. */
public class ModelVideoAct extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localvideo);
		VideoAdapter adapter = new VideoAdapter(this, getLayoutInflater());
		adapter.setListItems(new ModelVideoDB().getAll());
		setListAdapter(adapter);
	}
}
