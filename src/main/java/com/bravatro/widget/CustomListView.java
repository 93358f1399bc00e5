package com.bravatro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.bravatro.weibo.config.MyEnvironment;

import java.lang.reflect.Method;

/**
 * ListView without the default overscroll footer.
 */
public class CustomListView extends ListView {
	

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultOverscrollFooter(this);
	}

	/**
	 * Removes the default overscroll footer when the API level is 9 or higher,
	 * calling setOverscrollFooter through reflection.
	 */
	public static void defaultOverscrollFooter(final ListView lv)
	{
		if(MyEnvironment.API_LEVEL>=9)
		  try {
			  	Method method = ListView.class.getMethod("setOverscrollFooter", Drawable.class);
				// The cast passes null as one argument; an uncast null would be read as the whole
				// varargs array.
				method.invoke(lv, (Drawable)null);
			} catch (Exception e) {
				// A failed lookup or call is only logged, and the list keeps its footer.
				e.printStackTrace();
			}
	}


}
