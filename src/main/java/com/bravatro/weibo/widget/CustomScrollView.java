/*
 * A ScrollView for use in layouts that calls AppHelper.closeOverScrollMode on itself when
 * constructed.
 */
package com.bravatro.weibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.bravatro.weibo.common.AppHelper;

public class CustomScrollView extends ScrollView {
	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppHelper.closeOverScrollMode(this);
	}
}
