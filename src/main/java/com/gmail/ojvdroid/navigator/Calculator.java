/*
 * Formatting and lenient parsing helpers for navigation values. coordinates turns degrees into
 * text with Location.convert, splits the colon-separated result and rejoins it with unit symbols.
 * normalize fixes the last part to l decimals. The get methods return a default value instead of
 * throwing on bad input.
 */
package com.gmail.ojvdroid.navigator;

import android.location.Location;

public class Calculator implements NaviConstants {

	
	/**
	 * A type other than DMS, DMM or DDD returns an empty string. Example: 55.5 in DMM with l=2
	 * converts to "55:30". normalize("30", 2) finds no separator, falls back to a comma and pads,
	 * giving "55°30,00'".
	 */
	public static String coordinates(double coordinate, int type, int l) {
		String ret = "";
		int num;
		switch (type) {
			case DMS:	// xx°xx'xx.xx"
				ret = Location.convert(coordinate, Location.FORMAT_SECONDS);
				String[] st = ret.split(":");
				num = st.length;
				if (num > 2) {
					ret = st[0] + SYMBOLS[SYMB_DEG] + st[1] + SYMBOLS[SYMB_MIN] + normalize(st[2], l) + SYMBOLS[SYMB_SEC];
				}
				else if (num > 1) {
					ret = st[0] + SYMBOLS[SYMB_DEG] + st[1] + SYMBOLS[SYMB_MIN] + normalize("00", l) + SYMBOLS[SYMB_SEC];
				}
				break;
			case DMM:	// xx°xx.xxxx'
				ret = Location.convert(coordinate, Location.FORMAT_MINUTES);
				st = ret.split(":");
				num = st.length;
				if (num > 1) {
					ret = st[0] + SYMBOLS[SYMB_DEG] + normalize(st[1], l) + SYMBOLS[SYMB_MIN];
				}
				else {
					ret = st[0] + SYMBOLS[SYMB_DEG] + normalize("00", l) + SYMBOLS[SYMB_MIN];
				}
				break;
			case DDD:	// xx.xxxxxx°
				ret = Location.convert(coordinate, Location.FORMAT_DEGREES);
				ret = normalize(ret, l) + SYMBOLS[SYMB_DEG];
				break;
		}	
		return ret;
	}

	/**
	 * Cuts or zero-pads the part after the decimal comma, or the dot of a dot locale, to exactly l
	 * digits. For example, "12,5" with l=3 gives "12,500", and "12.34567" with l=2 gives "12.34".
	 */
	private static String normalize(String s, int l) {		
		String[] st = new String[2];
		String sep = s.contains(".") ? "." : ",";
		if (!s.contains(sep)) {
			st[0] = s;
			st[1] = "";
		}
		else st = s.split("[.,]");
		if (st[1].length() > l) st[1] = st[1].substring(0, l);
		else {
			int pad = l - st[1].length();
			for (int i = 0; i < pad; i++) {
				st[1] += "0";
			}
		}
		return st[0] + sep + st[1];
	}
	
	/**
	 * Any parse failure, including null or an empty field, yields 0, so a blank NMEA field reads
	 * as 0.
	 */
	public static int getInt(String s) {
		int ret = 0;
		try {
			ret = Integer.parseInt(s);
		}
		catch (Exception e) {}
		
		return ret;
	}
	
	/**
	 * As with getInt, any exception yields 0.
	 */
	public static float getFloat(String s) {
		float ret = 0;
		try {
			ret = Float.parseFloat(s);
		}
		catch (Exception e) {}
		
		return ret;
	}

	/**
	 * An empty string becomes "---". s must not be null, because equals is called on it.
	 */
	public static String getString(String s) {
		String ret = "---";
		if (!s.equals("")) ret = s;
		return ret;
	}
}
