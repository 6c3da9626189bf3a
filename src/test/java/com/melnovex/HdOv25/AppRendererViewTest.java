/*
 * Checks how the view's renderer and input handlers feed the engine. The world loads on the first
 * surface change, and later changes resize it unless paused. Each frame drains queued touches in
 * order, sends the tilt and renders, but only once the world is loaded and not paused. Touches map
 * to finger slots, keys are translated before reaching the engine, and the soft keyboard toggles.
 * touch builds motion events, and queued reads and clears the touch queue.
 */
package com.melnovex.HdOv25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.melnovex.JNILib;
import com.melnovex.MotionEventEx;
import com.melnovex.HdOv25.HdO3Musketeers.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game loop and input, with the test doing the GL thread's part on the view's own renderer. */
@RunWith(RobolectricTestRunner.class)
public class AppRendererViewTest {

	@Test
	public void worldLoadsOnceThenResizesButNotWhilePaused() {
		ActivityController<MainActivity> controller = Engine.start();
		Engine.renderer().onSurfaceChanged(null, 800, 480);
		// Only the first surface change loads the world; the second is passed on as a resize.
		assertEquals(1, JNILib.world_loaded);
		Engine.renderer().onSurfaceChanged(null, 480, 800);
		assertTrue(Engine.said().contains("engine: OnSurfaceChanged 480 800"));

		controller.pause();
		Engine.renderer().onSurfaceChanged(null, 320, 240);
		// While paused, the size change is not passed on at all.
		assertFalse(Engine.said().contains("320 240"));
	}

	@Test
	public void frameDrainsTouchesInOrderTiltsThenRenders() {
		Engine.addAccelerometer();
		ActivityController<MainActivity> controller = Engine.start();
		JNILib.motion_touch_list.clear();
		JNILib.motion_touch_list.add(new MotionEventEx(1, 10, 20, 0, 1));
		JNILib.motion_touch_list.add(new MotionEventEx(3, 11, 21, 0, 1));
		JNILib.SaveTilt(1, 2, 3);
		Engine.renderer().onDrawFrame(null);
		// Before any surface change the world is not loaded, so the frame says nothing and the
		// queue is kept.
		assertEquals("", Engine.said());

		Engine.renderer().onSurfaceChanged(null, 800, 480);
		Engine.renderer().onDrawFrame(null);
		assertTrue(JNILib.motion_touch_list.isEmpty());
		assertTrue(Engine.said().endsWith("engine: IncomingOSMessage 1 10 20 0 1\nengine: IncomingOSMessage 3 11 21 0 1\n"
				+ "engine: SetTilt 1 2 3\nengine: RenderWorld\n"));

		controller.pause();
		JNILib.motion_touch_list.add(new MotionEventEx(1, 10, 20, 0, 1));
		Engine.renderer().onDrawFrame(null);
		// While paused, the frame leaves the queue alone, so the touch waits for a later frame.
		assertEquals(1, JNILib.motion_touch_list.size());
	}

	@Test
	public void touchesTakeFingerSlots() {
		Engine.start();
		// The view registers itself as JNILib's keyboard handler, which is how the test reaches
		// it.
		AppRendererView view = (AppRendererView) JNILib.KEYBORAD_HANDLER;
		// touch_address and touch_down are static and shared between tests, so both are reset to
		// the state this test expects.
		Arrays.fill(JNILib.touch_address, 255);
		Arrays.fill(JNILib.touch_down, false);
		JNILib.motion_touch_list.clear();
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// Before the world is loaded, touches are not queued.
		assertEquals("[]", queued());

		JNILib.world_loaded = 1;
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 25));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 15, 25));
		// Each entry reads event x y slot: down, move and up become events 1, 2 and 3, all in slot
		// 0.
		assertEquals("[1 10 20 0, 2 15 25 0, 3 15 25 0]", queued());

		// A second finger takes slot 1; a third finds no free slot and is dropped.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// The pointer index sits in the action's upper bits: ACTION_POINTER_INDEX_SHIFT is 8, so 1
		// << 8 added to ACTION_POINTER_DOWN (5) gives 0x105, pointer 1 going down.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40, 50, 60));
		assertEquals("[1 10 20 0, 1 30 40 1]", queued());
	}

	@Test
	public void backAndUnknownKeysReachTheEngineOnTheGlThread() throws InterruptedException {
		Engine.start();
		AppRendererView view = (AppRendererView) JNILib.KEYBORAD_HANDLER;
		// An unhandled key returns false, leaving it to the system's default handling; back is
		// consumed.
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back is delivered on the GL thread, so the test polls with Engine.heard before comparing
		// the whole output.
		assertTrue(Engine.heard("engine: OnKeyboard 8"));
		assertEquals("engine: OnKeyboard 8\n", Engine.said());
	}

	@Test
	public void keysAreTranslatedForTheEngine() {
		Engine.start();
		int[] codes = {KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_A};
		for (int code : codes) {
			JNILib.queueKeyEvent(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		}
		// Enter and search both become 10, delete and left shift both become 8, and A becomes 97.
		assertEquals("engine: OnKeyboard 10\nengine: OnKeyboard 10\nengine: OnKeyboard 8\nengine: OnKeyboard 8\n"
				+ "engine: OnKeyboard 97\n", Engine.said());
	}

	@Test
	public void softKeyboardShowsAndHides() {
		MainActivity activity = Engine.start().get();
		InputMethodManager input = activity.getSystemService(InputMethodManager.class);
		JNILib.showSoftKeyboard(true);
		assertTrue(shadowOf(input).isSoftInputVisible());
		JNILib.showSoftKeyboard(false);
		assertFalse(shadowOf(input).isSoftInputVisible());
	}

	/** One event with a pointer, ids 0, 1, ..., at each (x, y) given. */
	private static MotionEvent touch(int action, float... xy) {
		// xy holds x, y pairs; integer division drops an odd trailing value.
		int count = xy.length / 2;
		int[] ids = new int[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Both times are 0, meta state, device, edge flags, source and flags are 0, and x and y
		// precision are 1.
		return MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The queued touches as "event x y slot", taken off the queue. */
	private static String queued() {
		List<String> events = new ArrayList<String>();
		for (MotionEventEx event : JNILib.motion_touch_list) {
			// Coordinates are cut to ints so the expected strings stay short.
			events.add(event.event + " " + (int) event.x + " " + (int) event.y + " " + event.index);
		}
		// Clearing lets each check see only the touches queued since the last one.
		JNILib.motion_touch_list.clear();
		return events.toString();
	}
}
