/*
 * Shows a sound settings dialog whose speed and maximum buttons, labelled from the arguments, ask
 * the host activity to change those sounds, while OK asks it to save and closes the dialog. The
 * activity can relabel the buttons through setParams while the dialog is open.
 */
package com.zensadex.inclinlite;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

public class DialogSound extends DialogFragment implements OnClickListener, AppConstants {
	
	public interface onSoundEventListener {
		public void onChangeSound(int data);
	}
	
	private onSoundEventListener listener;
	private Button sound_ok, sound_spd, sound_max;
	private String str_max, str_spd;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (onSoundEventListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString());
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_sound, container, false);
		
		Bundle bundle = this.getArguments();
		
		str_max = bundle.getString(PREF_NAME_SOUND_MAX);
		str_spd = bundle.getString(PREF_NAME_SOUND_SPEED);
		
		setViews(v);
		
		return v;
	}

	private void setViews(View v) {
		sound_ok = (Button) v.findViewById(R.id.button_sound_ok);
		sound_spd = (Button) v.findViewById(R.id.button_sound_spd);
		sound_max = (Button) v.findViewById(R.id.button_sound_max);
		
		sound_ok.setOnClickListener(this);
		sound_spd.setOnClickListener(this);
		sound_max.setOnClickListener(this);
		
		// An empty string keeps the label set in the layout.
		if(!str_max.equals(""))
			sound_max.setText(str_max);
		if(!str_spd.equals(""))
			sound_spd.setText(str_spd);
	}

	@Override
	public void onClick(View v) {
		if(v == sound_ok) {
			listener.onChangeSound(REQUEST_SOUND_SAVE);
			this.dismiss();
		}
		
		// Unlike OK, these two buttons leave the dialog open, so the activity can update their
		// labels through setParams.
		if(v == sound_max)
			listener.onChangeSound(REQUEST_SOUND_MAX);
		
	    if(v == sound_spd)
	    	listener.onChangeSound(REQUEST_SOUND_SPEED);
	}
	
	/**
	 * The buttons must already be bound by onCreateView, and empty strings keep the current
	 * labels, as in setViews.
	 */
	public void setParams(String spd, String max) {
		if(!max.equals(""))
			sound_max.setText(max);
		
		if(!spd.equals(""))
			sound_spd.setText(spd);
	}
	
}
