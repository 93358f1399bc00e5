package com.bravatro.weibo.adapters;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.LoaderService;
import com.bravatro.weibo.common.TextFormater;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.player.PlayerInner;
import com.bravatro.weibo.widget.ListBaseAdapter;
import com.bravatro.weibo.widget.PlayerSurfaceView;
import com.bravatro.weibo.widget.PullRefreshListView;

public class BlogListAdapterBig extends ListBaseAdapter<VBlog> {
	Activity mActivity;
	LayoutInflater mInflater;
	View.OnClickListener mPlayListener = new PlayClickListener();

	public BlogListAdapterBig(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.blog_item_big, parent, false);
			holder = new ViewHolder();
			holder.vprofile = (ImageView) convertView.findViewById(R.id.vprofile);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.des = (TextView) convertView.findViewById(R.id.src_des);
			holder.nick = (TextView) convertView.findViewById(R.id.nick_name);
			holder.vprofile.setOnClickListener(mPlayListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VBlog blog = getItem(position);
		holder.nick.setText(blog.nickName);
		holder.name.setText(blog.name);
		TextFormater.formatOutput(holder.des, blog.des, true);
		// Links make the text focusable, which would take the row's own tap.
		holder.des.setFocusable(false);
		holder.vprofile.setImageResource(R.drawable.vprofile_default);
		holder.vprofile.setTag(blog);
		LoaderService.getService().drawView(holder.vprofile, blog);
		return convertView;
	}

	private class ViewHolder {
		ImageView vprofile;
		TextView name, des, nick;
	}

	private class PlayClickListener implements View.OnClickListener {
		public void onClick(View v) {
			ListView list = getListView();
			int[] loc = new int[2];
			list.getLocationInWindow(loc);
			Rect rect = new Rect(loc[0], loc[1], loc[0] + list.getWidth(), loc[1] + list.getHeight());
			PlayerInner player = PlayerInner.getThis();
			// The thumbnail fills layout_video, its parent.
			player.setVideoView((View) v.getParent(), (PlayerSurfaceView) mActivity.findViewById(R.id.video_surface),
					(VBlog) v.getTag(), rect);
			if (list instanceof PullRefreshListView) ((PullRefreshListView) list).setPlayerInnerCheck(player);
		}
	}
}
