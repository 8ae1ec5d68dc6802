/*
 * Draws a compass for the heading passed to setDirection. setMeasureSize sizes the view from
 * MeasuredView's orient and sizes values, then calls getSizes to derive geometry and paints. In
 * portrait, a gradient ring with 10° ticks and a blue/red needle turns by the heading over a fixed
 * cross, with the heading number in the middle. In landscape, a strip shows 180° centred on the
 * heading, with letters at the four 90° points, numbers at other multiples of 45° and ticks every
 * 5°.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.gmail.ojvdroid.measuredview.MeasuredView;

public class ViewCompass extends MeasuredView implements AppConstants{
	 
	private float r;
	private Paint paint_circle = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint_lines = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint_text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paint_text_l = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cx, cy, rb, rm, min, scale, step, start, dir_val;
	private SweepGradient sweep;
	private int sizeW, sizeH;
	/**
	 * Spread evenly round the ring from 3 o'clock, so blue sits at the top and red at the bottom,
	 * matching the unrotated needle.
	 */
	private int[] mCol_V = { 0xFFFFFFFF, 0xFFFF0000, 0xFFFFFFFF, 0xFF0000FF, 0xFFFFFFFF };
	/**
	 * Always 0 here, so the first entry of each sizes row is used.
	 */
	private int sp = 0;
	private int ytop, ybot;
	private Rect mBounds = new Rect();
	private int txt_color = 0xFFFFFFFF;


	public ViewCompass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	 
	public ViewCompass(Context context){
	    this(context, null);
	}
	 
	public ViewCompass(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}
	 
	@Override
	protected void setMeasureSize(){
		
		// Portrait is a square taken from the smaller side; landscape takes its height from the
		// smaller side and its width from the larger.
		switch(orient){
		case Configuration.ORIENTATION_PORTRAIT:
			sizeH = (int)(Math.min(sizes[HIGHT][sp], sizes[WIDTH][sp])*COMP_SIZE_PORT);
			sizeW = (int)(Math.min(sizes[HIGHT][sp], sizes[WIDTH][sp])*COMP_SIZE_PORT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			sizeH = (int)(Math.min(sizes[HIGHT][sp], sizes[WIDTH][sp])*COMP_SIZE_LAND_H);
			sizeW = (int)(Math.max(sizes[HIGHT][sp], sizes[WIDTH][sp])*COMP_SIZE_LAND_W);
			break;
		}

		setMeasuredDimension(sizeW, sizeH);
		getSizes();
	}

	private void getSizes(){
		cx = sizeW*0.5f;
		cy = sizeH*0.5f;
		// Example for 400 x 400: min 20 (ring stroke 40), r 170, rb 150, rm 130, scale 300, step
		// about 1.67 px per degree, start 50, ytop 197, ybot 203.
		min = cx*0.1f;
		paint_circle.setStrokeWidth(min*2.0f);
		r = cx*0.85f;
		rm = r - min*2;
		rb = r - min;
		scale = sizeW*0.75f;
		step = scale/180;
		start = sizeW/2-scale/2;
		ytop = sizeH/2-3;
		ybot = sizeH/2+3;
		paint_text.setStyle(Paint.Style.STROKE);
		paint_text.setTypeface(Typeface.DEFAULT_BOLD);
		paint_text.setColor(txt_color);
		paint_text.setTextAlign(Paint.Align.CENTER);
		switch(orient){
		case Configuration.ORIENTATION_PORTRAIT:
			paint_text.setTextSize(sizeH*COMP_TXT_SIZE_P);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			paint_text.setTextSize(sizeH*COMP_TXT_SIZE_LB);
			break;
		}
		paint_text_l.setStyle(Paint.Style.STROKE);
		paint_text_l.setTextAlign(Paint.Align.CENTER);
		paint_lines.setStrokeWidth(1.6f);
		paint_lines.setColor(Color.BLACK);
		paint_lines.setAlpha(150);
		paint_lines.setStyle(Paint.Style.STROKE);
		paint_circle.setStyle(Paint.Style.STROKE);
		
		sweep = new SweepGradient(cx, cy, mCol_V, null);
	}
	 
	@Override
	protected void onDraw(Canvas c){
		super.onDraw(c);
		
		
		// Any other orientation draws nothing.
		switch(orient){
		case Configuration.ORIENTATION_PORTRAIT:
			drawPort(c);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			drawLand(c);
			break;
		}
	}

	private void drawPort(Canvas c){
		float deg = dir_val;
		
		paint_circle.setShader(sweep);
		paint_lines.setColor(Color.WHITE);
		// The white cross is drawn before rotating, so it stays fixed while the dial turns.
		c.drawLine(cx, cy-r, cx, cy+r, paint_lines);
		c.rotate(90, cx, cy);
		c.drawLine(cx, cy-r, cx, cy+r, paint_lines);
		c.rotate(-90, cx, cy);
		paint_lines.setColor(Color.BLACK);
		c.rotate(deg, cx, cy);
		c.drawCircle(cx, cy, r, paint_circle);
		// 36 steps of 10° end where they began, so the rotate(-deg) below restores upright.
		for(int i = 0; i< 36; i++){
			c.drawLine(cx, cy-rb, cx, cy-r, paint_lines);
			c.rotate(10, cx, cy);
		}
		// paint_lines is shared, so its colour, width and alpha are set for the needle and
		// restored afterwards.
		paint_lines.setColor(Color.BLUE);
		paint_lines.setStrokeWidth(min*2.0f);
		paint_lines.setAlpha(255);
		c.drawLine(cx, cy-min, cx, cy-rm, paint_lines);
		paint_lines.setColor(Color.RED);
		c.drawLine(cx, cy+min, cx, cy+rm, paint_lines);
		paint_lines.setColor(Color.BLACK);
		paint_lines.setStrokeWidth(1.6f);
		paint_lines.setAlpha(150);
		c.rotate(-deg, cx, cy);
		// The cast truncates, e.g. 359.8 shows 359; the baseline sits half the text height below
		// cy to centre the number vertically.
		String txt = String.valueOf((int)dir_val);
		paint_text.getTextBounds(txt, 0, txt.length(), mBounds);
		float ty = cy+mBounds.height()*0.5f;
		c.drawText(txt, cx, ty, paint_text);
	}
	
	private void drawLand(Canvas c){
		float deg = dir_val;
		// The fractional part shifts the strip left. For heading 123.4 the strip starts at 33° and
		// 123° lands 0.4 steps left of centre, which puts 123.4 itself at the centre.
		float slide = deg-(int)deg;
		start = sizeW/2-scale/2 - step*slide;
		
		int start_deg = (int)deg-90;
		
		// Wraps below zero; e.g. heading 30 starts at 300.
		if(start_deg < 0){
			start_deg += 360;
		}
		
		for(int i = 0; i < 180; i++){
			// Only multiples of 5 are marked, and the switch puts letters at 0, 90, 180 and 270
			// before the 45° and 5° cases.
			if(start_deg%5 == 0){
				switch(start_deg){
				case 0:
					paint_text_l.setColor(Color.BLUE);
					paint_text_l.setTextSize(sizeH*COMP_TXT_SIZE_LB);
					c.drawText("N", start+step*i, ybot, paint_text_l);
					break;
				case 90:
					paint_text_l.setColor(Color.WHITE);
					paint_text_l.setTextSize(sizeH*COMP_TXT_SIZE_LB);
					c.drawText("O", start+step*i, ybot, paint_text_l);
					break;
				case 180:
					paint_text_l.setColor(Color.RED);
					paint_text_l.setTextSize(sizeH*COMP_TXT_SIZE_LB);
					c.drawText("S", start+step*i, ybot, paint_text_l);
					break;
				case 270:
					paint_text_l.setColor(Color.WHITE);
					paint_text_l.setTextSize(sizeH*COMP_TXT_SIZE_LB);
					c.drawText("W", start+step*i, ybot, paint_text_l);
					break;
				default:
					if(start_deg%45 == 0){
						paint_text_l.setColor(txt_color);
						paint_text_l.setTextSize(sizeH*COMP_TXT_SIZE_L);
						c.drawText(start_deg +"", start+step*i, ybot, paint_text_l);
					} else {
						paint_lines.setColor(Color.WHITE);
						c.drawLine(start+step*i, ytop, start+step*i, ybot, paint_lines);
					}
					break;
				}
			}
			if(++start_deg > 359){
				start_deg -= 360;
			}
		}
		String txt = String.valueOf((int)dir_val);
		c.drawText(txt, cx, ybot, paint_text);
	}
	
	public void setDirection(float direction){
		this.dir_val = direction;
		invalidate();
	}
	
	/**
	 * Only stored. The centre text picks it up at the next getSizes and the 45° labels at the next
	 * draw, and no invalidate is called here.
	 */
	public void setColor(int color){
		this.txt_color = color;
	}
}
