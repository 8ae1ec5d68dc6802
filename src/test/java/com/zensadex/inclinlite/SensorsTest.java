/*
 * Checks the sensors library's public calls under Robolectric. The first test runs the Filter on
 * its own. The second feeds the Sensors singleton accelerometer and magnetometer events through
 * Host, with this test as its orientation listener storing each axis in xyz. The last test checks
 * sensor lookup by name.
 */
package com.zensadex.inclinlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.gmail.oleg.j.v.sensors.Filter;
import com.gmail.oleg.j.v.sensors.Sensors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 20: the sensors library's public calls. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest implements Sensors.OnOrientationChangeListener {
	static final float G = 9.81f;
	private final float[] xyz = new float[3];
	private SensorManager sm;
	private Sensors sensors;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensors = Sensors.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void filterTakesTheMedianThenTheAverage() {
		Filter f = new Filter();
		f.setArrSizes(11, 1, 0.01f);
		float out = 0;
		// Feeds 0.11 down to 0.01, and the median of the 11 is 0.06, which comes back in degrees.
		for (int i = 11; i >= 1; i--) out = f.filterValue(i / 100f);
		assertEquals(Math.toDegrees(0.06), out, 1e-3);
		f.setArrSizes(1, 4, 0.01f);
		f.filterValue(0.04f);
		// The average window of 4 still holds two zeros, so (0 + 0 + 0.04 + 0.04) / 4 = 0.02.
		assertEquals(Math.toDegrees(0.02), f.filterValue(0.04f), 1e-3);
	}

	@Test
	public void orientationInDegreesAtTheChosenRateFilteredOrNotAndSwapped() {
		sensors.orientationOn();
		sensors.setOnOrientationChangeListener(this);
		sensors.setNewFilter(0, 0, 0f);
		sensors.setDelay(sensors.FAST); // keeps the filter that was set
		assertEquals(SensorManager.SENSOR_DELAY_FASTEST, Host.field(sensors, "orn_delay"));
		assertTrue(shadowOf(sm).hasListener(sensors, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
		// Gravity tilted 20° about x gives y = g·cos20° and z = g·sin20°, which the test expects
		// as 20° on Y and 0° on Z.
		float[] acc = { 0f, G * (float) Math.cos(Math.toRadians(20)), G * (float) Math.sin(Math.toRadians(20)) };
		Host.tilt(acc, 1);
		assertArrayEquals(new float[] { 20f, 0f }, Arrays.copyOfRange(xyz, 1, 3), 1e-3f);
		sensors.setNewFilter(3, 2, 0.01f);
		Host.tilt(acc, 1); // an accelerometer and a magnetometer event
		assertEquals(10f, xyz[1], 1e-3f); // half of the average window still holds the start's zero
		Host.tilt(acc, 2);
		assertEquals(20f, xyz[1], 1e-3f);
		sensors.setSwap(true);
		Host.tilt(acc, 1);
		// With swap on, the Y and Z outputs trade places.
		assertArrayEquals(new float[] { 0f, 20f }, Arrays.copyOfRange(xyz, 1, 3), 1e-3f);
		sensors.stop();
		// stop must leave no sensor registered to this object.
		assertFalse(shadowOf(sm).hasListener(sensors));
	}

	@Test
	public void sensorCheckAndList() {
		shadowOf(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setName("Accelerometer");
		assertTrue(sensors.checkSensor("Accelerometer"));
		assertFalse(sensors.checkSensor("Gyroscope"));
		// The count is of the sensors present on the device Host prepared.
		assertEquals(2, sensors.getAllSensors().size());
	}

	public void onChangeX(float degrees) { xyz[0] = degrees; }
	public void onChangeY(float degrees) { xyz[1] = degrees; }
	public void onChangeZ(float degrees) { xyz[2] = degrees; }
}
