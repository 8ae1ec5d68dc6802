/*
 * Draws a square badge with an up or down arrow image and a percentage label tilted to match.
 * setMeasureSize sizes the view and init derives the centre, text size and text offset. setValue
 * stores the value and direction and requests a redraw.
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

public class ViewPercent extends MeasuredView implements AppConstants {
	
private Drawable up, dn;
private Paint paint_text = new Paint(Paint.ANTI_ALIAS_FLAG);
/* PAINT to set text parameters
 * */
private float cx, cy, txt_sz, dy;
private int sizeH, sizeW; 
/**
 * Column of sizes used for measuring, fixed at 0.
 */
private int sp = 0;
public static final int UP = -1;
public static final int DN = 1;
/**
 * UP (-1) and DN (1) choose the image and also give the sign of the text tilt.
 */
private int updn = DN; 
private int p_val;
private boolean img;
private Rect mBounds = new Rect();

public ViewPercent(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	try{
	  setDrawables();
	}catch (Exception e) {}
}

public ViewPercent(Context context) {
	this(context, null);
}

public ViewPercent(Context context, AttributeSet attrs) {
	this(context, attrs, 0);
}
		
@Override
protected void setMeasureSize() {
	switch(orient) {
	case PORT:
		// Portrait uses the smaller measure and landscape the larger, each scaled by its own
		// factor.
		sizeH = (int) (Math.min(sizes[HIGHT][sp],sizes[WIDTH][sp]) * SIZE_UP_DN_PORT); 
		sizeW = (int) (Math.min(sizes[HIGHT][sp],sizes[WIDTH][sp]) * SIZE_UP_DN_PORT); 
		break;
	case LAND:
		sizeH =(int) (Math.max(sizes[HIGHT][sp],sizes[WIDTH][sp]) * SIZE_UP_DN_LAND); 
		sizeW = (int) (Math.max(sizes[HIGHT][sp],sizes[WIDTH][sp]) * SIZE_UP_DN_LAND); 
		break;
	}
    setMeasuredDimension(sizeW, sizeW);
    init();
    // Clearing img makes the next onDraw fit both images to the new size.
    img = false;
}

private void init( ) {
    cx = sizeW * 0.5f;//CENTER
    cy = sizeH * 0.5f;
    // For sizeW 200: cx = cy = 100, text size 33 and a text drop dy of 30.
    txt_sz = cx * 0.33f;//Text size
    dy = cy * 0.3f;
    paint_text.setTextSize(txt_sz);
}

private void setDrawables() {
    up = getContext().getResources().getDrawable(R.drawable.img_up);
    dn = getContext().getResources().getDrawable(R.drawable.img_dn);
    paint_text.setStyle(Paint.Style.STROKE); 
    paint_text.setTypeface(Typeface.DEFAULT_BOLD);
    paint_text.setColor(Color.BLACK);
    paint_text.setTextAlign(Paint.Align.CENTER); 
}

@Override
protected void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	//Prepare drawables
	if (!img && up!= null && dn!=null) {
		up.setBounds(0, 0, sizeW, sizeH); 
		dn.setBounds(0, 0, sizeW, sizeH);
		img = true; 
	}
	// Any other direction draws no image, but the label is still drawn, tilted 20 × direction
	// degrees.
	switch(updn) {
	case UP:
	    up.draw(canvas);
	    break;
	case DN:
		dn.draw(canvas);
		break;
	}
	//Draw text
	String txt = p_val+"%";
	// The label is lowered by dy and tilted 20 degrees, counter-clockwise for UP and clockwise for
	// DN, then both steps are undone in reverse order.
	canvas.translate(0, dy);
    canvas.rotate(20*updn, cx, cy);//Angle
    paint_text.getTextBounds(txt, 0, txt.length(), mBounds);
    // drawText takes a baseline, so adding half the text height centres the glyphs on cy.
    float ty = cy + 0.5f*mBounds.height();
    canvas.drawText(txt, cx, ty, paint_text);        
    canvas.rotate(-20*updn, cx, cy);//Return angle
    canvas.translate(0, -dy);
    invalidate();
}

public void setValue(int perc_val, int direction)   {
	this.p_val = perc_val;
	updn = direction;
	invalidate(); 
}
}
