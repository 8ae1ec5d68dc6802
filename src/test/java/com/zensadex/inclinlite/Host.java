package com.zensadex.inclinlite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.gmail.ojvdroid.navigator.Converter;
import com.gmail.oleg.j.v.fileexplorer.Explorer;
import com.gmail.oleg.j.v.sensors.Sensors;
import com.zensadex.util.IabHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Plays the host's part for MainActivity: a mounted SD card, granted permissions, sensors, GPS. */
class Host {
	static final String MODELS = Explorer.EXT_DIR + "/data/inclinometer/";
	static final String TONE = "content://media/internal/audio/media/";
	static ActivityController<MainActivity> controller;

	/** Prepares a device as on first start and starts MainActivity, waiting for the gauges' images. */
	static MainActivity start() throws Exception {
		prepare();
		return launch();
	}

	static MainActivity launch() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		waitFor(() -> car(a, R.id.container_1) != null && car(a, R.id.container_2) != null);
		return a;
	}

	static void prepare() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.VIBRATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ShadowSensorManager sm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		sm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The ringtones that the tests pick: playable media at a volume above zero.
		for (String uri : new String[] { TONE + 7, TONE + 8 })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(uri)), new ShadowMediaPlayer.MediaInfo(100, 0));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		for (int stream = 0; stream < 11; stream++) audio.setStreamVolume(stream, 5, 0);
		// The app's singletons outlive a test in Robolectric's sandbox: a new device starts without them.
		for (Class<?> c : new Class<?>[] { Set.class, Explorer.class, Sensors.class, Navi.class, Converter.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		delete(new File(Explorer.EXT_DIR + "/data"));
		prefs().clear().commit();
		((java.util.Set<?>) field(null, IabHelper.class, "recorded")).clear();
	}

	/** The stored preferences, before a start. */
	static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Whether the SoundManager's ringtone (ring_max or ring_spd) is playing. */
	static boolean ringing(MainActivity a, String ring) {
		Ringtone r = (Ringtone) field(field(a, "sm"), ring);
		return r != null && r.isPlaying();
	}

	/** Taps a view and lets the main looper run. */
	static void tap(View v) throws InterruptedException {
		v.performClick();
		idle();
	}

	/** Lets the main looper and the app's background work run for a few rounds. */
	static void idle() throws InterruptedException {
		waitFor(() -> false, 5);
	}

	/** The dialog that MainActivity shows for pos, once the fragment manager has shown it. */
	@SuppressWarnings("unchecked")
	static <T extends DialogFragment> T dialog(MainActivity a, int pos) throws InterruptedException {
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dftag" + pos) != null);
		return (T) a.getSupportFragmentManager().findFragmentByTag("dftag" + pos);
	}

	static void delete(File f) {
		File[] list = f.listFiles();
		if (list != null) for (File c : list) delete(c);
		f.delete();
	}

	/** Runs the main looper, as a device does, until done or 10 s have passed. */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		return waitFor(done, 1000);
	}

	static boolean waitFor(BooleanSupplier done, int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			Thread.sleep(10);
		}
		return false;
	}

	static Object car(MainActivity a, int id) {
		return field(a.findViewById(id), "car");
	}

	static Object field(Object o, String name) {
		return field(o, o.getClass(), name);
	}

	static Object field(Object o, Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sends n accelerometer and magnetometer events, as a device held still. */
	static void tilt(float[] acc, int n) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < n; i++) {
			send(sm, Sensor.TYPE_ACCELEROMETER, acc);
			send(sm, Sensor.TYPE_MAGNETIC_FIELD, new float[] { -40f, 20f, 0f });
		}
	}

	private static void send(SensorManager sm, int type, float[] values) {
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(type)).setValues(values.clone()).build());
	}
}
