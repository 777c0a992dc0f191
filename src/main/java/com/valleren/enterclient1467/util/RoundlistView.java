package com.valleren.enterclient1467.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.enterclient1467.R;

/**
 * The pressed row's highlight follows the list's rounded corners (top row round on
 * top, last row round at the bottom, a single row round all over).
 */
public class RoundlistView extends ListView {

	public RoundlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != AdapterView.INVALID_POSITION) {
				int last = getAdapter().getCount() - 1;
				if (position == 0 && last == 0) {
					setSelector(R.drawable.setting_list_corner_round);
				} else if (position == 0) {
					setSelector(R.drawable.setting_list_corner_round_top);
				} else if (position == last) {
					setSelector(R.drawable.setting_list_corner_round_bottom);
				} else {
					setSelector(R.drawable.setting_list_corner_shape);
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
