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

public class BlogListAdapterWeibo extends ListBaseAdapter<VBlog> {
	Activity mActivity;
	LayoutInflater mInflater;

	public BlogListAdapterWeibo(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.blog_item_weibo, parent, false);
			holder = new ViewHolder();
			holder.vprofile = (ImageView) convertView.findViewById(R.id.vprofile);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.des = (TextView) convertView.findViewById(R.id.src_des);
			holder.nick = (TextView) convertView.findViewById(R.id.nick_name);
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
		LoaderService.getService().drawView(holder.vprofile, blog);
		return convertView;
	}

	private class ViewHolder {
		ImageView vprofile;
		TextView name, des, nick;
	}
}
