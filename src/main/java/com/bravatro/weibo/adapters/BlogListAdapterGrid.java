/*
 * Renders blog rows with the grid layout and reuses the square adapter's binding.
 */
package com.bravatro.weibo.adapters;

import android.app.Activity;

import com.bravatro.weibo.R;

public class BlogListAdapterGrid extends BlogListAdapterSquare {
	public BlogListAdapterGrid(Activity activity) {
		super(activity, R.layout.blog_item_grid);
	}
}
