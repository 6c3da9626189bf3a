/*
 * Drives the launcher through its lifecycle under Robolectric and checks what reaches JNILib: the
 * handlers and paths set on start, the pausing of the world, accelerometer and soft keyboard, and
 * saving and unloading. It also covers the engine's queries, tilt filtering and hot links.
 * Engine.start resets the world flags and the captured output, so each test reads only its own
 * lines. The test plays the GL thread itself by calling the renderer's surface and frame methods.
 */
package com.melnovex.HdOv25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.melnovex.JNILib;
import com.melnovex.HdOv25.HdO3Musketeers.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppDelegateTest {

	@Test
	public void launcherStartsTheGame() {
		// The launcher runs from the app's own package; the next test shows that AppDelegate run
		// directly shows an error instead.
		MainActivity activity = Engine.start().get();
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof AppRendererView);
		assertSame(activity, JNILib.HOTLINKS_HANDLER);
		assertSame(activity, JNILib.ACCELEROMETER_HANDLER);
		assertSame(activity.getWindow(), JNILib.window);
		assertEquals(activity.getApplicationInfo().sourceDir, JNILib.apkFilePath);

		// The GL thread's part: the first surface change loads the world, then a frame is drawn.
		Engine.renderer().onSurfaceChanged(null, 800, 480);
		Engine.renderer().onDrawFrame(null);
		assertTrue(Engine.said().contains("engine: LoadWorld 800 480 "));
		assertTrue(Engine.said().contains("engine: RenderWorld"));
	}

	@Test
	public void appDelegateOutsideTheAppsPackageShowsTheExitMessage() {
		// Reset by hand because this test does not go through Engine.start.
		JNILib.world_loaded = 0;
		Robolectric.buildActivity(AppDelegate.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("The installation is incorrect.\n\nThe application will now exit.", shadowOf(dialog).getMessage());
	}

	@Test
	public void pauseResumeSaveAndDestroy() {
		// Added before start, as Engine.addAccelerometer asks, so that the resume below can be
		// seen to restart listening.
		Engine.addAccelerometer();
		ActivityController<MainActivity> controller = Engine.start();
		Engine.renderer().onSurfaceChanged(null, 800, 480);
		// Shown first so the pause can be seen to hide it.
		JNILib.showSoftKeyboard(true);

		controller.pause();
		assertEquals(1, JNILib.world_paused);
		assertFalse(AccelerometerManager.isListening());
		assertFalse(shadowOf(controller.get().getSystemService(InputMethodManager.class)).isSoftInputVisible());
		controller.resume();
		assertEquals(0, JNILib.world_paused);
		assertTrue(AccelerometerManager.isListening());

		controller.saveInstanceState(new Bundle());
		assertTrue(Engine.said().contains("engine: OnSaveDatas"));
		controller.pause().stop().destroy();
		assertEquals(0, JNILib.world_loaded);
		// Counting split pieces checks that UnloadWorld was heard exactly once over pause, stop
		// and destroy: n occurrences give n + 1 pieces, and the limit -1 keeps trailing empty
		// pieces, so a match at the very end still counts.
		assertEquals(1, Engine.said().split("engine: UnloadWorld", -1).length - 1);
	}

	@Test
	public void queriesForTheEngine() {
		MainActivity activity = Engine.start().get();
		assertEquals(Build.VERSION.SDK_INT, JNILib.getSdkVersion());
		// The document directory is handed over with a trailing slash.
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/", JNILib.getDocumentDirectory());
		assertSame(activity.getAssets(), JNILib.getAssetManager());
		assertEquals(Locale.getDefault().getLanguage(), JNILib.getLanguage());
	}

	@Test
	public void tiltIsFilteredScaledAndHandedToTheEngine() {
		Sensor sensor = Engine.addAccelerometer();
		ActivityController<MainActivity> controller = Engine.start();
		assertTrue(AccelerometerManager.isListening());
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);

		// From rest, a reading of (10, 5) filters to (4, 2) and scales to (-0.8, -0.4); rotation 0 swaps x and y.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {10, 5, 0}).build());
		assertEquals(-0.4f, JNILib.tilt_x, 1e-6f);
		assertEquals(-0.8f, JNILib.tilt_y, 1e-6f);
		// The stored tilt reaches the engine only on a frame drawn after the world has loaded.
		Engine.renderer().onSurfaceChanged(null, 800, 480);
		Engine.renderer().onDrawFrame(null);
		assertTrue(Engine.said().contains("engine: SetTilt -0.4 -0.8 "));

		controller.pause();
		assertFalse(AccelerometerManager.isListening());
	}

	@Test
	public void withoutAnAccelerometerNothingListens() {
		// The listening state is static, so it is cleared first; the assertion then sees only what
		// this start does.
		AccelerometerManager.stopListening();
		Engine.start();
		assertFalse(AccelerometerManager.isListening());
	}

	@Test
	public void hotLinksOpenWellFormedUrls() {
		MainActivity activity = Engine.start().get();
		assertTrue(JNILib.onHotLinks("http://localhost/news"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost/news", intent.getDataString());

		// getNextStartedActivity takes the intent off the list, so the null below means the bad
		// url started nothing new.
		assertFalse(JNILib.onHotLinks("not a url"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
