/*
 * A GridView that measures to the full height of its content instead of a scrollable window, so
 * all its cells show inside another scrolling container.
 */
package com.valleren.enterclient1467.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView  extends GridView{

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public NoScrollGridView(Context context) {
		super(context);
	}


	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	 
	 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 
		 // AT_MOST with a huge limit lets the grid size itself to every row. The shift keeps the
		 // size within the bits a MeasureSpec leaves free beside the mode.
		 heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		 
		 super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		 
	 }

}
