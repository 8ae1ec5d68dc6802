/*
 * Draws a square dial preview in the colours of col_array: a background fill, a tinted car
 * drawable, a ring with 5° ticks and labels, and arcs marking fixed mid (25°) and max (35°)
 * angles. onMeasure picks the size, calcSizes derives the geometry and loads the drawable, and
 * setColors applies the array to the paints and redraws. setVal swaps in a new array, and onDraw
 * depends on car having been loaded by a measure pass.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.gmail.ojvdroid.allstrings.Strings;

public class ViewColorSet extends View implements AppConstants, Strings{

	/**
	 * Colours indexed by the COLOR_* constants (background, image, texts, scale, mid, max),
	 * starting from COL_ARR.
	 */
	private int[] col_array;
	private Drawable car;
	private float port, land;
	private int size, max, mid;
	
	private Paint p_max = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_texts = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_scale = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_mid = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_val = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_tmax = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float cx, cy, cr, rad1, rad2, tl, tr, tm, ar, ay, ax, sl;
	private RectF arect;
	private Context context;

	private final static float VAL_SCL = 0.967f;
	private final static float VAL_RAD = 0.465f;
	private final static float VAL_TXT = 0.923f;
	private final static float VAL_TXTM = 0.88f;
	private final static float VAL_ARC = 0.485f;
	private final static float TXT_MIN = 0.032f;
	private final static float TXT_MID = 0.04f;
	private final static float TXT_MAX = 0.08f;
	
	public ViewColorSet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ViewColorSet(Context context) {
		this(context, null);
		this.context = context;
	}

	public ViewColorSet(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Portrait gives a square of half the height, landscape 0.7 of the width; e.g. a portrait
		// height of 1200 gives 600 x 600. Any other orientation value leaves size 0.
		size = 0;
		port = 0.5f;
		land = 0.7f;
		int orient = getResources().getConfiguration().orientation;
		
		int measureWidth = measure(widthMeasureSpec);
		int measureHeight = measure(heightMeasureSpec);
		
		switch(orient){
		case Configuration.ORIENTATION_PORTRAIT:
			size = (int) (measureHeight * port);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			size = (int) (measureWidth * land);
			break;
		}

		setMeasuredDimension(size, size);
		// calcSizes must come first, since setColors tints the car drawable that calcSizes loads.
		calcSizes();
		setColors();
	}

	private int measure(int measureSpec) {
		int result = 0;

		// Decode the measurement specifications.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.UNSPECIFIED) {
			// Return a default size of 200 if no bounds are specified.
			result = 200;
		} else {
			// As you want to fill the available space
			// always return the full available bounds.
			result = specSize;
		}
		return result;
	}

	private void init() {
		col_array = COL_ARR;

		max = 35;
		mid = 25;

		// 0 Hintergrund 
		// 1 Auto 
		// 2 Texte
		// 3 Skala 
		// 4 mid 
		// 5 max
		p_max.setStyle(Paint.Style.STROKE);
		p_max.setStrokeWidth(5);
		p_max.setStrokeCap(Paint.Cap.ROUND);
		p_max.setColor(Color.RED);
		p_mid.setStyle(Paint.Style.STROKE);
		p_mid.setStrokeWidth(3);
		p_mid.setColor(Color.YELLOW);
		p_texts.setStyle(Paint.Style.FILL);
		p_texts.setTextAlign(Paint.Align.CENTER);
		p_tmax.setStyle(Paint.Style.FILL);
		p_tmax.setTextAlign(Paint.Align.CENTER);
		p_tmax.setTypeface(Typeface.DEFAULT_BOLD);
		p_val.setStyle(Paint.Style.FILL);
		p_val.setTextAlign(Paint.Align.CENTER);
		p_scale.setStyle(Paint.Style.STROKE);
		p_scale.setStrokeWidth(1.6f);
	}

	private void setColors() {
		p_scale.setColor(col_array[COLOR_SCL]);
		p_texts.setColor(col_array[COLOR_TXT]);
		p_val.setColor(col_array[COLOR_TXT]);
		p_max.setColor(col_array[COLOR_MAX]);
		p_mid.setColor(col_array[COLOR_MID]);
		
		// Before the first measure car is still null, so the tint step throws and is skipped;
		// calcSizes tints the drawable once it is loaded.
		try{
			setCarColor();
		} catch(Exception e){}
		invalidate();
	}

	private void setCarColor() {
		// Multiplying by black zeroes every RGB channel and COLOR_IMG is then added, so the
		// drawable's visible pixels all take that colour; its alpha is applied separately.
		car.setColorFilter(new LightingColorFilter(0xFF000000, col_array[COLOR_IMG]));
		car.setAlpha(Color.alpha(col_array[COLOR_IMG]));
	}

	private void calcSizes() {
		// cx, cy and cr are the centre and ring radius, while rad1, rad2, tr and tm are y
		// positions measured down from the top. Example for size 600: cr 279, rad1 21, rad2 about
		// 30.2, tr about 42.5, tm about 54.5, sl about 9.9, ar 291, so arect spans 9 to 591.
		cx = size * 0.5f;
		cy = size * 0.5f;
		cr = size * VAL_RAD;
		rad1 = cy - cr;
		rad2 = cy - cr * VAL_SCL;
		tr = cy - cr * VAL_TXT;
		tl = tr * 1.3f;
		sl = tl * 0.18f;
		tm = cy - cr * VAL_TXTM;
		ar = size * VAL_ARC;
		ax = cx - ar;
		ay = cy + ar;
		
		p_texts.setTextSize(size * TXT_MIN);
		p_tmax.setTextSize(size * TXT_MID);
		p_val.setTextSize(size * TXT_MAX);
		
		arect = new RectF(ax, ax, ay, ay);

		try{
			car = context.getResources().getDrawable(R.drawable.jeep);
			car.setBounds(0, 0, size, size);
			setCarColor();
		} catch(Exception e){
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		c.drawColor(col_array[COLOR_BCK]);
		car.draw(c);
		drawOther(c);
		drawMidMax(c);
	}

	private void drawOther(Canvas c) {
		c.drawCircle(cx, cy, cr, p_scale);
		// 72 rotations of 5° bring the canvas back to its start. Every 9th step (45°) gets a label
		// and the others get a tick. Labels past index 36 count back down, so clockwise they read
		// 0, 45, 90, 135, 180, 135, 90, 45.
		for (int i = 0; i < 72; i++) {
			if (i % 9 == 0) {
				if (i > 36) {
					c.drawText((72 - i) * 5 + "°", cx, tr, p_texts);
				} else {
					c.drawText((i * 5) + "°", cx, tr, p_texts);
				}
			} else {
				c.drawLine(cx, rad1, cx, rad2, p_scale);
			}
			c.rotate(5, cx, cy);
		}
		c.drawText("0°", cx, cy - cy*0.6f, p_val);
	}

	private void drawMidMax(Canvas c) {
		// Arc angles start at 3 o'clock and run clockwise. With mid 25 the first arc runs from
		// -65° to 65° and the second from 115° to 245°, leaving 25° gaps on each side of the top
		// and bottom.
		c.drawArc(arect, mid - 90, 180 - mid * 2, false, p_mid);
		c.drawArc(arect, mid + 90, 180 - mid * 2, false, p_mid);
		p_tmax.setColor(col_array[COLOR_MID]);
		// The mid marker is drawn 25° left of the top and the max marker 35° right. Each rotation
		// is undone, so the next one starts from upright.
		c.rotate(-mid, cx, cy);
		c.drawLine(cx, cy - ar, cx, cy - ar - sl, p_mid);
		c.drawText(mid + "°", cx, tm, p_tmax);
		c.rotate(mid, cx, cy);

		c.drawArc(arect, max - 90, 180 - max * 2, false, p_max);
		c.drawArc(arect, max + 90, 180 - max * 2, false, p_max);
		c.rotate(max, cx, cy);
		p_tmax.setColor(col_array[COLOR_MAX]);
		c.drawText(max + "°", cx, tm, p_tmax);
		c.drawLine(cx, cy - ar, cx, cy - ar - sl, p_max);
		c.rotate(-max, cx, cy);
	}
	
	public void setVal(int[] col) {
		col_array = col;
	    setColors();
	}

}
