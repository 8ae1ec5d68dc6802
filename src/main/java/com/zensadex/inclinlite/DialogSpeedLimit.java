/*
 * Lets the user choose a speed limit from ten custom speed images. The limit from the arguments is
 * handed to each image, and a tap on one takes its value as the new limit and passes that limit to
 * all ten again. OK reports the last chosen limit to the host activity and closes the dialog.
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

public class DialogSpeedLimit extends DialogFragment implements OnClickListener, AppConstants {
	
	public interface onSpeedLimitListener {
		public void onSpeedLimit(int i);
	}
	
	private onSpeedLimitListener listener;
	/**
	 * Ten slots, filled in setViews from speed_0 to speed_9.
	 */
	private CustomImageSpeed[] speed_check = new CustomImageSpeed[10];
	private Button btn_speed_ok;
	/**
	 * Current limit, which starts from the bundle and changes with each tap on an image.
	 */
	private int data;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (onSpeedLimitListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString());
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_speed_limit, container, false);

		Bundle bundle = this.getArguments();
		data = bundle.getInt(PREF_NAME_SPEED_LIMIT);
		
		// Any exception while binding the views is caught, so the inflated view is still returned.
		try {
			setViews(v);
		} catch(Exception e) {	}
		
		return v;
	}
	
	private void setViews(View v) {
		speed_check[0] = (CustomImageSpeed) v.findViewById(R.id.speed_0);
		speed_check[1] = (CustomImageSpeed) v.findViewById(R.id.speed_1);
		speed_check[2] = (CustomImageSpeed) v.findViewById(R.id.speed_2);
		speed_check[3] = (CustomImageSpeed) v.findViewById(R.id.speed_3);
		speed_check[4] = (CustomImageSpeed) v.findViewById(R.id.speed_4);
		speed_check[5] = (CustomImageSpeed) v.findViewById(R.id.speed_5);
		speed_check[6] = (CustomImageSpeed) v.findViewById(R.id.speed_6);
		speed_check[7] = (CustomImageSpeed) v.findViewById(R.id.speed_7);
		speed_check[8] = (CustomImageSpeed) v.findViewById(R.id.speed_8);
		speed_check[9] = (CustomImageSpeed) v.findViewById(R.id.speed_9);
		
		for(int i = 0; i < speed_check.length; i++) {
			speed_check[i].setOnClickListener(this);
			speed_check[i].setLimit(data);
		}		
		
		btn_speed_ok = (Button) v.findViewById(R.id.button_speed_ok);
		
		// OK has its own listener, so onClick below handles only the speed images.
		btn_speed_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSpeedLimit(data);
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A view that is none of the ten leaves data unchanged, and the limit is then passed to
		// every image so that all ten get it.
		for(int i = 0; i < speed_check.length; i++)
			if(v == speed_check[i])
				data = speed_check[i].getValues();
		
		for(int i = 0; i < speed_check.length; i++) {
			speed_check[i].setLimit(data);
		}
	}
	
}
