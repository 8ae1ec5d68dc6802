/*
 * Checks the navigator library's public calls: each test gets a fresh Navigator whose listener
 * logs every callback as a tag in events, feeds it NMEA sentences or a Location, then checks the
 * logged order and the values the getters derive, including speed units, bearing ranges and
 * coordinate strings.
 */
package com.zensadex.inclinlite;

import static org.junit.Assert.*;

import android.location.Location;

import com.gmail.ojvdroid.navigator.Converter;
import com.gmail.ojvdroid.navigator.NaviConstants;
import com.gmail.ojvdroid.navigator.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Job 18: the navigator library's public calls. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest implements NaviConstants {
	static final String GSA = "$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39";
	static final String RMC = "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A";
	private Navigator nav;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		nav = new Navigator(RuntimeEnvironment.getApplication());
		// Tags keep the flag of glonass and fix, so one list check covers both which callbacks
		// fired and their order.
		nav.setOnLocationListener(new Navigator.OnLocationListener() {
			public void onNmeaComplete() { events.add("complete"); }
			public void onNmea(String nmea) { events.add("nmea"); }
			public void onGlonass(boolean b) { events.add("glonass " + b); }
			public void onFix(boolean b) { events.add("fix " + b); }
			public void onLocationUpdate() { events.add("location"); }
		});
	}

	@Test
	public void fullNmeaCycleReportsGlonassFixThenComplete() {
		nav.onNmeaReceived(0, "$GPGSA,A,1,,,,,,,,,,,,,,,*1E");
		nav.onNmeaReceived(0, RMC);
		assertFalse(events.contains("complete"));
		nav.onNmeaReceived(0, GSA);
		// The cycle closes on the third sentence, a repeated GSA, and its glonass, fix and
		// complete come before that sentence's own nmea.
		assertEquals(List.of("nmea", "nmea", "glonass false", "fix true", "complete", "nmea"), events);
		assertEquals(3, nav.fix());
		// 3.1 is the RMC magnetic variation field, 003.1,W.
		assertEquals(3.1f, Converter.getInstance(null).getMag(), 1e-6);
		nav.onNmeaReceived(0, "$GLGSV,1,1,01,65,30,120,40*6A");
		nav.onNmeaReceived(0, "$GPGSA,A,1,,,,,,,,,,,,,,,*1E");
		nav.onNmeaReceived(0, RMC);
		nav.onNmeaReceived(0, RMC);
		// subList skips the final nmea of the closing RMC and checks the three callbacks before
		// it.
		assertEquals(List.of("glonass true", "fix false", "complete"), events.subList(events.size() - 4, events.size() - 1));
	}

	@Test
	public void locationGivesPositionSpeedInEachUnitAndBearing() {
		Location l = new Location("gps");
		l.setLatitude(12.5);
		l.setLongitude(-3.25);
		l.setAltitude(420);
		l.setSpeed(10f);
		l.setBearing(270f);
		nav.onLocationChanged(l);
		assertEquals("location", events.get(0));
		assertEquals(12.5, nav.latitude(), 0);
		assertEquals(-3.25, nav.longitude(), 0);
		assertEquals(420, nav.altitude(), 0);
		// 10 m/s gives ×3.6 = 36 km/h, /0.44704 ≈ 22.369 mph, ×1.94384 ≈ 19.438 kn and /0.3048 ≈
		// 32.808 ft/s.
		assertEquals(36f, nav.speed(SPEED_KPH), 1e-4);
		assertEquals(22.369f, nav.speed(SPEED_MPH), 1e-3);
		assertEquals(19.438f, nav.speed(SPEED_KNT), 1e-3);
		assertEquals(10f, nav.speed(SPEED_MPS), 0);
		assertEquals(32.808f, nav.speed(SPEED_FPS), 1e-3);
		assertEquals(270f, nav.bearing(DEGREES_360), 0);
		// 270 − 360 = −90 in the signed range.
		assertEquals(-90f, nav.bearing(DEGREES_180), 0);
	}

	@Test
	public void coordinatesAsDmsDmmAndDdd() {
		Locale def = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // the decimal comma of the locales the library was written for
		try {
			Location l = new Location("gps");
			l.setLatitude(12.5);
			l.setLongitude(7.25);
			nav.onLocationChanged(l);
			// 12.5° is 12° and 0.5 × 60 = 30', with zero seconds at 2 decimals.
			assertEquals("12\u00b030'0,00\"", nav.coordinates(LATITUDE, DMS, 2));
			assertEquals("7\u00b015,0000'", nav.coordinates(LONGITUDE, DMM, 4));
			assertEquals("12,500000\u00b0", nav.coordinates(LATITUDE, DDD, 6));
			assertEquals("12,5\u00b0", nav.coordinates(LATITUDE, DDD, 1));
			Locale.setDefault(Locale.US);
			assertEquals("12.50\u00b0", nav.coordinates(LATITUDE, DDD, 2));
		} finally {
			// Restores the default so later tests in this JVM don't see the changed locale.
			Locale.setDefault(def);
		}
	}
}
