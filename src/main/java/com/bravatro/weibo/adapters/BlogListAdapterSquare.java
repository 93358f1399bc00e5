/*
 * Binds VBlog items into rows inflated from one layout, reuses rows through a view holder, and
 * hands each thumbnail to LoaderService.
 */
package com.bravatro.weibo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.LoaderService;
import com.bravatro.weibo.common.TextFormater;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.widget.ListBaseAdapter;

/**
 * Square rows; the other styles reuse it with their own row layout, which may lack the text
 * (grid) or add the author (big, weibo).
 */
public class BlogListAdapterSquare extends ListBaseAdapter<VBlog> {
	Activity mActivity;
	LayoutInflater mInflater;
	int mLayoutId;

	public BlogListAdapterSquare(Activity activity) {
		this(activity, R.layout.blog_item_square);
	}

	BlogListAdapterSquare(Activity activity, int layoutId) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		mLayoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up and onRowCreated runs once per inflated row; a recycled row reuses
		// its holder and skips the hook.
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutId, parent, false);
			holder = new ViewHolder();
			// vprofile and name must exist in every layout; des and nick may be missing and are
			// then null.
			holder.vprofile = (ImageView) convertView.findViewById(R.id.vprofile);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.des = (TextView) convertView.findViewById(R.id.src_des);
			holder.nick = (TextView) convertView.findViewById(R.id.nick_name);
			onRowCreated(holder.vprofile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VBlog blog = getItem(position);
		holder.name.setText(blog.name);
		if (holder.nick != null) holder.nick.setText(blog.nickName);
		if (holder.des != null) {
			TextFormater.formatOutput(holder.des, blog.des, true);
			// Links make the text focusable, which would take the row's own tap.
			holder.des.setFocusable(false);
		}
		// Reset first, because a recycled row still shows the previous item's image until the
		// loader sets one, and drawView leaves it unchanged when the item has no URL.
		holder.vprofile.setImageResource(R.drawable.vprofile_default);
		LoaderService.getService().drawView(holder.vprofile, blog);
		return convertView;
	}

	void onRowCreated(ImageView vprofile) {
	}

	private class ViewHolder {
		ImageView vprofile;
		TextView name, des, nick;
	}
}
