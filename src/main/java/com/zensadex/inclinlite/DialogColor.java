/*
 * Dialog fragment for editing a palette of six colors. It opens showing six color buttons and an
 * OK button. Tapping a color button hides them and shows the ColorPicker loaded with that color,
 * and each picker change is written into the palette at index mode and shown in the ViewColorSet.
 * Tapping the picker's center returns to the buttons, and OK hands the whole palette to the host
 * activity, which must implement onColorEventListener, then closes.
 */
package com.zensadex.inclinlite;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class DialogColor extends DialogFragment implements ColorPicker.OnColorChangeListener, View.OnClickListener, AppConstants {

	private ColorPicker cp;
	private ViewColorSet cs;
	/**
	 * btn_colors and col_array both hold six entries, so COUNT_COLORS must not exceed six.
	 */
	private Button btn_color_ok, btn_colors[] = new Button[6];
	/**
	 * mode is the palette index being edited, set when a color button is tapped.
	 */
	private int mode, col_array[] = new int[6];

	private final static int BUTTON = 1;
	private final static int COLORS = 0;

	public interface onColorEventListener {
		public void onChangeColor(int col_array[]);
	}

	private onColorEventListener colorListener;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			colorListener = (onColorEventListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_color, container, false);
		// Must hold at least six entries. Picker changes are written into a copy of it and returned
		// on OK.
		col_array = getArguments().getIntArray(PREF_NAME_COLORS).clone();
		setViews(v);
		return v;
	}

	private void setViews(View v) {
		cp = (ColorPicker) v.findViewById(R.id.color_picker);
		cp.setOnColorChangeListener(this);
		cs = (ViewColorSet) v.findViewById(R.id.colorSet);
		btn_color_ok = (Button) v.findViewById(R.id.btn_color_ok);
		btn_color_ok.setOnClickListener(this);

		btn_colors[0] = (Button) v.findViewById(R.id.color_0);
		btn_colors[1] = (Button) v.findViewById(R.id.color_1);
		btn_colors[2] = (Button) v.findViewById(R.id.color_2);
		btn_colors[3] = (Button) v.findViewById(R.id.color_3);
		btn_colors[4] = (Button) v.findViewById(R.id.color_4);
		btn_colors[5] = (Button) v.findViewById(R.id.color_5);
		for (int i = 0; i < COUNT_COLORS; i++)
			btn_colors[i].setOnClickListener(this);
		cs.setVal(col_array);
	}

	public void onDismiss(int val, float a) {
		// The color is already stored by onColorChanged, so only the views switch back.
		setVisibleMode(BUTTON, 0);
	}

	public void onColorChanged(int val, float a) {
		// Example: after the third button is tapped, mode is 2 and each drag replaces
		// col_array[2].
		col_array[mode] = val;
		cs.setVal(col_array);
	}

	public void onClick(View v) {
		for (int i = 0; i < COUNT_COLORS; i++) {
			if (v == btn_colors[i]) {
				mode = i;
				setVisibleMode(COLORS, i);
				// This runs after setVisibleMode, so the picker ends with the alpha taken from the
				// stored color itself.
				cp.setUsedColor(col_array[i]);
			}
		}
		if (v == btn_color_ok) {
			colorListener.onChangeColor(col_array);
			dismiss();
		}
	}

	private void setVisibleMode(int visibilityMode, int index) {
		int vis = 0;
		switch (visibilityMode) {
		case COLORS:
			cp.setVisibility(ColorPicker.VISIBLE);
			cp.setUsedColor(col_array[index], 255f);
			vis = View.GONE;
			break;

		case BUTTON:
			cp.setVisibility(ColorPicker.INVISIBLE);
			vis = View.VISIBLE;
			break;
		}
		// OK and the color buttons take the opposite visibility of the picker.
		btn_color_ok.setVisibility(vis);
		for (int j = 0; j < COUNT_COLORS; j++)
			btn_colors[j].setVisibility(vis);
	}
}
