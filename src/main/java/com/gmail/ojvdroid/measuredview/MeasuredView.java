/*
 * Abstract base view that records the size its parent offers on each measure pass and then defers
 * to the subclass. onMeasure runs the default measurement first, then stores the height and then
 * the width spec size into sizes. Each size is filed by axis and by measure-spec mode, and
 * setMeasureSize is called last, once both axes are stored.
 */
package com.gmail.ojvdroid.measuredview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class MeasuredView extends View {

	protected static final int WIDTH   = 0;
	protected static final int HIGHT   = 1;
	protected static final int PORT    = 1;
	protected static final int LAND    = 2;
	protected static final int MS_AT_MOST  = 0;   // Measure spec mode index
	protected static final int MS_EXACTLY  = 1;
	protected static final int MS_UNSPECF  = 2;
	/**
	 * Maps the MS_* indexes back to the Android MeasureSpec mode constants, in the same order that
	 * sizes uses for its second index.
	 */
	protected int[] spec_mode = {MeasureSpec.AT_MOST, MeasureSpec.EXACTLY, MeasureSpec.UNSPECIFIED};
	/**
	 * sizes[axis][mode], where axis is WIDTH or HIGHT and mode is an MS_* index. A pass overwrites
	 * only the slot of the mode it receives, so slots written by earlier passes in other modes
	 * keep their old values.
	 */
	protected int[][] sizes;
	protected Context context;
	/**
	 * Read once at construction, so it is not refreshed by later configuration changes. PORT and
	 * LAND equal the platform's portrait and landscape values.
	 */
	protected int orient;


	public MeasuredView(Context context) {
		this(context, null);
	}

	public MeasuredView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MeasuredView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sizes    = new int[2][3];
		this.context = context;
		orient = getResources().getConfiguration().orientation;
	}

	@Override protected void onMeasure(int widthSpec, int hightSpec) {
		super.onMeasure(widthSpec, hightSpec);
		measureHeight(hightSpec);
		measureWidth(widthSpec);
		setMeasureSize();
	}

	private void measureWidth(int measureSpec) {
		int specModeW = MeasureSpec.getMode(measureSpec);
		int specSizeW = MeasureSpec.getSize(measureSpec);
		if (specModeW == MeasureSpec.AT_MOST) sizes[WIDTH][MS_AT_MOST] = specSizeW;
		else if (specModeW == MeasureSpec.EXACTLY) sizes[WIDTH][MS_EXACTLY] = specSizeW;
		else if (specModeW == MeasureSpec.UNSPECIFIED) sizes[WIDTH][MS_UNSPECF] = specSizeW;
	}

	private void measureHeight(int measureSpec) {
		int specModeH = MeasureSpec.getMode(measureSpec);
		int specSizeH = MeasureSpec.getSize(measureSpec);
		if (specModeH == MeasureSpec.AT_MOST) sizes[HIGHT][MS_AT_MOST] = specSizeH;
		else if (specModeH == MeasureSpec.EXACTLY) sizes[HIGHT][MS_EXACTLY] = specSizeH;
		else if (specModeH == MeasureSpec.UNSPECIFIED) sizes[HIGHT][MS_UNSPECF] = specSizeH;
	}

	protected abstract void setMeasureSize();

}
