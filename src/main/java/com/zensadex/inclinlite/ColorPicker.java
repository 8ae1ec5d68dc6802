/*
 * Draws a square, ring-based color picker and turns drags on its rings into an ARGB color.
 * Measuring sizes the view from the height and orientation, then calcSizes derives every radius,
 * stroke width and touch boundary from that size. A touch-down picks the ring to edit by its
 * distance from the center, and each move turns the touch angle into hue, saturation/value or
 * alpha through the set*Scale methods. Those methods update the shared hsv, argb and mColor state,
 * and the listener is told of the new color. Touching the center disc reports the color through
 * onDismiss, and setUsedColor loads a color by running the same setters on its HSV form.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View implements View.OnTouchListener {

	protected final static int SET_COLOR = 0;
	protected final static int SET_SATUR = 1;
	protected final static int SET_ALPHA = 2;
	/**
	 * Ring that ACTION_MOVE edits, chosen on ACTION_DOWN; its default of 0 is SET_COLOR.
	 */
	private int mode;

	/**
	 * Only index 0, the alpha byte, is read or written; colors are built from it and hsv.
	 */
	private int[] argb = { 0xFF, 0, 0, 0 };
	private float[] hsv = { 0, 1f, 1f };
	private int mColor;

	/**
	 * Red, green, blue and red again, evenly spaced, so the angle from the positive x axis equals
	 * the HSV hue in degrees.
	 */
	int[] mColors = new int[] { 0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFF0000 };

	private OnColorChangeListener listener;
	private Drawable drw;

	private int size;
	/**
	 * Fractions of the measured height used as the side of the square view in portrait and in
	 * landscape.
	 */
	private float port = .5f, land = 0.85f;

	private Paint p_color = new Paint(Paint.ANTI_ALIAS_FLAG), p_satur = new Paint(Paint.ANTI_ALIAS_FLAG),
			p_alpha = new Paint(Paint.ANTI_ALIAS_FLAG), p_white = new Paint(Paint.ANTI_ALIAS_FLAG),
			p_handl = new Paint(Paint.ANTI_ALIAS_FLAG), p_center = new Paint(Paint.ANTI_ALIAS_FLAG);

	float r_color, r_satur, r_alpha, r_centr, // ring radii
			r_sel_c, r_sel_s, r_sel_a, cx, cy; // touch boundaries and center
	private float lc, lm, lw; // stroke width, handle length, white line offset

	/**
	 * Handle angles in degrees (0..360) for the hue, saturation and alpha rings; drawLines rotates
	 * the canvas by them.
	 */
	protected float deg_col = 0, deg_sat = 0;
	/**
	 * alpha is argb[0] as a fraction from 0 to 1, as passed to the listener.
	 */
	private float deg_alp, alpha = 1f;

	public interface OnColorChangeListener {
		void onColorChanged(int color, float alpha);

		void onDismiss(int color, float alpha);
	}

	public ColorPicker(Context context) {
		this(context, null);
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnColorChangeListener(OnColorChangeListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the height spec is used, for both sides. Example: an exact height of 800 in
		// portrait gives a 400x400 view, and an orientation other than portrait or landscape
		// leaves size 0.
		size = 0;
		int orient = getResources().getConfiguration().orientation;
		int w = measure(heightMeasureSpec);
		switch (orient) {
		case Configuration.ORIENTATION_PORTRAIT:
			size = (int) (w * port);
			break;

		case Configuration.ORIENTATION_LANDSCAPE:
			size = (int) (w * land);
			break;
		}
		setMeasuredDimension(size, size);
		// Every radius is a fraction of size, so all of them are recomputed after each measure.
		calcSizes();
	}

	private int measure(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// An unspecified spec falls back to 200 pixels, while AT_MOST and EXACTLY both take the
		// given size.
		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = 200;
		} else {
			result = specSize;
		}
		return result;
	}

	private void init(Context context) {
		setFocusable(true);
		p_color.setStyle(Paint.Style.STROKE);
		p_satur.setStyle(Paint.Style.STROKE);
		p_alpha.setStyle(Paint.Style.STROKE);

		p_center.setStyle(Paint.Style.FILL_AND_STROKE);

		p_white.setStrokeWidth(2);
		p_white.setColor(Color.WHITE);
		p_white.setStyle(Paint.Style.STROKE);

		p_handl.setStrokeWidth(5f);
		p_handl.setColor(Color.WHITE);
		p_handl.setStrokeCap(Paint.Cap.ROUND);

		drw = getResources().getDrawable(R.drawable.ic_accept);

		setOnTouchListener(this);
	}

	private void calcSizes() {
		cx = size * 0.5f;
		cy = cx;
		// Half the icon's intrinsic width is used on both axes, so the bounds are a square around
		// the center.
		int dx = (int) (drw.getIntrinsicWidth() * 0.5f);
		drw.setBounds((int) (cx - dx), (int) (cy - dx), (int) (cx + dx), (int) (cy + dx));
		lm = size * 0.043f;
		lw = size * 0.035f;
		// Ring radii step down by 0.1 of size, and each touch boundary r_sel_* lies 0.05 inside
		// its ring. Example with size 400: the hue ring is centered at 176 and, with stroke lc 32,
		// spans 160..192, while r_sel_c is 156, in the gap above the saturation ring's outer edge
		// at 152.
		r_color = size * 0.44f;
		r_sel_c = size * 0.39f;

		r_satur = size * 0.34f;
		r_sel_s = size * 0.29f;

		r_alpha = size * 0.24f;
		r_sel_a = size * 0.19f;

		r_centr = size * 0.18f;
		lc = size * 0.08f;

		p_color.setStrokeWidth(lc);
		p_satur.setStrokeWidth(lc);
		p_alpha.setStrokeWidth(lc);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		drawColorGradient(c);
		drawSaturGradient(c);
		drawAlphaGradient(c);
		drawLines(c);
		// The center disc shows the current color, alpha included, because every set*Scale call
		// updates p_center.
		c.drawCircle(cx, cy, r_centr, p_center);
		drw.draw(c);
		// Calling invalidate() inside onDraw schedules another frame, so the view redraws
		// continuously.
		invalidate();
	}

	private void drawColorGradient(Canvas c) {
		Shader shader = new SweepGradient(cx, cy, mColors, null);
		p_color.setShader(shader);
		c.drawCircle(cx, cy, r_color, p_color);
	}

	private void drawSaturGradient(Canvas c) {
		// Five evenly spaced stops put black at 0°, the full hue at 90°, white at 180°, mid grey
		// at 270° and black again at 360°, matching the piecewise mapping in setSatScale.
		int[] satColors = {
				Color.HSVToColor(new float[] { deg_col, 1f, 0f }),
				Color.HSVToColor(new float[] { deg_col, 1f, 1f }),
				Color.HSVToColor(new float[] { deg_col, 0f, 1f }),
				Color.HSVToColor(new float[] { deg_col, 0f, .5f }),
				Color.HSVToColor(new float[] { deg_col, 1f, 0f })
				};

		SweepGradient shader = new SweepGradient(cx, cy, satColors, null);		
		p_satur.setShader(shader);
		c.drawCircle(cx, cy, r_satur, p_satur);
	}

	private void drawAlphaGradient(Canvas c) {
		// Three thin white circles behind the alpha ring keep its transparent end visible.
		c.drawCircle(cx, cy, r_alpha - lw, p_white);
		c.drawCircle(cx, cy, r_alpha, p_white);
		c.drawCircle(cx, cy, r_alpha + lw, p_white);

		int red = Color.red(mColor);
		int green = Color.green(mColor);
		int blue = Color.blue(mColor);
		// The gradient runs from opaque at 0° to fully transparent at 360°, the same direction
		// setAlphaScale uses, and the alpha already in mColor is dropped.
		int[] gradient = new int[] { Color.rgb(red, green, blue), Color.argb(0, red, green, blue) };
		Shader shader = new SweepGradient(cx, cy, gradient, null);
		p_alpha.setShader(shader);
		c.drawCircle(cx, cy, r_alpha, p_alpha);
	}

	private void drawLines(Canvas c) {
		// Each handle is a radial line from r - lm to r + lm, drawn on the x axis after the canvas
		// is rotated by its angle about the center. Every rotation is undone before the next one
		// so the angles don't add up.
		c.rotate(deg_col, cx, cy);
		c.drawLine(cx + r_color + lm, cy, cx + r_color - lm, cy, p_handl);
		c.rotate(-deg_col, cx, cy);
		c.rotate(deg_sat, cx, cy);
		c.drawLine(cx + r_satur + lm, cy, cx + r_satur - lm, cy, p_handl);
		c.rotate(-deg_sat, cx, cy);
		c.rotate(deg_alp, cx, cy);
		c.drawLine(cx + r_alpha + lm, cy, cx + r_alpha - lm, cy, p_handl);
		c.rotate(-deg_alp, cx, cy);
	}

	// angle in degrees (0..360) of the point relative to the center
	protected float getAngle(float x, float y) {
		// This works in screen coordinates with y pointing down, so angles grow clockwise, as
		// SweepGradient lays out colors. Example: (-1, 1) gives atan(-1) = -45, plus 180 = 135;
		// (1, -1) gives -45 + 360 = 315; the origin gives 0.
		float deg = 0;
		// x = 0 gives an infinite slope, so atan gives 90 or -90.
		if (x != 0 || y != 0)
			deg = y / x;
		deg = (float) Math.toDegrees(Math.atan(deg));
		if (x < 0)
			deg += 180;
		else if (y < 0)
			deg += 360;
		return deg;
	}

	protected void setColScale(float f) {
		deg_col = f;
		// The angle is used directly as the hue, and the alpha byte already in argb[0] is kept.
		hsv[0] = f;
		mColor = Color.HSVToColor(argb[0], hsv);
		p_center.setColor(mColor);
	}

	// maps the ring angle to saturation and value
	protected void setSatScale(float f) {
		deg_sat = f;
		// Example: 45 gives saturation 1 and value 0.5, 135 gives saturation 0.5 and value 1, and
		// 270 gives saturation 0 and value 0.5.
		if (f < 90) {
			hsv[1] = 1f;
			hsv[2] = f / 90;
		} else if (f >= 90 && f < 180) {
			hsv[1] = 1f - (f - 90) / 90;
			hsv[2] = 1f;
		} else {
			hsv[1] = 0f;
			hsv[2] = 1 - (f - 180) / 180;
		}
		mColor = Color.HSVToColor(argb[0], hsv);
		p_center.setColor(mColor);
	}

	protected void setAlphaScale(float f) {
		deg_alp = f;
		// 0° maps to 255 and 360° to 0. Example: 90 gives 255 - 63.75 = 191.25, truncated to 191,
		// so alpha becomes 191/255, about 0.75.
		argb[0] = (int) (255 - (f / 360 * 255));
		mColor = Color.HSVToColor(argb[0], hsv);
		alpha = Color.alpha(mColor) / 255f;
		p_center.setColor(mColor);
	}

	protected void setAlphaAngle(float f) {
		// Only the alpha handle moves; argb, mColor and alpha keep their values.
		deg_alp = f;
		invalidate();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public boolean onTouch(View v, MotionEvent event) {
		final int actionMode = event.getAction();
		switch (actionMode) {

		case MotionEvent.ACTION_DOWN:
			float dx = Math.abs(event.getX() - cx);
			float dy = Math.abs(event.getY() - cy);
			float distance = (float) Math.sqrt(dx * dx + dy * dy);
			// Rings are chosen from the outside in: beyond r_sel_c edits hue, between r_sel_s and
			// r_sel_c edits saturation, and between r_sel_a and r_sel_s edits alpha, while inside
			// r_centr the color is reported. A distance exactly on a boundary, or between r_centr
			// and r_sel_a, keeps the previous mode. The listener is called with no null check, so
			// it must be set before touches arrive.
			if (distance > r_sel_c)
				mode = SET_COLOR;
			else if (distance < r_sel_c && distance > r_sel_s)
				mode = SET_SATUR;
			else if (distance < r_sel_s && distance > r_sel_a)
				mode = SET_ALPHA;
			else if (distance < r_centr)
				listener.onDismiss(mColor, alpha);
			break;

		case MotionEvent.ACTION_UP:
			v.performClick();
			break;

		case MotionEvent.ACTION_MOVE:
			// These coordinates are relative to the center, which is what getAngle expects.
			float x = event.getX() - cx;
			float y = event.getY() - cy;
			switch (mode) {
			case SET_COLOR:
				setColScale(getAngle(x, y));
				break;

			case SET_SATUR:
				setSatScale(getAngle(x, y));
				break;

			case SET_ALPHA:
				setAlphaScale(getAngle(x, y));
				break;
			}
			// This is sent after every move, even when the touch-down hit no ring and mode kept
			// its earlier value.
			listener.onColorChanged(mColor, alpha);
			invalidate();
			break;
		}
		return true;
	}

	public void setUsedColor(int c, float a) {
		mColor = c;
		// This fills hsv from the color, and setColScale then rebuilds mColor with the old alpha
		// byte until setAlphaScale runs last.
		Color.colorToHSV(mColor, hsv);
		setColScale(hsv[0]);
		// This inverts setSatScale: saturation 1 maps to 90 * value, value 1 to 180 - 90 *
		// saturation, and saturation 0 to 360 - 180 * value. A color with both saturation and
		// value strictly between 0 and 1 lands on angle 0, which setSatScale turns into value 0.
		float deg = 0;
		if (hsv[1] == 1f)
			deg = 90 * hsv[2];
		else if (hsv[2] == 1f)
			deg = 180 - hsv[1] * 90;
		else if (hsv[1] == 0)
			deg = 360 - (180 * hsv[2]);
		setSatScale(deg);
		// Alpha 1 maps to angle 0 and alpha 0 to 360. Example: 0.5 gives 180, which becomes alpha
		// byte 127.
		setAlphaScale(360 - (360 * a));
	}
	
	public void setUsedColor(int c) {
		// The alpha comes from the color itself; for example, 0x80 gives 128/255, about 0.5.
		float a = Color.alpha(c) / 255f;
		setUsedColor(c, a);
	}
}
