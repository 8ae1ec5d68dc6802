/*
 * Stores settings in the default SharedPreferences through static getters and setters, and adds
 * two helpers that turn a value into a fraction and an alpha. The static pref field is set only by
 * the constructor, so getInstance must run first; until then every preference method except
 * getString throws on the null pref. Arrays are kept as one entry per element, under the key plus
 * its index.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Set implements AppConstants{

	// log flags
	public static final boolean LOG_MAIN = false;
	public static final boolean LOG_CONT = true;
	private static Set instance = null;
	
	private static SharedPreferences pref;
	
	public static Set getInstance(Context context){
		if(instance == null){
			instance = new Set(context);
		}
		return instance;
	}
	
	public Set(Context context){
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		setDefaultValues();
	}
	
	private void setDefaultValues(){
		// A missing key reads as an empty string, so the default model is written both when the
		// key was never set and when it holds an empty string.
		if (getString(MODEL_CURRENT).equals("")){
			setString(MODEL_CURRENT, MODEL_DEFAULT);
		}
	}
	
	public static String getString(String key) {
		String ret = "";
		try {
			ret = pref.getString(key, "");
		} catch (Exception e) {
		}
		return ret;
	}

	public static boolean getBooleans(String key) {
		return pref.getBoolean(key, false);
	}
	
	public static boolean[] getBooleanArray(String key, int len){
		boolean[] b = new boolean[len];
		// Reads key+"0" up to key+(len-1); e.g. key "b" with len 2 reads "b0" and "b1", and any
		// missing entry reads false.
		for(int i = 0; i < len; i++){
			b[i] = pref.getBoolean(key + i, false);
		}
		return b;
	}
	
	public static int[] getIntArray(String key, int len){
		int[] b = new int[len];
		for(int i = 0; i < len; i++){
			b[i] = pref.getInt(key + i, 0);
		}
		return b;
	}
	
	public static int getInt(String key){
		return pref.getInt(key, 0);
	}
	
	public static float[] getFloatArray(String key, int len) { 
        float[] b = new float[len]; 
        for(int i = 0; i < len; i++){ 
                b[i] = pref.getFloat(key + i, 0); 
        } 
        return b; 
	} 
	
	public static void setString(String key, String data) {
		SharedPreferences.Editor ed = pref.edit();
		ed.putString(key, data);
		ed.commit();
	}
	
	public static void setBooleans(String key, boolean data) {
		SharedPreferences.Editor ed = pref.edit();
		ed.putBoolean(key, data);
		ed.commit();
	}
	
	public static void setBooleanArray(String key, boolean[] data){
		SharedPreferences.Editor ed = pref.edit();
		// All elements go into one editor and one synchronous commit; entries past data.length
		// left by an earlier, longer array stay in place.
		for(int i = 0; i < data.length; i++){
			ed.putBoolean(key + i, data[i]);
		}
		ed.commit();
	}
	
	public static void setIntArray(String key, int[] data){
		SharedPreferences.Editor ed = pref.edit();
		for(int i = 0; i < data.length; i++){
			ed.putInt(key + i, data[i]);
		}
		ed.commit();
	}
	
	public static void setInt(String key, int data){
		SharedPreferences.Editor ed = pref.edit();
		ed.putInt(key, data);
		ed.commit();
	}
	
	public static void setFloatArray(String key, float[] f){
		SharedPreferences.Editor ed = pref.edit(); 
        for(int i = 0; i < f.length; i++){ 
                ed.putFloat(key + i, f[i]); 
        }   
        ed.commit();
	}
	
	/**
	 * Berechnet den Anteil, mit dem der aktuelle Wert vom
	 * Maximalwert entfernt ist
	 * @param max Werte Array mit Maximal- und Minimalwert
	 * @param val aktueller Wert
	 * @return der Anteil
	 */
	public static float getPeriod(int[] max, float val){
		// Example: max {35, 25} and val -30 give maxmin 10, delta 5, result 0.5. The sign of val
		// is dropped, and equal max entries divide by zero, giving an infinite or NaN float.
		float maxmin = max[0]-max[1];
		float delta = max[0]-Math.abs(val);
		float per = delta/maxmin;
		
		return per;
	}
	
	public static int getAlpha(float period){
		int alpha;
		// Maps 0 to 255 and 1 to 0; period 0.5 gives (int)127.5 = 127, so alpha is 128. Periods
		// outside 0..1 give alpha outside 0..255.
		alpha = ((int) (period*255f));
		alpha = (255 - alpha);
		
		return alpha;
	}
	
}
