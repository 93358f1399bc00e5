package com.bravatro.weibo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatro.weibo.R;
import com.bravatro.weibo.clientService.LoaderService;
import com.bravatro.weibo.model.VBlog;
import com.bravatro.weibo.widget.ListBaseAdapter;

/**
 * One cell per row: BaseListBlogActivity maps a row position straight to an item.
 */
public class BlogListAdapterGrid extends ListBaseAdapter<VBlog> {
	Activity mActivity;
	LayoutInflater mInflater;

	public BlogListAdapterGrid(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.blog_item_grid, parent, false);
			holder = new ViewHolder();
			holder.vprofile = (ImageView) convertView.findViewById(R.id.vprofile);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VBlog blog = getItem(position);
		holder.name.setText(blog.name);
		holder.vprofile.setImageResource(R.drawable.vprofile_default);
		LoaderService.getService().drawView(holder.vprofile, blog);
		return convertView;
	}

	private class ViewHolder {
		ImageView vprofile;
		TextView name;
	}
}
