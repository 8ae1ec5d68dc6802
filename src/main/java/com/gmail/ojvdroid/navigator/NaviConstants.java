/*
 * Constants shared by the navigation classes: index codes for coordinate formats, units, satellite
 * systems, bearing ranges and start modes, plus the symbol and speed tables those codes index.
 */
package com.gmail.ojvdroid.navigator;

public interface NaviConstants {
	static final int DEGREES_360 = 0;
	static final int DEGREES_180 = 1;

	static final String[] SYMBOLS = new String[] {"\u00B0", "\'", "\""};
	static final int SYMB_DEG = 0;
	static final int SYMB_MIN = 1;
	static final int SYMB_SEC = 2;
	static final int START_FORSED = 0;
	static final int START_WITH_PROMPT = 1;
	static final int LATITUDE = 0;
	static final int LONGITUDE = 1;
	static final int ALTITUDE = 2;
	static final int BEARING = 3;
	static final int SPEED = 4;
	static final int HDOP = 0, VDOP = 1, PDOP = 2;		// Accuracy
	static  final int SPEED_KPH = 0, SPEED_MPH = 1, SPEED_KNT = 2, SPEED_MPS = 3, SPEED_FPS = 4;
	/**
	 * Multipliers from metres per second, in SPEED_* order; for example, 1 m/s is 3.6 km/h.
	 */
	static final float[] SPEED_RECALC = {3.6f, 2.2369363f, 1.9438444f, 1.0f, 3.28084f};
	
	public static final int DMS = 0;
	public static final int DMM = 1;
	public static final int DDD = 2;
	
	public static final int GP = 0;
	public static final int GL = 1;
}
