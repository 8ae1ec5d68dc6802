/*
 * Edits preferences in a dialog: boolean and int arrays from the arguments seed the toggles and
 * the two image buttons, and OK reads them back and passes them to the host activity with
 * REQUEST_PREF. The other buttons each send their own request code with null arrays and close the
 * dialog. pro_ver goes to every custom control, and state changes reported by the image buttons
 * show or hide their pro markers.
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
import android.widget.ImageView;
import android.widget.ToggleButton;

public class DialogPref extends DialogFragment implements OnClickListener, 
														  CustomImageButton.OnViewChangeListener,
														  AppConstants {
	
	/**
	 * Must be implemented by the host activity; mode holds the request code, and this class passes
	 * null arrays for every mode except REQUEST_PREF.
	 */
	public interface onPrefEventListener {
		public void onChangePreference(int mode, int[] i_pref, boolean[] b_pref);
	}
	
	private onPrefEventListener prefListener;
	private boolean pro_ver;
	private Button btn_ok, btn_col, btn_map, btn_about, btn_help, btn_select;
	private CustomToggle[] toggle_int = new CustomToggle[6];
	private ToggleButton[] toggle_bool = new ToggleButton[4];
	private CustomImageButton img_1, img_2;
	/**
	 * Replaced by the bundle's array in onCreateView, so that array must cover every index the
	 * toggle loop and NUM_INT_IMG1 and NUM_INT_IMG2 reach.
	 */
	private int[] int_val = new int[8];
	private boolean[] bool_val = new boolean[4];
	private ImageView[] img_pro = new ImageView[2];
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			prefListener = (onPrefEventListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString());
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_pref, container, false);
		
		Bundle bundle = this.getArguments();
		
		pro_ver = bundle.getBoolean("com.zensadex.inclinlitepro_vers");
		
		bool_val = bundle.getBooleanArray(PREF_NAME_BOOL);
		int_val = bundle.getIntArray(PREF_NAME_INT);
		
		this.setViews(v);
		
		return v;
	}
	
	private void setViews(View v) {

		btn_ok = (Button) v.findViewById(R.id.button_pref_ok);
		btn_col = (Button) v.findViewById(R.id.button_color);
		btn_map = (Button) v.findViewById(R.id.button_map);
		btn_help = (Button) v.findViewById(R.id.button_help);
		btn_about = (Button) v.findViewById(R.id.button_about);
		
		toggle_bool[NUM_BOOL_FULL] = (ToggleButton) v.findViewById(R.id.toggle_full);
		toggle_bool[NUM_BOOL_VIBR] = (ToggleButton) v.findViewById(R.id.toggle_vibr);
		toggle_bool[NUM_BOOL_LOCK] = (ToggleButton) v.findViewById(R.id.toggle_lock);
		toggle_bool[NUM_BOOL_SENS] = (ToggleButton) v.findViewById(R.id.toggle_switch);
		
		img_1 = (CustomImageButton) v.findViewById(R.id.image_1);
		img_2 = (CustomImageButton) v.findViewById(R.id.image_2);
		
		// These ids come back as the id in viewChangeEvent, where they index img_pro.
		img_1.setMyId(0);
		img_2.setMyId(1);
		
		img_1.setPro(pro_ver);
		img_2.setPro(pro_ver);
		
		img_1.setOnViewChangeListener(this);
		img_2.setOnViewChangeListener(this);
		
		img_pro[0] = (ImageView) v.findViewById(R.id.image_pro_1);
		img_pro[1] = (ImageView) v.findViewById(R.id.image_pro_2);
		
		// The pro markers start hidden until viewChangeEvent changes them.
		img_pro[0].setVisibility(View.GONE);
		img_pro[1].setVisibility(View.GONE);
		
		toggle_int[PREF_INT_SHOW_ANG] = (CustomToggle) v.findViewById(R.id.custom_tg_deg);
		toggle_int[PREF_INT_SHOW_CMP] = (CustomToggle) v.findViewById(R.id.custom_tg_dir);
		toggle_int[PREF_INT_SHOW_SPD] = (CustomToggle) v.findViewById(R.id.custom_tg_speed);
		toggle_int[PREF_INT_SPD_UNIT] = (CustomToggle) v.findViewById(R.id.custom_tg_spd_unit);
		toggle_int[PREF_INT_ORIENTAT] = (CustomToggle) v.findViewById(R.id.custom_tg_orient);
		toggle_int[PREF_INT_FILTER] = (CustomToggle) v.findViewById(R.id.custom_tg_filter);
		
		// Slots are filled through the NUM_BOOL_ and PREF_INT_ constants, so these loops rely on
		// those constants covering 0 up to the counts minus one.
		for(int i = 0; i < COUNT_PREF_BOOL; i++)
			toggle_bool[i].setChecked(bool_val[i]);
		for(int i = 0; i < COUNT_PREF_INT; i++) {
			toggle_int[i].setProVer(pro_ver);
			toggle_int[i].setState(int_val[i]);
		}		
		
		btn_ok.setOnClickListener(this);
		btn_col.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_help.setOnClickListener(this);
		
		img_1.setState(int_val[NUM_INT_IMG1]);
		img_2.setState(int_val[NUM_INT_IMG2]);
		
		btn_select = (Button) v.findViewById(R.id.button_load);
		btn_select.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {		
		
		if(v == img_1) {
			img_1.changeState();
		} else if(v == img_2) {
			img_2.changeState();
		} else if(v == btn_select) {
			// Sends REQUEST_LIST without values and closes, leaving the next step to the activity.
			prefListener.onChangePreference(REQUEST_LIST, null, null);
			this.dismiss();
		} else if(v == btn_ok) {
			
			for(int i = 0; i < COUNT_PREF_BOOL; i++)
				bool_val[i] = toggle_bool[i].isChecked();
			for(int i = 0; i < COUNT_PREF_INT; i++)
				int_val[i] = toggle_int[i].getState();
			
			// The image button states are written after the toggle loop and pass through
			// getTrueState.
			int_val[NUM_INT_IMG1] = this.getTrueState(img_1);
			int_val[NUM_INT_IMG2] = this.getTrueState(img_2); 
			
			prefListener.onChangePreference(REQUEST_PREF, int_val, bool_val);
			this.dismiss();
		} else if(v == btn_col) {
			prefListener.onChangePreference(REQUEST_COLORS, null, null);
			this.dismiss();
		} else if(v == btn_map) {
			prefListener.onChangePreference(REQUEST_MAP, null, null);
			this.dismiss();
		} else if(v == btn_about) {
			prefListener.onChangePreference(REQUEST_ABOUT, null, null);
			this.dismiss();
		} else if(v == btn_help) {
			prefListener.onChangePreference(REQUEST_HELP, null, null);
			this.dismiss();
		}
	}

	// Without the pro version, states above 1 fall back by two
	private int getTrueState(CustomImageButton img) {
		
		// For example, without the pro version state 3 becomes 1 and state 1 stays 1, while with
		// the pro version every state is kept.
		int ret = img.getState();
		
		if(!pro_ver && ret > 1)
			ret -= 2;
		
		return ret;
	}

	@Override
	public void viewChangeEvent(int id, int state) {
		// The state is passed straight to setVisibility, so the image button must send a View
		// visibility value.
		img_pro[id].setVisibility(state);
	}
	
}
