/*
 * Button that cycles through up to three labelled states on click, showing "title: text" with the
 * state's icon on the left. States above 1 depend on pro status: outside the pro version, and when
 * nopro is false, they also carry the img_r icon on the right, and getState steps such a state
 * back down. Attributes supply the font, icons, texts, title and state count. Both setState and
 * clicks end in setValues, which refreshes the text and icons.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class CustomToggle extends Button implements View.OnClickListener {

	/**
	 * These arrays are indexed by state, so state must stay within 0..2.
	 */
	private String[] txt = new String[3];
	private Drawable[] img = new Drawable[3];
	/**
	 * state_count holds the highest index and stays 0 unless the attribute is set, which keeps
	 * clicks on state 0.
	 */
	private int state, state_count;
	private Drawable img_r;
	private boolean nopro, pro_ver;
	private String title;

	public CustomToggle(Context context) {
		this(context, null);
	}

	public CustomToggle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		handleAttributes(context, attrs);
	}

	public CustomToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	private void handleAttributes(Context context, AttributeSet attrs) {
		TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.CustomToggle);
		int cnt = typed.getIndexCount();
		for (int i = 0; i < cnt; i++) {
			int attr = typed.getIndex(i);
			switch (attr) {

			case R.styleable.CustomToggle_font:
				setCustomFont(context, typed.getString(attr));
				break;

			case R.styleable.CustomToggle_img_0:
				img[0] = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_img_1:
				img[1] = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_img_2:
				img[2] = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_img_right:
				img_r = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_text_0:
				txt[0] = typed.getString(attr);
				break;

			case R.styleable.CustomToggle_text_1:
				txt[1] = typed.getString(attr);
				break;

			case R.styleable.CustomToggle_text_2:
				txt[2] = typed.getString(attr);
				break;

			case R.styleable.CustomToggle_title:
				title = typed.getString(attr);
				break;

			case R.styleable.CustomToggle_state_count:
				// With a count of 3, clicks go 0, 1, 2, 0.
				setStateCount(typed.getInt(attr, 1));
				break;

			case R.styleable.CustomToggle_nopro:
				// This is read only when the attribute is present; otherwise nopro stays false.
				nopro = typed.getBoolean(attr, true);
				break;
			}
		}
		typed.recycle();
		setValues();
	}

	/**
	 * Returns false and keeps the current typeface when the asset can't be loaded.
	 */
	public boolean setCustomFont(Context ctx, String asset) {
		Typeface tf = null;
		try {
			tf = Typeface.createFromAsset(ctx.getAssets(), asset);
		} catch (Exception e) {
			return false;
		}
		setTypeface(tf);
		return true;
	}

	public void setState(int state) {
		this.state = state;
		setValues();
	}

	public void setStateCount(int count) {
		state_count = count - 1;
	}

	public int getState() {
		// nopro skips the pro check entirely.
		if (nopro)
			return state;
		// This lowers the stored state itself, not just the returned value, and does not call
		// setValues, so the label keeps showing the higher state. Example: state 2 outside pro
		// returns 1 and leaves state at 1.
		if (!pro_ver && state > 1)
			state--;
		return state;
	}

	private void changeState() {
		if (state < state_count)
			state++;
		else
			state = 0;
		setValues();
	}

	private void setValues() {
		// A missing title or text is joined as the string "null".
		String txt_t = title + ": " + txt[state];
		setText(txt_t);
		// The right icon appears only for states above 1, outside the pro version, and when nopro
		// is false.
		if (state > 1 && !pro_ver) {
			if (!nopro)
				setCompoundDrawablesWithIntrinsicBounds(img[state], null, img_r, null);
			else
				setCompoundDrawablesWithIntrinsicBounds(img[state], null, null, null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(img[state], null, null, null);
		}
	}

	/**
	 * The flag is read only on the next setValues or getState; it doesn't refresh the label by
	 * itself.
	 */
	public void setProVer(boolean pro) {
		pro_ver = pro;
	}

	@Override
	public void onClick(View v) {
		changeState();
	}
}
