/*
 * Button that shows a numeric value read from its attributes and switches between an on and an off
 * background by comparing it to a limit. The value text is parsed into data. setLimit marks the
 * button checked when the limit is nonzero and no greater than that value, then redraws the
 * background.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomImageSpeed extends Button {
	private Drawable drw_on, drw_off;
	private String txt;
	private int data;
	private boolean checked;

	public CustomImageSpeed(Context context) {
		this(context, null);
	}

	public CustomImageSpeed(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// Attribute errors are swallowed, leaving the button with whatever had been read so far.
		try {
			handleAttributes(context, attrs);
		} catch (Exception e) {
		}
	}

	public CustomImageSpeed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void handleAttributes(Context context, AttributeSet attrs) {
		TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.CustomToggle);
		int count = typed.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = typed.getIndex(i);
			switch (attr) {

			case R.styleable.CustomToggle_bg_on:
				drw_on = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_bg_off:
				drw_off = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_value:
				txt = typed.getString(attr);
				try {
					// A value that can't be parsed leaves data at 0, so setValues shows only the
					// off background and no text.
					data = Integer.parseInt(txt);
				} catch (Exception e) {

				}
				break;

			case R.styleable.CustomToggle_checked:
				checked = typed.getBoolean(attr, false);
				break;
			}
		}
		typed.recycle();
		setValues();
	}

	private void setValues() {
		// A value of 0 never shows text or the on background.
		if (data != 0) {
			setText(txt);
			if (checked)
				setBackgroundDrawable(drw_on);
			else
				setBackgroundDrawable(drw_off);
		}
		else
			setBackgroundDrawable(drw_off);
	}
	
	public int getValues() {
		return data;
	}
	
	public void setLimit(int limit_mks) {
		// Example: with data 50, a limit of 40 or 50 turns it on, and a limit of 60 or 0 turns it
		// off.
		if (limit_mks != 0)
			if (limit_mks <= data)
				checked = true;
			else
				checked = false;
		else
			checked = false;
		
		try {
			setValues();
		} catch (Exception e) {
		}
	}

}
