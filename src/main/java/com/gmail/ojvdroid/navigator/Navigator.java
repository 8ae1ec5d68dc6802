package com.gmail.ojvdroid.navigator;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Feeds raw NMEA into the shared Converter and forwards location and status events to a single
 * OnLocationListener.
 */
public class Navigator implements GpsStatus.NmeaListener, LocationListener, NaviConstants, Converter.OnNmeaAllListener {

	// Interface methods
	public interface OnLocationListener {
		void onNmeaComplete();

		void onNmea(String nmea);

		void onGlonass(boolean b);

		void onFix(boolean b);

		void onLocationUpdate();
	}

	protected OnLocationListener listener;

	public void setOnLocationListener(OnLocationListener l) {
		listener = l;
	}

	// Required fields
	protected Context context;
	private LocationManager manager;
	private Location location, firstLocation;
	private Converter cv;


	public Navigator(Context context) { 
		this.context = context;
		// Converter is shared, so the most recently created Navigator becomes its only NMEA
		// listener.
		cv = Converter.getInstance(context);
		cv.setOnNmeaAllListener(this);
	}

	/**
	 * Start listening to GPS location updates
	 * @param mode - START_FORSED opens location settings if GPS is disabled
	 */
	public void start(int mode) {
		// First open or return manager location 
		if (manager == null) manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, no listening starts in either mode, so start must be called again after
		// GPS is enabled.
		if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			switch (mode) {
				case START_FORSED:
					Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// NEW_TASK is required when the context is not an Activity.
					gpsOptionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(gpsOptionsIntent);
					break;
				case START_WITH_PROMPT:
					break;
			}
		}
		else enableLocationListening();
	}

	public void stop() {
		try {
			// Exceptions are swallowed, so stop can be called before start has created the
			// manager.
			manager.removeNmeaListener(this);
			manager.removeUpdates(this);
		}
		catch (Exception e) {}
	}

	public void enableLocationListening() {
		manager.addNmeaListener(this);
		initBestProvider();	
	}


	/**
	 * Initialize best location provider
	 */
	private void initBestProvider() {
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		// The last known location is used only while no location has been seen, so a position can
		// be reported before the first fix.
		if (firstLocation == null) {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				notifyAboutUpdatedLocation();
			}
			firstLocation = location;
		}
	}


	/**
	 * Inform about change location
	 */
	private void notifyAboutUpdatedLocation() {
		cv.setLocation(location);
		if (listener != null) {
			listener.onLocationUpdate();
		}
	}

	/**
	 * Location class' interface implementation
	 */
	public void onNmeaReceived(long timestamp, String nmea) {
		cv.setNmea(nmea);
		if (listener != null) {
			listener.onNmea(nmea);
		}
	}

	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		// firstLocation keeps only the first location received.
		if (firstLocation == null) firstLocation = location;
		notifyAboutUpdatedLocation();
	}

	public void onProviderEnabled(String p) {
		if (p.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
			initBestProvider();
		}
	}

	public void onProviderDisabled(String p) {
		if (p.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
			initBestProvider();
		}
	}

	public void onStatusChanged(String p, int i, Bundle b) { }

	/**
	 * Runs after Converter has seen a full cycle of sentences. GLONASS and fix state are sent
	 * before onNmeaComplete.
	 */
	public void onAllNmeaReceived() {
		if (listener == null) return;
		listener.onGlonass(cv.getGlonass());
		listener.onFix(cv.getFix());
		listener.onNmeaComplete();
	}

	public double latitude() {
		return cv.getLatitude();
	}

	public double longitude() {
		return cv.getLongitude();
	}

	/**
	 * Altitude
	 * @return double - in meters
	 */
	public double altitude() {
		return cv.getAltitude();
	}

	/**
	 * Get speed 
	 * @param mode - speed unit index
	 * @return  float - speed in the requested unit
	 */
	public float speed(int mode) {
		return cv.getSpeed(mode);
	}

	/**
	 * Course direction
	 * @param mode int - 0 - in degrees 0..360; 1 - in degrees -180..180
	 * @return float - course direction in requested mode
	 */
	public float bearing(int mode) {
		return cv.getBearing(mode);
	}

	public Location location() {	return location;	}

    /**
    * Get condition of GPS fix
    * @return int - fix type
    */
    public int fix() {
	    return cv.getFixValue();
	}

	public String coordinates(int coord, int type, int l) {
		// Any coord other than LATITUDE or LONGITUDE formats 0.
		double c = 0;
		switch (coord) {
			case LATITUDE:
				c = cv.getLatitude();
				break;
			case LONGITUDE:
				c = cv.getLongitude();
				break;
		}
		return Calculator.coordinates(c, type, l);

	}
}
