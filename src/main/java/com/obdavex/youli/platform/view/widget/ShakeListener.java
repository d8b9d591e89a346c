/*
 * Detects a sharp movement while the phone's z acceleration is negative and calls
 * OnShakeListener.onShake. The constructor registers for accelerometer and magnetic field events
 * at game rate; onSensorChanged throttles events, measures the change in acceleration since the
 * previous reading and a tilt angle from the y axis, and fires when both pass their limits. stop
 * unregisters from every sensor.
 */
package com.obdavex.youli.platform.view.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obdavex.youli.platform.help.FYLogUtils;

public class ShakeListener implements SensorEventListener {

	/**
	 * Compared with the scaled speed below: change magnitude divided by elapsed milliseconds,
	 * times 10000.
	 */
	private static final int SPEED_SHRESHOLD = 500;
	/**
	 * Minimum milliseconds between handled events; both sensors share one timestamp, so a magnetic
	 * event can cause the next accelerometer event to be dropped.
	 */
	private static final int UPTATE_INTERVAL_TIME = 200;
	private SensorManager sensorManager;
	private Sensor acc_sensor;
	private Sensor mag_sensor;

	private OnShakeListener onShakeListener;
	private Context context;
	private long lastUpdateTime;

	private float lastX;
	private float lastY;
	private float lastZ;
	private Boolean isup = false;

	float[] r = new float[9];
	float[] values = new float[3];

	private double angle = 0.0;
	private double ratioY;

	float[] accValues = new float[3];
	float[] magValues = new float[3];

	public ShakeListener(Context c) {

		context = c;
		// Registration happens on construction; start is needed again only after stop.
		start();

	}

	public void start() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			acc_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mag_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		}
		// Without an accelerometer nothing is registered and no shake is reported.
		if (acc_sensor != null) {

			sensorManager.registerListener(this, acc_sensor, SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this, mag_sensor, SensorManager.SENSOR_DELAY_GAME);

		}

	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {

		onShakeListener = listener;

	}

	public interface OnShakeListener {

		public void onShake();

	}

	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;

		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		// lastUpdateTime starts at 0, so the first event always passes; its interval is the whole
		// clock value, making its speed near zero.
		this.lastUpdateTime = currentUpdateTime;
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			this.accValues = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			this.magValues = event.values.clone();
		}
		// Result is written into r and values on every handled event.
		SensorManager.getRotationMatrix(this.r, null, this.accValues, this.magValues); // 计算旋转矩阵
		SensorManager.getOrientation(this.r, this.values);

		float x = this.accValues[0];
		float y = this.accValues[1];
		float z = this.accValues[2];
		// For a magnetic event accValues is unchanged, so these deltas are 0 and no shake fires.
		float accdeltaX = x - lastX;
		float accdeltaY = y - lastY;
		float accdeltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;

		// y over 9.81, clamped to [-1, 1] so acos stays defined; for y = -5 the ratio is about
		// -0.51, acos gives about 120.6 degrees, and a negative z turns it into -120.6, inside the
		// trigger range.
		this.ratioY = this.accValues[1] / SensorManager.GRAVITY_EARTH; // 计算手机的角度
		if (this.ratioY > 1) {
			this.ratioY = 1;
		}
		if (this.ratioY < -1) {
			this.ratioY = -1;
		}
		angle = Math.toDegrees(Math.acos(ratioY)); // 输出手机的角度
		if (this.accValues[2] < 0.0f) {
			angle = -angle;
		}
		// Example: a change of 12 m/s² over 200 ms gives 12 / 200 * 10000 = 600, above the 500
		// threshold.
		double speed = Math.sqrt(accdeltaX * accdeltaX + accdeltaY * accdeltaY + accdeltaZ * accdeltaZ) / timeInterval * 10000;
		if (speed > SPEED_SHRESHOLD && angle < -70 && angle > -190 && this.accValues[2] < 0.0f) {
			FYLogUtils.d(this.angle + "angles" + speed + "speed" + this.accValues[2] + "lastUpdateTime" + lastUpdateTime + "---" + this.accValues[1]);
			// setOnShakeListener must be called before the device can meet these conditions, since
			// onShake is invoked without a null check.
			onShakeListener.onShake();
		}

	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public Boolean getIsup() {
		return isup;
	}

	public void setIsup(Boolean isup) {
		this.isup = isup;
	}

}
