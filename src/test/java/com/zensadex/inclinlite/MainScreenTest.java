/*
 * Drives MainActivity's main screen on a fresh device per test. It covers the gauges and grade
 * under simulated accelerometer and magnetometer events, limits set by dragging a gauge, the
 * warning image, sound and vibration, GPS speed and bearing, the speed limit dialog and the ways
 * pro gets enabled. pitch and roll build gravity vectors for Host.tilt, drag sends touches to a
 * gauge and drive posts a GPS location. Tests that need stored preferences call Host.prepare, put
 * them, then call Host.launch, since prepare clears them.
 */
package com.zensadex.inclinlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gmail.oleg.j.v.fileexplorer.Explorer;
import com.zensadex.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 2 to 9 and 17: the main screen, driven from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	static final float G = 9.81f;

	/** Gravity of a device tilted forward by deg (the pitch) or sideways by deg (the roll). */
	static float[] pitch(double deg) {
		// The vector keeps length G; pitch(20) gives about {0, 9.22, 3.36}.
		return new float[] { 0f, G * (float) Math.cos(Math.toRadians(deg)), G * (float) Math.sin(Math.toRadians(deg)) };
	}

	static float[] roll(double deg) {
		// roll(10) gives about {1.70, 9.66, 0}; z is zero, so a roll carries no pitch.
		return new float[] { G * (float) Math.sin(Math.toRadians(deg)), G * (float) Math.cos(Math.toRadians(deg)), 0f };
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static float angle(MainActivity a, int id) {
		// img_degrees is the angle the gauge currently draws.
		return ((ViewContainer) a.findViewById(id)).img_degrees;
	}

	/** A drag on a gauge's right (max) or left (min) half to the angle deg; run between move and up. */
	static void drag(ViewContainer v, int deg, boolean right, Runnable whileDragging) {
		// cx stands for both coordinates of the centre, and the drag runs on a circle of 80 % of
		// it.
		float c = (Float) Host.field(v, "cx"), r = c * 0.8f, side = right ? 1 : -1;
		double rad = Math.toRadians(deg + 0.5);
		// The down lands 5 px to the chosen side of the top of that circle, which picks the max or
		// the min half.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c + side * 5, c - r, 0));
		// The angle runs from the top, clockwise on the right and mirrored on the left; deg 20 on
		// the right moves to about (c + 0.35 r, c - 0.94 r).
		float x = c + side * r * (float) Math.sin(rad), y = c - r * (float) Math.cos(rad);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
		// Checks that must see the limits while the finger is still down run here.
		whileDragging.run();
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	static int[] limits(MainActivity a, int id) {
		// maxmin holds max at index 0 and min at index 1, as the expected pairs below show.
		return (int[]) Host.field(a.findViewById(id), "maxmin");
	}

	@Test
	public void tiltTurnsTheGaugesAndShowsGradeArrowAndHeading() throws Exception {
		MainActivity a = Host.start();
		// Forty events let the filter settle; a single event after a change is held back by the
		// median, as checked below.
		Host.tilt(roll(10), 40);
		assertEquals(-10f, angle(a, R.id.container_1), 0.01f); // back view: the roll
		assertEquals(0f, angle(a, R.id.container_2), 0.01f);
		// The magnetometer values that Host.tilt sends give a heading of 90 degrees.
		assertEquals("90\u00b0", text(a, R.id.text_dir));
		assertEquals(90f, (Float) Host.field(a.findViewById(R.id.view_compass), "dir_val"), 0.5f);
		Host.tilt(pitch(20), 1);
		assertEquals(0f, angle(a, R.id.container_2), 0.01f); // the filter's median still holds the level
		Host.tilt(pitch(20), 40);
		assertEquals(-20f, angle(a, R.id.container_2), 0.01f); // left view: the pitch, mirrored
		// The grade is the tangent: tan 20° is about 0.364, shown as 36%.
		assertEquals("36%", text(a, R.id.text_percent));
		assertEquals(ViewPercent.DN, Host.field(a.findViewById(R.id.view_percent), "updn"));
		// The same slope backwards keeps 36% and flips the arrow from down to up.
		Host.tilt(pitch(-20), 40);
		assertEquals("36%", text(a, R.id.text_percent));
		assertEquals(ViewPercent.UP, Host.field(a.findViewById(R.id.view_percent), "updn"));
	}

	@Test
	public void longPressOnThePercentMakesTheCurrentAnglesTheZero() throws Exception {
		MainActivity a = Host.start();
		Host.tilt(pitch(20), 40);
		// The long press stores the current angles as the zero, with the pitch of 20 in slot 1.
		assertTrue(a.findViewById(R.id.view_percent).performLongClick());
		assertEquals(20f, Set.getFloatArray(AppConstants.PREF_NAME_ANGLES, 2)[1], 0.01f);
		Host.tilt(pitch(30), 40);
		// 30 less the stored 20 leaves 10, shown mirrored as -10; tan 10° is about 0.176, shown as
		// 17%, so the percent is cut, not rounded.
		assertEquals(-10f, angle(a, R.id.container_2), 0.05f);
		assertEquals("17%", text(a, R.id.text_percent));
		Host.tilt(roll(10), 40);
		// Now the roll is -10 and the pitch 0, and both are stored as the new zero.
		assertTrue(a.findViewById(R.id.text_percent).performLongClick());
		assertArrayEquals(new float[] { -10f, 0f }, Set.getFloatArray(AppConstants.PREF_NAME_ANGLES, 2), 0.05f);
		Host.tilt(roll(0), 40);
		// Level again, the back view shows 0 minus -10.
		assertEquals(10f, angle(a, R.id.container_1), 0.05f);
	}

	@Test
	public void beyondMaxShowsTheStopImageRingsAndVibrates() throws Exception {
		Host.prepare();
		// only the max ringtone chosen; vibration on
		Host.prefs().putBoolean(AppConstants.PREF_NAME_SOUND, true).putString(AppConstants.PREF_NAME_SOUND_MAX, Host.TONE + 7)
				.putBoolean(AppConstants.PREF_NAME_BOOL + 1, true).commit();
		MainActivity a = Host.launch();
		Host.controller.pause().resume();
		Host.tilt(pitch(30), 40);
		assertEquals(0, ((ViewContainer) a.findViewById(R.id.container_2)).warning); // free: min and max are both 35
		Host.tilt(pitch(40), 40);
		ViewContainer gauge = (ViewContainer) a.findViewById(R.id.container_2);
		// Past the max the warning is full, 255.
		assertEquals(255, gauge.warning);
		// The stop image's bounds match the gauge's measured width, though the image loads after
		// measuring.
		assertEquals(gauge.getMeasuredWidth(), gauge.stop.getBounds().width()); // the image loaded after the measure shows
		assertTrue(Host.waitFor(() -> Host.ringing(a, "ring_max")));
		Vibrator v = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(Host.waitFor(() -> shadowOf(v).getMilliseconds() == 50));
	}

	@Test
	public void betweenMinAndMaxFadesInTheStopImageAndTicksOnlyInThePro() throws Exception {
		MainActivity a = Host.start();
		// Calls the listener directly with max 35 and min 25.
		a.onMaxChanged(new int[] { 35, 25 }, 1, 1); // as a gauge reports limits kept from a pro version
		a.findViewById(R.id.img_snd).performClick();
		Host.tilt(pitch(30), 40);
		// Between min and max the warning is half, 128, in both runs.
		assertEquals(128, ((ViewContainer) a.findViewById(R.id.container_2)).warning);
		SoundPool pool = (SoundPool) Host.field(Host.field(a, "sm"), "sp");
		// A fixed sleep gives a tick the chance to play before the check that the free version
		// stayed silent.
		Thread.sleep(100);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.mid));

		Host.prepare();
		Host.prefs().putBoolean(AppConstants.PREF_NAME_BOOL_VER, true).putBoolean(AppConstants.PREF_NAME_SOUND, true).commit();
		MainActivity p = Host.launch();
		// The pro device starts with max 35 and min 25.
		assertArrayEquals(new int[] { 35, 25 }, limits(p, R.id.container_2));
		Host.tilt(pitch(30), 40);
		assertEquals(128, ((ViewContainer) p.findViewById(R.id.container_2)).warning);
		SoundPool proPool = (SoundPool) Host.field(Host.field(p, "sm"), "sp");
		assertTrue(Host.waitFor(() -> shadowOf(proPool).wasResourcePlayed(R.raw.mid)));
	}

	@Test
	public void dragSetsTheLimitsTheOtherGaugeFollowsAndFreeCollapsesMin() throws Exception {
		MainActivity a = Host.start();
		// both gauges on the same axis: back and front view
		a.onChangePreference(0, new int[] { 1, 1, 1, 0, 1, 1, 0, 2 }, new boolean[4]);
		ViewContainer one = a.findViewById(R.id.container_1);
		// While the min is dragged to 20, the other gauge already shows it.
		drag(one, 20, false, () -> assertArrayEquals(new int[] { 35, 20 }, limits(a, R.id.container_2)));
		assertEquals(a.getString(R.string.toast_pro), ShadowToast.getTextOfLatestToast());
		// On release the free version toasts and stores min equal to max.
		assertArrayEquals(new int[] { 35, 35 }, Set.getIntArray(AppConstants.PREF_NAME_MAXMIN_Z, 2));
		drag(one, 40, true, () -> { });
		assertArrayEquals(new int[] { 40, 40 }, Set.getIntArray(AppConstants.PREF_NAME_MAXMIN_Z, 2));
		// The third boolean, lock, is on; a drag then changes nothing.
		a.onChangePreference(0, new int[] { 1, 1, 1, 0, 1, 1, 0, 2 }, new boolean[] { false, false, true, false });
		drag(one, 10, true, () -> { });
		assertArrayEquals(new int[] { 40, 40 }, limits(a, R.id.container_1)); // locked

		Host.prepare();
		Host.prefs().putBoolean(AppConstants.PREF_NAME_BOOL_VER, true).commit();
		MainActivity p = Host.launch();
		// Clears the toasts from launch, so the null check below sees only this drag.
		ShadowToast.reset();
		drag(p.findViewById(R.id.container_2), 15, false, () -> { });
		assertArrayEquals(new int[] { 35, 15 }, Set.getIntArray(AppConstants.PREF_NAME_MAXMIN_Y, 2));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void soundButtonSwitchesSoundAndItsIconKeptOnPause() throws Exception {
		MainActivity a = Host.start();
		ImageButton snd = a.findViewById(R.id.img_snd);
		// Sound starts off on a fresh device; the icon is checked by its resource id.
		assertEquals(R.drawable.ic_sound_off, shadowOf(snd.getDrawable()).getCreatedFromResId());
		Host.tap(snd);
		assertEquals(R.drawable.ic_sound_on, shadowOf(snd.getDrawable()).getCreatedFromResId());
		Host.controller.pause();
		// Pausing stores the sound state.
		assertTrue(Set.getBooleans(AppConstants.PREF_NAME_SOUND));
		Host.controller.resume();
		Host.tap(snd);
		assertEquals(R.drawable.ic_sound_off, shadowOf(snd.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void soundDialogPicksRingtonesAndHandsThemToTheSoundManager() throws Exception {
		MainActivity a = Host.start();
		assertTrue(a.findViewById(R.id.img_snd).performLongClick());
		// A long press on the sound button opens dialog 6.
		DialogSound d = Host.dialog(a, 6);
		for (int[] pick : new int[][] { { R.id.button_sound_max, 7 }, { R.id.button_sound_spd, 8 } }) {
			Host.tap(d.getView().findViewById(pick[0]));
			// Each button starts the ringtone picker for a result; the result sent back picks TONE
			// plus 7 or 8, and the button label is expected to read that number.
			Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
			shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
					new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(Host.TONE + pick[1])));
			assertEquals(String.valueOf(pick[1]), ((Button) d.getView().findViewById(pick[0])).getText().toString());
		}
		d.setParams("", ""); // an empty title keeps the label
		assertEquals("7", ((Button) d.getView().findViewById(R.id.button_sound_max)).getText().toString());
		assertEquals(Host.TONE + 7, Set.getString(AppConstants.PREF_NAME_SOUND_MAX));
		assertEquals(Host.TONE + 8, Set.getString(AppConstants.PREF_NAME_SOUND_SPEED));
		Host.tap(d.getView().findViewById(R.id.button_sound_ok));
		// OK hands both chosen ringtones to the sound manager, which holds them in ring_max and
		// ring_spd.
		Object sm = Host.field(a, "sm");
		assertEquals(Uri.parse(Host.TONE + 7), ((Ringtone) Host.field(sm, "ring_max")).getUri());
		assertEquals(Uri.parse(Host.TONE + 8), ((Ringtone) Host.field(sm, "ring_spd")).getUri());
	}

	static void drive(float speed, float bearing) throws InterruptedException {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(48.1);
		l.setLongitude(11.5);
		l.setSpeed(speed);
		l.setBearing(bearing);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// After the location is posted, the looper runs so that the app handles it.
		Host.idle();
	}

	@Test
	public void gpsShowsSpeedFollowsBearingAndRingsOverTheLimit() throws Exception {
		Host.prepare();
		Host.prefs().putBoolean(AppConstants.PREF_NAME_SOUND, true).putString(AppConstants.PREF_NAME_SOUND_MAX, Host.TONE + 7)
				.putString(AppConstants.PREF_NAME_SOUND_SPEED, Host.TONE + 8).commit();
		MainActivity a = Host.launch();
		drive(20f, 180f);
		// 20 m/s times 3.6 is 72 km/h, shown in both the text and the speed gauge.
		assertEquals("72", text(a, R.id.text_speed));
		assertEquals(72, Host.field(a.findViewById(R.id.view_speed), "speed_val"));
		// The direction text follows the GPS bearing of 180 once a sensor event comes in.
		Host.tilt(roll(0), 1);
		assertEquals("180\u00b0", text(a, R.id.text_dir));
		assertFalse(Host.ringing(a, "ring_spd")); // a limit of 0 is none
		// A limit of 60 is below 72, so the next fix rings.
		a.onSpeedLimit(60);
		drive(20f, 180f);
		assertTrue(Host.waitFor(() -> Host.ringing(a, "ring_spd")));
		// 0.5 m/s is 1.8 km/h, and at that speed the heading comes from the compass again.
		drive(0.5f, 180f);
		Host.tilt(roll(0), 40);
		assertEquals("90\u00b0", text(a, R.id.text_dir)); // slow: the compass again
	}

	@Test
	public void speedLimitDialogKeepsTheChosenLimit() throws Exception {
		MainActivity a = Host.start();
		// A long press on the speed gauge opens dialog 3; speed_5 reads 80, and OK stores it.
		assertTrue(a.findViewById(R.id.view_speed).performLongClick());
		DialogSpeedLimit d = Host.dialog(a, 3);
		Host.tap(d.getView().findViewById(R.id.speed_5));
		assertEquals("80", ((Button) d.getView().findViewById(R.id.speed_5)).getText().toString());
		Host.tap(d.getView().findViewById(R.id.button_speed_ok));
		assertEquals(80, Set.getInt(AppConstants.PREF_NAME_SPEED_LIMIT));
	}

	@Test
	public void proComesFromTheStoredFlagTheSdCardFileOrTheBillingInventory() throws Exception {
		// A first start has none of the three sources, so it is free.
		assertFalse(isPro(Host.start()));
		Host.prepare();
		Host.prefs().putBoolean(AppConstants.PREF_NAME_BOOL_VER, true).commit();
		assertTrue(isPro(Host.launch()));
		Host.prepare();
		// An empty file at FILE_PRO also makes pro, and the flag is then stored.
		new File(Explorer.EXT_DIR + "/data/pro").mkdirs();
		new File(Explorer.EXT_DIR + AppConstants.FILE_PRO).createNewFile();
		assertTrue(isPro(Host.launch()));
		assertTrue(Set.getBooleans(AppConstants.PREF_NAME_BOOL_VER));
		Host.prepare();
		// A purchase recorded in IabHelper alone also makes pro.
		IabHelper.recordPurchase(MainActivity.SKU_PRO_ENABLE);
		assertTrue(isPro(Host.launch()));
	}

	static boolean isPro(MainActivity a) {
		// b_pro on the first gauge carries the pro state.
		return (Boolean) Host.field(a.findViewById(R.id.container_1), "b_pro");
	}
}
