/*
 * Draws a square inclination dial with a vehicle image and pointer that rotate with the current
 * angle, a scale marked 0 to 180 from the top both ways, and two limit angles shown as coloured
 * arcs and markers. setMeasureSize sizes the view and setParams derives every position from that
 * size, which onDraw then uses each frame. Callers supply the angle with setDegrees, the limits
 * with setMax and the slot with setView. Touch drags edit the shared limits array in place and
 * report through OnMaxChangeListener. The vehicle and stop images load off the main thread.
 */
package com.zensadex.inclinlite;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gmail.ojvdroid.allstrings.Strings;
import com.gmail.ojvdroid.measuredview.MeasuredView;

import java.io.IOException;
import java.io.InputStream;

public class ViewContainer extends MeasuredView implements 
                       View.OnTouchListener, AppConstants, Strings{

	/**
	 * Rotation in degrees for the vehicle image and pointer; its whole-number magnitude is shown
	 * as the value text.
	 */
	public float img_degrees; 
	/**
	 * maxmin is passed as the live array held by this view, so listeners see later edits to it.
	 * The container_id argument carries my_id.
	 */
	public interface OnMaxChangeListener{ 
		void onMaxChanged(int maxmin[], int container_id, int my_position);
	    void onMaxChanging(int maxmin[], int container_id, int my_position);  
	    void onLoadedModel(int container_id);
		void onFreeVersion();
		
  }                                            
	
        /**
         * Must be set before touches arrive or a model load finishes, because those paths call it
         * directly.
         */
        private OnMaxChangeListener listener;
	
//Color schemes
	
	private Paint eraser = new Paint();
	private Paint paint_arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_scale = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_mid = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_val = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint p_tmax = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	//menu and action
	private int[] color_arr = COL_ARR;
	/**
	 * bmp records that the vehicle image already has its tint and bounds, and clearing it makes
	 * drawCars apply them again; lock turns off touch editing.
	 */
	private boolean bmp, lock; 
        /**
         * Limit angles indexed by MIN and MAX; setMax replaces this array rather than copying into
         * it, so touch edits reach the caller's array.
         */
        private int[] maxmin = {35, 25};
	/**
	 * my_position picks the row taken by setMax and filters setDegrees and setStop; my_view
	 * indexes VIEW_CORR.
	 */
	private int my_position, my_id, my_view;
	/**
	 * Index, MIN or MAX, chosen on touch down and written by the move events that follow.
	 */
	private int setmax; 
	private boolean b_pro;
	/**
	 * loading stops model loads from overlapping; stop_loading is set once, so the stop image is
	 * requested only once.
	 */
	protected boolean loading, stop_loading;
	private Drawable car;
	public Drawable stop;
	private AssetManager am;
	//Main parameters
	private float cx, cy, ax, ay, cr, tr, tl, ar, rad1, rad2, sl, tm; 
	private RectF arect = new RectF();
	public int warning;
	
	/**
	 * Fractions of sizeW or of the scale radius that place the rings and text and size the three
	 * text paints.
	 */
	private static final float VAL_RAD = .465F, VAL_TXTM = .88F, VAL_TXT = .923F,
			VAL_ARC = .485F, VAL_SCL = .967F, TXT_MAX = .09F, TXT_MID = .042F, TXT_MIN = .034F;
	
	private int sizeH, sizeW;
	
	
	
	public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public ViewContainer(Context context) {
		this(context, null);
	}

	public ViewContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context) {
	    // CLEAR mode lets onDraw wipe the canvas to transparent before the background is painted.
	    eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	    setOnTouchListener(this);
	    am = getResources().getAssets();
	}
	
	public void setOnMaxChangeListener(OnMaxChangeListener listener)  {
	     this.listener = listener;
	 }
	
////////////////////////Setting a model and colors///////////////////////////
	@Override
	protected void setMeasureSize() {
		// Both sides take the larger of the two at-most measures, so the view is square; an
		// orientation other than PORT or LAND keeps the previous sizes.
		switch(orient) {
		case PORT: 
			sizeH = (int) (Math.max(sizes[HIGHT][MS_AT_MOST],sizes[WIDTH][MS_AT_MOST]) * SIZE_PORT);
			sizeW = (int) (Math.max(sizes[HIGHT][MS_AT_MOST],sizes[WIDTH][MS_AT_MOST]) * SIZE_PORT);
			break;
		case LAND:
			sizeH =(int) (Math.max(sizes[HIGHT][MS_AT_MOST],sizes[WIDTH][MS_AT_MOST]) * SIZE_LAND);
			sizeW = (int) (Math.max(sizes[HIGHT][MS_AT_MOST],sizes[WIDTH][MS_AT_MOST]) * SIZE_LAND);
			break;
		}
        setMeasuredDimension(sizeW, sizeH);
        setParams();
	}

	private void setParams() {
		// One load only; the image takes the size of the measures that came before it.
		if (stop == null && !stop_loading) {
			// Set before the thread starts so a later measure pass cannot start a second load; it
			// is never cleared, so a failed load is not retried.
			stop_loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						InputStream is = am.open("stop.png", AssetManager.ACCESS_BUFFER);
				        stop = Drawable.createFromStream(is, null);
				        stop.setBounds(0, 0, sizeW, sizeW);
				        is.close();
						}
				        catch(IOException ioe){
							ioe.printStackTrace();
						}
				}
				}).start();
		}
	    if (stop != null) stop.setBounds(0, 0, sizeW, sizeW);
	    // For sizeW 1000: cx = cy = 500, cr = 465, tr = 70.8, tl = 92.0, sl = 16.6, tm = 90.8, ar
	    // = 485, arect spans 15 to 985 on both axes, rad1 = 35 and rad2 = 50.3.
	    cx = sizeW * 0.5f;//CENTER_X
	    cy = sizeW * 0.5f;//CENTER_Y
	    cr = sizeW * VAL_RAD; //RADIUS
	    tr = cy - cr * VAL_TXT;//TEXT RADIUS

	    tl = tr * 1.3f;//TEXT LENGTH
	    sl = tl * 0.18f;//SCALE LENGTH
	    tm = cy - cr * VAL_TXTM;
	    ar = sizeW * VAL_ARC; //ARC RADIUS
	    ax = cx - ar;
	    ay = cy + ar;
	    // ax and ay serve as both corners on each axis because cx equals cy.
	    arect=new RectF(ax, ax, ay, ay);
	    rad1 = cy - cr;
	    rad2 = cy - cr * VAL_SCL;
	    p_text.setTextSize(sizeW * TXT_MIN);
	    p_tmax.setTextSize(sizeW * TXT_MID);
	    p_val.setTextSize(sizeW * TXT_MAX); 
	    paint_arc.setStyle(Paint.Style.STROKE); 
	    paint_arc.setStrokeWidth(5f); 
	    paint_arc.setStrokeCap(Paint.Cap.ROUND);
	    paint_arc.setColor(Color.RED);
	    p_mid.setStyle(Paint.Style.STROKE); 
	    p_mid.setStrokeWidth(3f); 
	    p_mid.setColor(Color.YELLOW);
	    p_text.setStyle(Paint.Style.FILL); 
	    p_text.setTextAlign(Paint.Align.CENTER); 
	    p_tmax.setStyle(Paint.Style.FILL); 
	    p_tmax.setTextAlign(Paint.Align.CENTER); 
	    p_tmax.setTypeface(Typeface.DEFAULT_BOLD);
	    p_val.setStyle(Paint.Style.FILL); 
	    p_val.setTextAlign(Paint.Align.CENTER);
	    p_scale.setStyle(Paint.Style.STROKE);
	    p_scale.setStrokeWidth(1.6f);
	    setColors();
	  }
	
	private void setColors()  {
	    p_scale.setColor(color_arr[COLOR_SCL]);
	    p_text.setColor(color_arr[COLOR_TXT]);
	    p_val.setColor(color_arr[COLOR_TXT]);
	    paint_arc.setColor(color_arr[COLOR_MAX]);
	    p_mid.setColor(color_arr[COLOR_MID]);
	}
	
	public void setColors(int[] color) {
	    this.color_arr = color;
	    // Clearing bmp makes the next drawCars apply the tint again with the new image colour;
	    // failures while applying the colours are ignored.
	    bmp = false;
        try{
        	setColors();
        }catch (Exception e) {}
	} 
	
	/**
	 * Clears the current image at once, then decodes filepath plus file_name in the background;
	 * while a load is running, a call only clears the image and its file is not loaded.
	 */
	public void setModel(String filepath, String file_name) {
		final String file = filepath + file_name;
		try{
	      	car = null;
	      	if (!loading)  {
	      	    loading = true;
	      	   new AsyncTask<String, Integer, Drawable>() {
	                //drawable
	      		@Override
	      	    protected Drawable doInBackground(String ...args) {
	      			Drawable drawable = null; 
	      			try{
	    	      	 // A decode failure gives null, so car stays empty and drawCars draws nothing.
	    	      	 drawable = Drawable.createFromPath(file);
	      			}
	      		     catch (Exception e) {
	    	   		}
	      			return drawable;}
	                  @Override
	                  protected void onPostExecute(Drawable result) {
	                      // Runs on the main thread; clearing bmp makes the first draw tint and
	                      // size the new image.
	                      car = result;
	                      bmp = false;
	                      loading = false;
	                      listener.onLoadedModel(my_id);
	      		}
	                
	              }.execute(filepath); 
	      	}
		}
	      	catch (Exception e)
	      	{}
	}
	
	public void setPro(boolean pro) { 
	    b_pro = pro;
	}
	
public void setIdNum(int id){      
   	my_id = id;       
   }

public void setDegrees(float degrees, int iy_view) {
		// Only the container in the matching slot takes the angle, scaled by VIEW_CORR[my_view];
		// the redraw is requested either way.
		if (iy_view==my_position)
	    img_degrees =VIEW_CORR[my_view]*degrees;
		invalidate();//Necessity to update view
}

/////////////////////Draw////////////////////
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try{
			// Order is clear, background, limit arcs, vehicle, then scale and value on top; an
			// exception ends the frame at the step that throws.
			canvas.drawPaint(eraser); 
			canvas.drawColor(color_arr[COLOR_BCK]); 
			drawMidMax(canvas);
			drawCars(canvas);
			drawOther(canvas);
			}
		catch (Exception e) 
		{
		}
	}

private void drawMidMax(Canvas canvas) {
    //Mid&max
    int min = maxmin[MIN];  
    int max = maxmin[MAX]; 
    // Arc angles run clockwise from 3 o'clock, so start min-90 with sweep 180-2·min covers the
    // right side and leaves a gap of min degrees beside the top and bottom; for min 25 the arcs
    // run from -65 to 65 and from 115 to 245.
    canvas.drawArc(arect, min-90, 180-min*2, false, p_mid);
    canvas.drawArc(arect, min+90, 180-min*2, false, p_mid);
    p_tmax.setColor(color_arr[COLOR_MID]);
    // Rotating by -min puts the tick and label min degrees left of the top; the opposite rotate
    // restores the canvas.
    canvas.rotate(-min, cx, cy);
    canvas.drawLine(cx, cy - ar, cx, cy - ar - sl, p_mid);
    canvas.drawText(min+DEG_S, cx, tm, p_tmax);
    canvas.rotate(min, cx, cy);
    p_tmax.setColor(color_arr[COLOR_MAX]);
    // When min ≤ max, as onTouch keeps it, these arcs lie inside the mid arcs and paint over them,
    // so the mid colour shows only between min and max.
    canvas.drawArc(arect, max-90, 180-max*2, false, paint_arc);
    canvas.drawArc(arect, max+90, 180-max*2, false, paint_arc);
    canvas.rotate(max, cx, cy);
    canvas.drawText(max+DEG_S, cx, tm, p_tmax);
    canvas.drawLine(cx, cy - ar, cx, cy - ar - sl, paint_arc);
    canvas.rotate(-max, cx, cy); 
}


private void drawOther(Canvas canvas)  {
float r_val=img_degrees;
//Scale
	     canvas.drawCircle(cx, cy, cr, p_scale);

		    // 72 steps of 5 degrees make one full turn and leave the canvas unrotated. Every ninth
		    // step is labelled, and labels count from the top both ways, so i = 45 shows (72 - 45)
		    // × 5 = 135, the same as i = 27.
		    for (int i=0;i<72;i++) {
		        if (i%9==0)  {
		            if (i>36)
		                canvas.drawText((72-i)*5+DEG_S, cx, tr, p_text) ; 
		            	else
		            	canvas.drawText((i*5)+DEG_S, cx, tr, p_text) ;
		        	} else
		        	canvas.drawLine(cx, rad1, cx, rad2, p_scale);
		    	canvas.rotate(5f, cx, cy);
		    }
//Value
	    canvas.drawText((int) Math.abs(r_val)+DEG_S, cx, cy - cy * 0.6f, p_val);
	    // warning is also the stop image's alpha, so larger values draw it more opaque.
	    if (warning>0) {
	    	stop.setAlpha(warning);
	    	stop.draw(canvas);
	    }}
	
	
	
private void drawCars(Canvas canvas) {
	float r_val=img_degrees;
    //Draw car
    if (car!=null) {   
        // LightingColorFilter multiplies by the image colour and then adds it, and that colour's
        // alpha channel sets the opacity.
        if (!bmp) {
            bmp = true;
                car.setColorFilter(new LightingColorFilter(color_arr[COLOR_IMG], color_arr[COLOR_IMG]));
                car.setAlpha(Color.alpha(color_arr[COLOR_IMG])); 
            car.setBounds(0, 0, sizeW, sizeW); 
        }//b-notes the car is ok
        // The image and the pointer share one rotation about the centre; the two lines from (cx,
        // tr) down to (cx ± sl, tl) form an arrowhead at the top.
        canvas.rotate(r_val, cx, cy);
        // A failed draw clears bmp so the tint and bounds are applied again next frame.
        try {car.draw(canvas); } catch (Exception e) {bmp = false;}
        canvas.drawLine(cx, tr, cx + sl, tl, paint_arc);
        canvas.drawLine(cx, tr, cx - sl, tl, paint_arc);
        canvas.rotate(-r_val, cx, cy);  
    } else bmp = false;
}

/**
 * Whole-degree angle between the vertical through the centre and the point, 0 to 90 in any
 * quadrant; (cx + 100, cy - 100) gives 45. A point level with the centre gives 0.
 */
protected int getAngle(float x, float y) {
    float mx = Math.abs(x-cx);
    float my = Math.abs(y-cy);
    int ma = 0;
    if (my!=0) ma = (int) Math.toDegrees(Math.atan(mx/my));
    return ma;
}

public boolean getPosition(int i_position) {
	return my_position == i_position;  
}

//////////////////////Methods to setOnclick event/////////////////////
@Override
public boolean onTouch(View v, MotionEvent event) {
    if (!lock) {
    switch(event.getAction())  {
    case MotionEvent.ACTION_DOWN:
    	// Touches right of centre edit MAX and others edit MIN, which matches where drawMidMax
    	// places the two markers.
    	if (event.getX() > cx)
    	setmax = MAX;
    	else setmax = MIN;
        break;
    case MotionEvent.ACTION_MOVE:
        float x = event.getX();
        float y = event.getY();
        maxmin[setmax] = getAngle(x, y); 
        
        // Keeps MIN no greater than MAX, so dragging MAX below MIN pulls MIN down with it.
        if (maxmin[MIN] > maxmin[MAX])  maxmin[MIN] = maxmin[MAX]; 
        
        listener.onMaxChanging(maxmin, my_id, my_position);
        break;
    case MotionEvent.ACTION_UP:       
        v.performClick();
        // Without pro, a release collapses MIN onto MAX before reporting, leaving one limit.
        if (!b_pro) {
            listener.onFreeVersion();
            maxmin[MIN] = maxmin[MAX];
        }
        listener.onMaxChanged(maxmin, my_id, my_position);
         break;
    }}
    // Returning true, even when locked, keeps the gesture's move and up events coming to this
    // view.
    return true; 
}

@Override
public boolean performClick() {
    return super.performClick();
}

public void lock(boolean lock)  {
    this.lock = lock;
}

public void setMax(int[][] max_min) {
	// Shares the row for my_position, so setView must run first, and touches write into the
	// caller's table.
	maxmin = max_min[my_position];
}

public void setView(int view) {
	my_view = view;
	// Views 0 and 2 map to slot 0 and views 1 and 3 to slot 1; any other value keeps the slot but
	// still becomes the VIEW_CORR index.
	switch (view) {
	case 0: case 2: 
		my_position = 0;
		break;
	case 1: case 3: 
		my_position = 1;
		break;
	}
}

public void setMax(int[] maxmin) {
    this.maxmin = maxmin; 
}

public void setStop(int warning, int i_view) {
 // Ignored unless i_view matches this slot; nothing requests a redraw here, so the change shows on
 // the next one.
 if (i_view==this.my_position)
	 this.warning = warning;
}


}
