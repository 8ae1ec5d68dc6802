/*
 * Image button that steps through up to four states, one per click, and shows the drawable
 * declared for the current state. Attributes supply the images and the state count, and each click
 * advances the state, wrapping back to 0. When pro mode is off, a listener is told whether the
 * view tied to my_id should be shown (state above 1) or hidden.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton implements View.OnClickListener {
	/**
	 * state_count holds the highest state index, not the number of states.
	 */
	private int state, my_id, state_count;
	private boolean nopro;
	private Drawable[] img = new Drawable[4];
	private OnViewChangeListener listener;

	public interface OnViewChangeListener {
		public abstract void viewChangeEvent(int my_id, int visibility);
	}

	public void setOnViewChangeListener(OnViewChangeListener l) {
		listener = l;
	}

	public CustomImageButton(Context context) {
		this(context, null);
	}

	public CustomImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// This runs after the three-argument constructor has registered the click listener.
		handleAttributes(context, attrs);
	}

	public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	private void handleAttributes(Context context, AttributeSet attrs) {
		TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.CustomToggle);
		int cnt = typed.getIndexCount();
		for (int i = 0; i < cnt; i++) {
			int attr = typed.getIndex(i);
			switch (attr) {
			case R.styleable.CustomToggle_img_0:
				img[0] = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_img_1:
				img[1] = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_img_2:
				img[2] = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_img_3:
				img[3] = typed.getDrawable(attr);
				break;

			case R.styleable.CustomToggle_state_count:
				setStateCount(typed.getInt(attr, 0));
				break;
			}
		}
		typed.recycle();
		setValues();
	}

	public void setState(int state) {
		this.state = state;
		setValues();
	}

	public void setStateCount(int count) {
		// Example: a count of 3 gives states 0, 1, 2 and then 0 again. Without the attribute,
		// state_count stays 0 and every click returns to state 0.
		state_count = count - 1;
	}

	public void setMyId(int id) {
		my_id = id;
	}

	public int getState() {
		return state;
	}
	
	public void changeState() {
		if (state < state_count)
			state++;
		else
			state = 0;
		// The event goes out before the image changes and carries the new state.
		sendEvent();
		setValues();		
	}

	private void sendEvent() {
		// Events are sent only after setPro(false); until setPro is called, nopro is false and
		// nothing is sent.
		if (listener != null && nopro)
			if (state > 1)
				listener.viewChangeEvent(my_id, View.VISIBLE);
			else
				listener.viewChangeEvent(my_id, View.GONE);
	}

	private void setValues() {
		// state must stay within 0..3 for the img array, and setState does not check it.
		setImageDrawable(img[state]);
	}

	public void onClick(View v) {
		changeState();
	}

	public void setPro(boolean pro) {
		nopro = !pro;
	}
}
