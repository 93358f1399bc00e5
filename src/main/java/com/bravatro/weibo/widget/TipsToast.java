/*
 * Shows a long toast with a bold tip inside a bubble background, placed beside the horizontal
 * centre of a target view. show measures the inflated layout, reads the target's window position
 * minus the status bar height, and sets the top-left offset so the bubble sits above the target or
 * just below it.
 */
package com.bravatro.weibo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatro.weibo.R;
import com.bravatro.weibo.config.MyEnvironment;

public class TipsToast
{
    /**
     * 提示的显示样式：向右下角
     */
    public final static int STYLE_RIGHT_DOWN = 0;
    /**
     * 提示的显示样式：向左上角
     */
    public final static int STYLE_LEFT_UP = 1;
	
	/**
	 * 显示漂亮一些的Toast<br>
	 * 样式<br>
	 * 		 ______<br>
	 * 		/      \<br>
	 * ____/        \___<br>
	 * |T I P S       |<br>
	 * |______________|<br>
	 * 
	 * @param target 提示目标组件。任何有具体尺寸的遵从中心对齐的组件。(进行目标组件的定位，显示提示框时与其中心对齐)。
	 * @param style 提示样式，STYLE_RIGHT_DOWN 或 STYLE_LEFT_UP
	 * @param tips 提示信息
	 */
	public static void show(final Context ctx, View target, int style, String tips)
	{
		Toast t = new Toast(ctx);
		
		View view = LayoutInflater.from(ctx).inflate(R.layout.toast_tips, null);
		TextView tv = (TextView)view.findViewById(R.id.title);
		tv.setText(tips);
		
		tv.getPaint().setFakeBoldText(true);
		
		//获取target的位置及Toast view的大小，然后对Toast的位置进行重新定位。
		
		//Toast会根据target的位置显示在对应方位。
		int[] xy = new int[2];
		target.getLocationInWindow(xy);
		
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		
		// Width is padded by 10 pixels before positioning.
		int viewWidth = view.getMeasuredWidth() + 10;
		int viewHeight = view.getMeasuredHeight();
		
		int x = 0;
		int y = 0;
		
		if (style == STYLE_RIGHT_DOWN)
		{
			view.setBackgroundResource(R.drawable.pop_right_down);
			// Right edge at the target's centre, bottom at its top; e.g. target at (100, 300),
			// width 40, status bar 25, bubble 90 by 50 gives x = 30, y = 225.
			x += xy[0] + (target.getWidth() / 2) - viewWidth;
			y += xy[1] - MyEnvironment.StatusBarHeight - viewHeight;
		}
		else if (style == STYLE_LEFT_UP)
		{
			view.setBackgroundResource(R.drawable.pop_left_up);
			x += xy[0] + (target.getWidth() / 2);
			// Left edge at the target's centre; with the same numbers and height 30, x = 120, y =
			// 300 - 25 + 30 - 5 = 300.
			y += xy[1] - MyEnvironment.StatusBarHeight + target.getHeight() - 5;
		}
		
		t.setView(view);
		t.setDuration(Toast.LENGTH_LONG);
		// Any other style leaves both offsets at 0 and sets no background.
		t.setGravity(Gravity.TOP|Gravity.LEFT, x, y);
		t.show();
	}
}
