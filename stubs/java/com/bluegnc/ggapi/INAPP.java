package com.bluegnc.ggapi;

import android.app.Activity;

/**
 * Stand-in for the maker's in-app billing library (not rebuilt here): it answers unpaid, so no
 * item is ever bought or granted.
 */
public class INAPP extends Activity
{
	public void chkItem(String item)
	{
		System.out.println("INAPP chkItem " + item + ": not bought");
	}
}
