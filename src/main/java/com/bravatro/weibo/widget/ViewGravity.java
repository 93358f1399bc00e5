/*
 * The four sides of a view, each holding its Android Gravity constant, with lookups from text and
 * from that constant and side tests for layout code.
 */
package com.bravatro.weibo.widget;

import android.view.Gravity;

/**
 * 重要的是用Gravity的值来表现值，这样可以方便通用layout移动的计算与逻辑实现
 *
 */
 public enum ViewGravity
{
	LEFT(Gravity.LEFT) , RIGHT(Gravity.RIGHT), TOP(Gravity.TOP), BOTTOM(Gravity.BOTTOM);
	
	private int value;
	ViewGravity(int v)
	{
		this.value = v;
	}

	/**
	 * Case-insensitive match on the side name; null or any other text returns defValue.
	 */
	public static ViewGravity fromString(String g, ViewGravity defValue)
	{
		ViewGravity result = defValue;
		if ("left".equalsIgnoreCase(g))
		{
			result = LEFT;
		}
		else if ("right".equalsIgnoreCase(g))
		{
			result = RIGHT;
		}
		else if ("top".equalsIgnoreCase(g))
		{
			result = TOP;
		}
		else if ("bottom".equalsIgnoreCase(g))
		{
			result = BOTTOM;
		}

		return result;
	}

	/**
	 * Only the exact single constants match, so combined flags such as Gravity.TOP | Gravity.LEFT
	 * return defValue.
	 */
	public static ViewGravity fromInt(int intValue, ViewGravity defValue)
	{
		ViewGravity result = defValue;
		switch (intValue)
		{
		case Gravity.LEFT:
			result = LEFT;
			break;
		case Gravity.RIGHT:
			result = RIGHT;
			break;
		case Gravity.TOP:
			result = TOP;
			break;
		case Gravity.BOTTOM:
			result = BOTTOM;
			break;
		}

		return result;
	}
	
	public boolean isVertical()
	{
		return this == TOP || this == BOTTOM;
	}
	
	public boolean isHorizontal()
	{
		return this == LEFT || this == RIGHT;
	}

	/**
	 * Built from the stored Gravity value, e.g. LEFT gives gravity:left.
	 */
	@Override
	public String toString()
	{
		String result = "unkown";
		switch (value)
		{
		case Gravity.LEFT:
			result = "gravity:left";
			break;
		case Gravity.RIGHT:
			result = "gravity:right";
			break;
		case Gravity.TOP:
			result = "gravity:top";
			break;
		case Gravity.BOTTOM:
			result = "gravity:bottom";
			break;
		}

		return result;
	}
}
