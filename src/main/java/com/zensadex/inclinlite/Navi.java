/*
 * Keeps one Navigator, built lazily from the first Context given to getInstance; later contexts
 * are ignored.
 */
package com.zensadex.inclinlite;

import android.content.Context;

import com.gmail.ojvdroid.navigator.Navigator;

public class Navi extends Navigator {

	private static Navi instance = null;
	
	public static Navi getInstance(Context context){
		if(instance == null){
			instance = new Navi(context);
		}
		return instance;
	}
	
	private Navi(Context context) {
		super(context);
	}

}
