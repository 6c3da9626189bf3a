package com.melnovex.HdOv25;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.melnovex.JNILib;
import com.melnovex.HdOv25.HdO3Musketeers.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** Starts the launcher as the host does, and hears what reaches the engine stand-in on System.out. */
public final class Engine {
	private static final ByteArrayOutputStream heard = new ByteArrayOutputStream();
	private static PrintStream console;

	/** The launcher, set up on a fresh world; the output heard starts from here. */
	public static ActivityController<MainActivity> start() {
		// System.out is wrapped only once; later starts reuse the wrapper, so output is not
		// doubled.
		if (console == null) {
			console = System.out;
			// Every byte still reaches the console, and a copy is kept for said().
			System.setOut(new PrintStream(new OutputStream() {
				public void write(int b) {
					console.write(b);
					heard.write(b);
				}
			}, true));
		}
		// Output from earlier tests is discarded.
		heard.reset();
		JNILib.world_loaded = 0;
		JNILib.world_paused = 0;
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Gives the host an accelerometer; call it before start. */
	public static Sensor addAccelerometer() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		return sensor;
	}

	/** The renderer that AppRendererView created, for the GL thread's part. */
	static AppRenderer renderer() {
		// The renderer is registered as JNILib's HTTP handler, so it is found there.
		return (AppRenderer) JNILib.HTTP_HANDLER;
	}

	public static String said() {
		return heard.toString();
	}

	/** Waits up to five seconds for a line from another thread. */
	public static boolean heard(String line) throws InterruptedException {
		// 100 tries 50 ms apart give the five seconds.
		for (int i = 0; i < 100 && !said().contains(line); i++) {
			Thread.sleep(50);
		}
		return said().contains(line);
	}
}
