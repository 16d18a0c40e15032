/*
 * Checks OGLView and its OGLRenderer through the lines the native side prints: init at the display
 * size, frame pacing, touches, keys, and pause and resume, including holding the resume until the
 * device is unlocked. Input and lifecycle events run on the GL thread, so each test waits for
 * glThreadDone before it reads Lines.
 */
package com.framework;

import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bluegnc.chickenrevolution2.MainActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OGLViewTest
{
	private ActivityController<MainActivity> controller;
	private OGLView view;
	private OGLRenderer renderer;

	@Before
	public void launch() throws Exception
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		view = (OGLView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// The renderer is read by reflection because the view doesn't expose it.
		renderer = ReflectionHelpers.getField(view, "renderer");
		// Waiting for the work that setup queued keeps its lines out of Lines once it is cleared.
		glThreadDone();
		Lines.clear();
	}

	/** Returns once the GL thread has run everything queued before. */
	private void glThreadDone() throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(done::countDown);
		// The test fails if the GL thread doesn't reach the latch within five seconds.
		assertTrue(done.await(5, SECONDS));
	}

	@Test
	public void rendererInitsAtDisplaySizeAndSleepsTwiceTheShortfallOfAnEarlyFrame() throws Exception
	{
		DisplayMetrics dm = new DisplayMetrics();
		controller.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Called directly with null GL objects; init must report the display's width and height in
		// pixels.
		renderer.onSurfaceCreated(null, null);
		Lines.await("nativeInit " + dm.widthPixels + " " + dm.heightPixels);

		// Sets a frame interval of 0.1 s, and the finally block restores 1/30 so other tests keep
		// the normal pace.
		OGLRenderer.setInterval(0.1);
		try
		{
			view.onSizeChanged(1, 1, 0, 0);
			long start = System.nanoTime();
			renderer.onDrawFrame(null);
			// Dividing nanoseconds by 1e8 measures in units of 0.1 s, one interval. The first
			// frame should take about 2 intervals (0.2 s, within 0.04 s); the frame right after
			// should take under 0.3 (0.03 s).
			double early = (System.nanoTime() - start) / 1e8;
			start = System.nanoTime();
			renderer.onDrawFrame(null);
			double late = (System.nanoTime() - start) / 1e8;
			assertEquals(2.0, early, 0.4);
			assertTrue(late < 0.3);
		}
		finally
		{
			OGLRenderer.setInterval(1 / 30.0);
		}
		assertTrue(Lines.has("nativeDraw"));
	}

	/** Pointer i has the id 5 + 2 * i, at xy[2 * i], xy[2 * i + 1]. */
	private static MotionEvent touch(int action, float... xy)
	{
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for( int i = 0; i < count; ++i )
		{
			props[i] = new MotionEvent.PointerProperties();
			// Ids 5 and 7 differ from the pointer indexes 0 and 1, so the expected lines show that
			// ids, not indexes, reach native.
			props[i].id = 5 + 2 * i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The arguments are down and event times of 0, no meta state, x and y precision of 1, and
		// zero for device, edge flags, source and flags.
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachNativeWithIdsPositionsAndCount() throws Exception
	{
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// The second pointer goes down at index 1, which is shifted into the action's
		// pointer-index bits.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 11, 21, 32, 42));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 13, 23));
		glThreadDone();

		// Begin and end lines give the pointer's id, x, y and the pointer count. Move and cancel
		// give the count and then id:x,y for every pointer.
		for( String line : new String[] { "nativeTouchBegin 5 10.0 20.0 1", "nativeTouchBegin 7 30.0 40.0 2",
				"nativeTouchMove 2 5:11.0,21.0 7:31.0,41.0", "nativeTouchEnd 7 32.0 42.0 2",
				"nativeTouchEnd 5 12.0 22.0 1", "nativeTouchCancel 1 5:13.0,23.0" } )
			assertTrue(line, Lines.has(line));
	}

	@Test
	public void backReachesNativeAndIsConsumedOtherKeysDoNot() throws Exception
	{
		// A key other than back is not consumed and never reaches native.
		assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		glThreadDone();

		assertTrue(Lines.has("nativeKeyDown " + KeyEvent.KEYCODE_BACK));
		assertFalse(Lines.has("nativeKeyDown " + KeyEvent.KEYCODE_A));
	}

	@Test
	public void pauseAndResumeReachNativeAndResumeWaitsForTheUnlock() throws Exception
	{
		controller.pause();
		glThreadDone();
		assertTrue(Lines.has("nativePause"));
		controller.resume();
		glThreadDone();
		assertTrue(Lines.has("nativeResume"));

		controller.pause();
		// Restricted input mode makes the keyguard count as locked, so this resume must not send
		// nativeResume.
		shadowOf(controller.get().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		Lines.clear();
		controller.resume();
		glThreadDone();
		assertFalse(Lines.has("nativeResume"));

		Intent unlock = new Intent(Intent.ACTION_USER_PRESENT);
		// The user-present broadcast stands for the unlock; idling runs the receiver, which queues
		// the held resume.
		controller.get().sendBroadcast(unlock);
		shadowOf(Looper.getMainLooper()).idle();
		glThreadDone();
		assertTrue(Lines.has("nativeResume"));
		// After it is used, the unlock receiver is no longer registered.
		assertTrue(shadowOf(controller.get().getApplication()).getReceiversForIntent(unlock).isEmpty());
	}
}
