/*
 * Turns accelerometer and magnetometer readings into three orientation angles and hands them to an
 * OnOrientationChangeListener. Callers set flags first (orientationOn, setSwap, setFilter,
 * setDelay), then start registers this object with the SensorManager. Each event refreshes the
 * stored reading of its sensor, builds and remaps a rotation matrix, extracts azimuth, pitch and
 * roll, and sendData passes them on, either through the per-angle Filter objects or converted
 * straight to degrees. The filters keep history between events, so setNewFilter restarts smoothing
 * from zeros.
 */
package com.gmail.oleg.j.v.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class Sensors implements SensorEventListener {

	/**
	 * Created lazily by getInstance; the context of the first call is the only one used, and later
	 * contexts are ignored.
	 */
	private static Sensors instance;
	private OnOrientationChangeListener orn_listener;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private Sensor light;
	private Sensor gyroscope;
	private SensorEventListener sensorListener;
	private boolean swap,filter=true;
	private boolean orn_on,lgh_on,gyr_on;

	/**
	 * Indexed by UI, NORM, GAME and FAST (0 to 3); setDelay takes such an index, and any other
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	public int[] DELAY=new int[]{SensorManager.SENSOR_DELAY_UI,SensorManager.SENSOR_DELAY_NORMAL,
			SensorManager.SENSOR_DELAY_GAME,SensorManager.SENSOR_DELAY_FASTEST};	
	public int UI=0,NORM=1,GAME=2,FAST=3;
	private int orn_delay=SensorManager.SENSOR_DELAY_NORMAL,lgh_delay=SensorManager.SENSOR_DELAY_NORMAL,
			gyr_delay=SensorManager.SENSOR_DELAY_NORMAL;

	public static Sensors getInstance(Context context){
		if(instance==null) instance=new Sensors(context);
		return instance;
	}

	public void setOnOrientationChangeListener(OnOrientationChangeListener listener){
		this.orn_listener=listener;
	}
	public Sensors(Context context){
		sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}
	public void start(){

		if(orn_on){
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			sensorManager.registerListener(this, accelerometer, orn_delay);
			sensorManager.registerListener(this, magnetometer, orn_delay);
		}

		if(lgh_on){
			light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			sensorManager.registerListener(sensorListener, light, lgh_delay);
		}

		if(gyr_on){
			gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			sensorManager.registerListener(sensorListener, gyroscope, gyr_delay);
		}
		// Filters exist only after the first call, so start must come before any filtered event.
		// Later calls keep the filters that were set.
		if(filters[0]==null) setNewFilter(11,30,0.01f);
	}
	public void stop(){
		sensorManager.unregisterListener(this);
		sensorManager.unregisterListener(sensorListener);
	}
	public void orientationOn(){
		this.orn_on=true;
	}
	public void setSwap(boolean swap){
		this.swap=swap;
	}
	public void setFilter(boolean filter){
		this.filter=filter;
	}
	/**
	 * Unregisters, sets the same rate for all three streams, then registers again, since a rate
	 * only takes effect at registration.
	 */
	public void setDelay(int a){
		stop();
		orn_delay=DELAY[a];
		gyr_delay=DELAY[a];
		lgh_delay=DELAY[a];	
		start();
	}
	/**
	 * Replaces all three filters, dropping their history. A size_arr of 0 turns filtering off and
	 * leaves the fresh filters at their default sizes, unused; otherwise, for example with (9, 15,
	 * 0.01f), each angle gets a median of 9 readings averaged over 15 results.
	 */
	public void setNewFilter(int size_arr, int size_average, float k){
		for (int i=0; i<3; i++) {
			filters[i]=new Filter();
			if(size_arr==0) setFilter(false);
			else{
				setFilter(true);
				filters[i].setArrSizes(size_arr, size_average, k);	
			}
		}

	}

	public boolean checkSensor(String name_sensor){
		ArrayList<String> res = new ArrayList<String>();
		List<Sensor> listSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
		for (int i=0;i<listSensors.size();i++){
			res.add(listSensors.get(i).getName());     
		}
		return res.contains(name_sensor);
	}
	public List<Sensor> getAllSensors(){
		return sensorManager.getSensorList(Sensor.TYPE_ALL);	
	}

	public interface OnOrientationChangeListener{
		void onChangeX(float degrees); 
		void onChangeY(float degrees);
		void onChangeZ(float degrees); 
	}
	public interface OnGyroscopeChangeListener{}
	public interface OnLightChangeListener{}    

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Latest reading of each sensor, kept so an event from one sensor is combined with the last
	 * one from the other; until both have arrived, the zero vector makes getRotationMatrix return
	 * false.
	 */
	float[] accVal=new float[3];
	float[] magVal=new float[3];

	float[] rMatrix=new float[16];	
	float[] rotMiO=new float[16];
	float[] iMatrix=new float[16];

	float[] xyzValues=new float[3];

	@Override
	public void onSensorChanged(SensorEvent event) {
		loadNewSensorData(event);
		// No rotation without both readings, or in free fall: nothing is sent.
		if(!SensorManager.getRotationMatrix(rMatrix, iMatrix, accVal, magVal)) return;
		// The new Y axis is the device Z axis, so the angles describe a device held upright
		// instead of lying flat.
		SensorManager.remapCoordinateSystem(rMatrix, SensorManager.AXIS_X,
				SensorManager.AXIS_Z, rotMiO);
		// Values are radians: the filters give degrees, the unfiltered path converts here.
		SensorManager.getOrientation(rotMiO, xyzValues);
		if(!filter) for(int i=0; i<3; i++) xyzValues[i]=(float) Math.toDegrees(xyzValues[i]);
		sendData();
	}
	private void loadNewSensorData(SensorEvent event) {
		final int type = event.sensor.getType();
		if (type == Sensor.TYPE_ACCELEROMETER) {
			accVal= event.values.clone();
		}
		if (type == Sensor.TYPE_MAGNETIC_FIELD) {
			magVal= event.values.clone();
		}
	}
	/**
	 * Needs a listener set whenever orientation is on, or the calls throw NullPointerException.
	 * With swap, pitch goes to onChangeZ and roll to onChangeY; each filter still receives the
	 * same angle either way, so its history stays with one angle.
	 */
	private void sendData() {
		if(orn_on){
			if(swap){
				if(filter){
					orn_listener.onChangeX(filters[0].filterValue(xyzValues[0]));
					orn_listener.onChangeZ(filters[1].filterValue(xyzValues[1]));
					orn_listener.onChangeY(filters[2].filterValue(xyzValues[2]));
				}
				else{
					orn_listener.onChangeX(xyzValues[0]);
					orn_listener.onChangeZ(xyzValues[1]);
					orn_listener.onChangeY(xyzValues[2]);

				}	
			}
			else{
				if(filter){
					orn_listener.onChangeX(filters[0].filterValue(xyzValues[0]));
					orn_listener.onChangeY(filters[1].filterValue(xyzValues[1]));
					orn_listener.onChangeZ(filters[2].filterValue(xyzValues[2]));	
				}
				else{
					orn_listener.onChangeX(xyzValues[0]);
					orn_listener.onChangeY(xyzValues[1]);
					orn_listener.onChangeZ(xyzValues[2]);
				}
			}
		}
	}
	/**
	 * One filter per getOrientation value: azimuth, pitch, roll.
	 */
	Filter[] filters=new Filter[3];
}
