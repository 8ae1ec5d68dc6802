package com.gmail.ojvdroid.allstrings;

/**
 * Symbols for coordinate text: minutes use an apostrophe, seconds a double quote.
 */
public interface Strings {
	public static final String MIN_S   = "\'";
	public static final String SEC_S   = "\"";
	public static final String DEG_S   = "\u00B0";
	public static final String PLUS_MINUS = "\u00B1";
	public static final String COPYRIGHT  = "\u00A9";
	public static final String REGISTER   = "\u00AE";
	
	// Information section
	public static final String GMAIL  = "developer@mail.example";
}
