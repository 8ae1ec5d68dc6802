/*
 * Shows a paged help dialog in which six images and a string array from resources are loaded once
 * the view is inflated, and the shared index count picks the image and text shown together. The
 * next and previous buttons move that index and redraw through setHelp, and pressing next on the
 * last page closes the dialog instead.
 */
package com.zensadex.inclinlite;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogHelp extends DialogFragment implements OnClickListener {
	
	/**
	 * Holds one image per page, and its length of six sets the last page index, 5, that onClick
	 * checks against.
	 */
	private Drawable[] drw_help = new Drawable[6];
	private String[] str_help = new String[6];
	private ImageView img_help;
	private TextView txt_help;
	private ImageButton btn_next, btn_prev;
	/**
	 * Current page index, which starts at 0, so the first page is shown when setViews calls
	 * setHelp.
	 */
	private int count;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_help, container, false);
		
		this.setViews(v);
		
		return v;
	}
	
	private void setViews(View v) {
		drw_help[0] = this.getResources().getDrawable(R.drawable.help_0);
		drw_help[1] = this.getResources().getDrawable(R.drawable.help_1);
		drw_help[2] = this.getResources().getDrawable(R.drawable.help_2);
		drw_help[3] = this.getResources().getDrawable(R.drawable.help_3);
		drw_help[4] = this.getResources().getDrawable(R.drawable.help_4);
		drw_help[5] = this.getResources().getDrawable(R.drawable.help_5);
		
		str_help = this.getResources().getStringArray(R.array.help);
		
		img_help = (ImageView) v.findViewById(R.id.image_help);
		txt_help = (TextView) v.findViewById(R.id.text_help);
		
		btn_next = (ImageButton) v.findViewById(R.id.btn_next);
		btn_prev = (ImageButton) v.findViewById(R.id.btn_prev);
		
		btn_next.setOnClickListener(this);
		btn_prev.setOnClickListener(this);
		
		this.setHelp();
	}
	
	@Override
	public void onClick(View v) {
		if(v == btn_next) {
			// With six pages, next from index 4 moves to 5, while next from 5 dismisses the
			// dialog; previous stops at 0.
			if(count < drw_help.length - 1) {
				count++;
				this.setHelp();
			} else {
				this.dismiss();	
			}
		} else if(v == btn_prev) {
			if(count > 0) {
				count--;
				this.setHelp();
			}
		}
	}
	
	/**
	 * Both views read the same index, so each image stays paired with the string at the same
	 * position.
	 */
	private void setHelp() {
		img_help.setImageDrawable(drw_help[count]);
		txt_help.setText(str_help[count]);
	}
	
}
