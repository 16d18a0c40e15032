/*
 * Starts MainActivity under Robolectric and checks that its content view is an OGLView and that
 * the path and a resume reach the native side. Those lines come from the GL thread, so the test
 * awaits them.
 */
package com.bluegnc.chickenrevolution2;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.framework.Lines;
import com.framework.OGLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startShowsTheGameViewAndHandsNativeItsPath() throws Exception
	{
		Lines.clear();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof OGLView);
		Lines.await("nativeSetPath " + activity.getPackageResourcePath());
		Lines.await("nativeResume");
	}
}
