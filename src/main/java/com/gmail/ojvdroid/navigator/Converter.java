/*
 * Process-wide singleton that parses NMEA sentences and keeps the latest derived values for
 * getters. setNmea updates the fix type, DOP values, magnetic variation, UTC or satellite lists,
 * depending on the sentence type. It then files the raw sentence by title through setNmeaArray,
 * which counts arrivals and fires the listener after a full round. Satellite data gathers in
 * temporary lists that are published only when a group's last sentence arrives. Position, speed
 * and bearing arrive separately through setLocation.
 */
package com.gmail.ojvdroid.navigator;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;

public class Converter implements NaviConstants {

	// Interface methods
	public interface OnNmeaAllListener {
		public void onAllNmeaReceived();
	}
	private OnNmeaAllListener listener;
	public void setOnNmeaAllListener(OnNmeaAllListener nmeaListener) {
		listener = nmeaListener;
	}

	// Required arrays and values
	private String utc;
	private double lat, lon, alt;
	private float spd, brn, mag;

	private boolean glonass;
	private int fix, snt_satgp_count, snt_satgl_count, snt_satgp_num, snt_satgl_num;
	private float[] dop = new float[3];
	private int[] sat_in_view = new int[2];
	private ArrayList<int[]> arr_satgp = new ArrayList<int[]>();
	private ArrayList<int[]> arr_satgl = new ArrayList<int[]>();
	private ArrayList<int[]> arr_satgp_tmp = new ArrayList<int[]>();
	private ArrayList<int[]> arr_satgl_tmp = new ArrayList<int[]>();

	private ArrayList<String> arr_nmea = new ArrayList<String>(); 
	private ArrayList<String> arr_nmea_title = new ArrayList<String>(); 
	private int nmea_counter;

	/**
	 * The first getInstance call creates the object; later calls return it whatever context they
	 * pass, and the constructor ignores the context.
	 */
	private static Converter instance;

	private Converter(Context context) {

	}

	public static Converter getInstance(Context context){
		if (instance == null){
			instance = new Converter(context);    	 
		}
		return instance;
	}

	public void setNmea(String n) {
		String[] n_split = n.split(","); // split sentence into fields
		int n_len = n_split.length;

		// Any sentence whose talker ID is GL sets this flag, and nothing here ever clears it.
		if (n_split[0].substring(1, 3).equals("GL")) glonass = true;
		if (n_split[0].equals("$GPGSA")) {
			fix = Calculator.getInt(n_split[2]);
			// The DOP values are taken from the end of the sentence because the satellite fields
			// before them vary in number. The last field has its "*checksum" cut off.
			dop[0] = Calculator.getFloat(n_split[n_len - 3]);
			dop[1] = Calculator.getFloat(n_split[n_len - 2]);
			dop[2] = Calculator.getFloat(n_split[n_len - 1].substring(0, n_split[n_len - 1].indexOf("*")));
		}
		else if (n_split[0].equals("$GPRMC")) mag = Calculator.getFloat(n_split[10]); 
		else if (n_split[0].equals("$GPGGA")) utc = Calculator.getString(n_split[1]);
		else if (n_split[0].equals("$GPGSV")) setSatellitesGp(n_split);
		else if (n_split[0].equals("$GLGSV")) setSatellitesGl(n_split);
		// The raw sentence is stored without its final character.
		setNmeaArray(n_split, n.substring(0, n.length() - 1));
	}

	private  void setNmeaArray(String[] n_split, String n) {
		String mTitle;
		// GSV titles include the message number, so each part of a group, such as "$GPGSV1" and
		// "$GPGSV2", gets its own slot.
		if (n_split[0].equals("$GPGSV") || n_split[0].equals("$GLGSV")) mTitle = n_split[0] + n_split[2];
		else mTitle = n_split[0];

		// A new title appends, while a known title is replaced at its index. The list therefore
		// keeps first-seen order and holds one sentence per title.
		if (!arr_nmea_title.contains(mTitle)) {
			arr_nmea_title.add(mTitle);
			arr_nmea.add(n);
		}
		else {
			arr_nmea.remove(arr_nmea_title.indexOf(mTitle));
			arr_nmea.add(arr_nmea_title.indexOf(mTitle), n);
		}

		// Example: with five titles known and the counter at 0, five sentences raise it to 5 and
		// the sixth resets it and fires onAllNmeaReceived. The listener must be set before the
		// first sentence arrives.
		if (nmea_counter < arr_nmea.size()) nmea_counter++;
		else {
			nmea_counter = 0;
			listener.onAllNmeaReceived();
		}

	}

	private void setSatellitesGl(String[] arr) {
		snt_satgl_count = Calculator.getInt(arr[1]);
		snt_satgl_num = Calculator.getInt(arr[2]);
		if (snt_satgl_num == 1) {
			// Message 1 allocates a new list instead of clearing the old one, because the
			// published list is this same object after setSatellites.
			arr_satgl_tmp = new ArrayList<int[]>();
		}
		// Index 1 holds the GLONASS count of satellites in view and index 0 the GPS count.
		sat_in_view[1] = Calculator.getInt(arr[3]);
		// Satellite blocks are four fields each, starting at index 4, stored as {PRN, azimuth,
		// elevation, SNR}, the last SNR without its "*checksum". A block with an empty PRN or fewer
		// than four fields is skipped.
		for (int i = 4; i < arr.length; i += 4) {
			if (!arr[i].equals("") && i + 4 <= arr.length)	arr_satgl_tmp.add(new int[]{Calculator.getInt(arr[i]), Calculator.getInt(arr[i + 2]), Calculator.getInt(arr[i + 1]), Calculator.getInt(arr[i + 3].split("\\*")[0])});
		}
		if (snt_satgl_num == snt_satgl_count) setSatellites(GL, arr_satgl_tmp);
	}

	private void setSatellitesGp(String[] arr) {
		snt_satgp_count = Calculator.getInt(arr[1]);
		snt_satgp_num = Calculator.getInt(arr[2]);
		if (snt_satgp_num == 1) {
			arr_satgp_tmp = new ArrayList<int[]>();
		}
		sat_in_view[0] = Calculator.getInt(arr[3]);
		// Uses the same four-field block parsing as the GLONASS variant.
		for (int i = 4; i < arr.length; i += 4) {
			if (!arr[i].equals("") && i + 4 <= arr.length)	arr_satgp_tmp.add(new int[]{Calculator.getInt(arr[i]), Calculator.getInt(arr[i + 2]), Calculator.getInt(arr[i + 1]), Calculator.getInt(arr[i + 3].split("\\*")[0])});
		}
		if (snt_satgp_num == snt_satgp_count) setSatellites(GP, arr_satgp_tmp);
	}

	/**
	 * Publishes by swapping the reference, so readers see only complete groups.
	 */
	private void setSatellites(int sys, ArrayList<int[]> arr) {
		switch (sys) {
			case GP:
				arr_satgp = arr;
				break;
			case GL:
				arr_satgl = arr;
				break;
		}
	}

	/**
	 * loc must not be null.
	 */
	public void setLocation(Location loc) {
		lat = loc.getLatitude();
		lon = loc.getLongitude();
		alt = loc.getAltitude();
		brn = loc.getBearing();
		spd = loc.getSpeed();
	}

	public boolean getGlonass() {
		return glonass;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	public double getAltitude() {
		return alt;
	}

	/**
	 * Location speed is in metres per second, so 10 m/s with SPEED_KPH gives 36.
	 */
	public float getSpeed(int mode) {
		return spd * SPEED_RECALC[mode];
	}

	public float getMag() {
		return mag;
	}

	/**
	 * Index 1 maps 0..360 onto -180..180, so 270 becomes -90. Any other index returns 0.
	 */
	public float getBearing(int index) {
		float result = 0;
		switch (index) {
			case 0:
				result = brn;
				break;
			case 1:
				if (brn > 180) result = brn - 360;
				else result = brn;
				break;
		}
		return result;
	}

	/**
	 * In the GSA mode field, 1 means no fix and 2 or 3 mean a 2D or 3D fix.
	 */
	public boolean getFix() {
	    boolean b = false;
		if (fix > 1) b = true;
		return b;
	}
	
    public int getFixValue() {
        return fix;
	}
	
}
