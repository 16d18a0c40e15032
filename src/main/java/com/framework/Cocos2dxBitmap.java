package com.framework;

import android.content.Context;

/**
 * Keeps the context that bitmap work for the native game needs.
 */
public class Cocos2dxBitmap
{
	private static Context context;

	public static void setContext(Context context)
	{
		Cocos2dxBitmap.context = context;
	}
}
