/*
 * Loads the native library "game" once when the class is first used. On create it shows an
 * OGLView, gives it the app's package path and starts a Flurry session. Pause and OGL resume are
 * passed on to the view after the superclass has handled them.
 */
package com.bluegnc.chickenrevolution2;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.framework.OGLActivity;
import com.framework.OGLView;

/**
 * The launcher activity: loads the native game, shows its OGLView and starts the Flurry session.
 */
public class MainActivity extends OGLActivity
{
	static
	{
		System.loadLibrary("game");
	}

	private OGLView view;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		view = new OGLView(this);
		setContentView(view);
		view.setPath(getPackageResourcePath());

		new FlurryAgent.Builder().build(this, getString(R.string.flurry_key));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onOGLResume()
	{
		super.onOGLResume();
		view.onOGLResume();
	}
}
