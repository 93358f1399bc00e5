/*
 * Renders blog rows with the big layout and makes each thumbnail start inline playback over the
 * list.
 */
package com.bravatro.weibo.adapters;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.player.PlayerInner;
import com.bravatro.weibo.widget.PlayerSurfaceView;
import com.bravatro.weibo.widget.PullRefreshListView;

public class BlogListAdapterBig extends BlogListAdapterSquare {
	View.OnClickListener mPlayListener = new PlayClickListener();

	public BlogListAdapterBig(Activity activity) {
		super(activity, R.layout.blog_item_big);
	}

	@Override
	void onRowCreated(ImageView vprofile) {
		vprofile.setOnClickListener(mPlayListener);
	}

	private class PlayClickListener implements View.OnClickListener {
		public void onClick(View v) {
			ListView list = getListView();
			// Holds the list's bounds in window coordinates; e.g. a list at (0, 120) sized
			// 720x1000 gives Rect(0, 120, 720, 1120).
			int[] loc = new int[2];
			list.getLocationInWindow(loc);
			Rect rect = new Rect(loc[0], loc[1], loc[0] + list.getWidth(), loc[1] + list.getHeight());
			// The thumbnail's tag is its VBlog, set by LoaderService.drawView when the row was
			// bound.
			PlayerInner player = PlayerInner.getThis();
			// The thumbnail fills layout_video, its parent.
			player.setVideoView((View) v.getParent(), (PlayerSurfaceView) mActivity.findViewById(R.id.video_surface),
					(VBlog) v.getTag(), rect);
			// Only a PullRefreshListView is handed the player; a plain ListView gets nothing.
			if (list instanceof PullRefreshListView) ((PullRefreshListView) list).setPlayerInnerCheck(player);
		}
	}
}
