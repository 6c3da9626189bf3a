package com.melnovex.HdOv25;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/** This class encapsulates the scaffolding for offloading sensor data
 * collection to {@link AccelerometerListener}. It allows activities to
 * just react on events, with the raw values low-pass filtered and scaled
 * before they are delivered.
 */
public class AccelerometerManager {
	/** Accuracy configuration */
	private static float INCLINAISION_FACTOR = -0.2f;
	/**
	 * Weight of the newest sample in the low-pass filter; 0.4 keeps 60% of the previous filtered
	 * value each event.
	 */
	private static float ACCELERATOR_FACTOR = 0.4f;

	private static Sensor sensor;
	private static SensorManager sensorManager;
	private static AccelerometerListener listener;

	/** indicates whether or not Accelerometer Sensor is supported */
	private static Boolean supported = false;
	/** indicates whether or not Accelerometer Sensor is running */
	private static boolean running = false;

	/**
	 * Returns true if the manager is listening to orientation changes
	 */
	public static boolean isListening() {
		return running;
	}

	/**
	 * Returns true if at least one Accelerometer sensor is available
	 */
	public static boolean isSupported() {
		// The sensor list is queried only until support is found; a false result is retried on
		// every call, and nothing is cached while no context is set.
		if (supported == false)
		{
		if (AppDelegate.getContext() != null) {
			sensorManager = (SensorManager) AppDelegate.getContext().getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> sensors;
			sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			supported = sensors.size() > 0;
		}
		}
		return supported;
	}

	/**
	 * Unregisters listeners and stop listening
	 */
	public static void stopListening() {
      // Cleared before unregistering so isListening reports false even if unregistering throws.
      running = false;

      try {
         if (sensorManager != null && sensorEventListener != null) {
        	 sensorManager.unregisterListener(sensorEventListener);
         }
      } catch (Exception e) {}
	}
	
	/**
	 * Registers a listener and start listening
	 * @param listener
	 *             callback for accelerometer events
	 */
	public static void startListening(AccelerometerListener listener) {
		List<Sensor> accelerometerSensors;
		
		sensorManager = (SensorManager) AppDelegate.getContext().getSystemService(Context.SENSOR_SERVICE);
        
		accelerometerSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (accelerometerSensors.size() > 0) {
           // Only the first accelerometer is used. The listener is stored only when a sensor
           // exists, so with none the previous listener stays in place.
           sensor = accelerometerSensors.get(0);
           running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
           AccelerometerManager.listener = listener;
        }
	}
	
	/**
	 * Listener registred in the {@link AccelerometerManager}
	 */

	private static SensorEventListener sensorEventListener = new SensorEventListener() {

		private float accX = 0, accY = 0, accZ = 0;

		public void onSensorChanged(SensorEvent event) {
			// Exponential smoothing: with factor 0.4, a previous value of 0 and a reading of 10
			// give 4, then 6.4 on the next identical reading.
			accX = (event.values[0] * ACCELERATOR_FACTOR) + (accX * (1.0f - ACCELERATOR_FACTOR));
			accY = (event.values[1] * ACCELERATOR_FACTOR) + (accY * (1.0f - ACCELERATOR_FACTOR));
			
			// accZ is never updated, so the z value delivered is always 0. Every axis is
			// multiplied by -0.2, so a filtered 5 arrives as -1.
			listener.onAccelerationChanged(accX * INCLINAISION_FACTOR, accY * INCLINAISION_FACTOR, accZ * INCLINAISION_FACTOR );
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

	};
}
