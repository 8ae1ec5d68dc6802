/*
 * Draws a square speed badge: a background image with the current speed number centred on it.
 * setMeasureSize sizes the view and the text paint, and setValues stores a new number and requests
 * a redraw.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.gmail.ojvdroid.measuredview.MeasuredView;

public class ViewSpeed extends MeasuredView implements AppConstants {
	

private Drawable speed;
private Paint paint_text = new Paint(Paint.ANTI_ALIAS_FLAG);
/* PAINT to set text parameters
 * */
private float cx, cy;
private int sizeH, sizeW;
private int sp = 0;
public static final int UP = -1;
public static final int DN = 1;
private boolean img;
private int speed_val = 0;
private Rect mBounds = new Rect();


public ViewSpeed(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	setDrawables();
}

public ViewSpeed(Context context) {
	this(context, null);
}

public ViewSpeed(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
}

@Override
protected void setMeasureSize() {
	switch(orient) {
	case PORT: 
		// Both orientations use the smaller measure scaled by the orientation's factor, so the
		// badge is square.
		sizeH = (int) (Math.min(sizes[HIGHT][sp], sizes[WIDTH][sp]) * SIZE_SPEED_PORT);//initial params for Portrait
		sizeW = (int) (Math.min(sizes[HIGHT][sp], sizes[WIDTH][sp]) * SIZE_SPEED_PORT); 
		break;
	case LAND:
		sizeH =(int) (Math.min(sizes[HIGHT][sp], sizes[WIDTH][sp]) * SIZE_SPEED_LAND);
		sizeW = (int) (Math.min(sizes[HIGHT][sp], sizes[WIDTH][sp]) * SIZE_SPEED_LAND); 
		break;
	}
   
    setMeasuredDimension(sizeW, sizeH);
    setSizes();
    // Clearing img makes the next onDraw fit the image to the new size.
    img = false; 
}

private void setSizes( ) {
    cx =  sizeW * 0.5f;
    cy =  sizeH * 0.5f;
    paint_text.setStyle(Paint.Style.STROKE); 
    paint_text.setTypeface(Typeface.DEFAULT_BOLD);
    // Text size follows the height, so the number scales with the badge.
    paint_text.setTextSize(sizeH*SIZE_SPEED_TEXT);
    paint_text.setColor(Color.BLACK);
    paint_text.setTextAlign(Paint.Align.CENTER); 
}

private void setDrawables() {
    try{
    speed = getContext().getResources().getDrawable(R.drawable.img_speed);
    }catch (Exception e) {
		}
}


@Override
protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	if (!img && speed!= null) {
		// Bounds are set once after each measure, and the image fills the square.
		speed.setBounds(0, 0, sizeW, sizeW);
		img = true;
	}
	speed.draw(canvas);
	String txt = String.valueOf(speed_val);
	paint_text.getTextBounds(txt, 0, txt.length(), mBounds);
    // The baseline sits half the text height below cy, which centres the digits vertically.
    float ty = cy + 0.5f*mBounds.height();
	canvas.drawText(txt, cx, ty, paint_text);
}

public void setValues(int speed)   {
	speed_val = speed;
	invalidate(); 
}
}
