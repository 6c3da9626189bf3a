package com.melnovex.HdOv25;

/**
 * Receives the filtered and scaled accelerometer values from {@link AccelerometerManager}.
 */
public interface AccelerometerListener {
	/**
	 * x and y may already be swapped by screen rotation.
	 */
	public void onAccelerationChanged(float x, float y, float z);
}
