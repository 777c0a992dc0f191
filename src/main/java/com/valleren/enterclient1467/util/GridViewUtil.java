/*
 * GridView subclass whose only change is to measure with an effectively unbounded AT_MOST height,
 * so the grid reports the full height of all its rows.
 */
package com.valleren.enterclient1467.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewUtil extends GridView {

	public GridViewUtil(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridViewUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewUtil(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the grid grow to show all its rows instead of scrolling
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		// MAX_VALUE is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits, leaving 30 bits for the size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
