package com.valleren.enterclient1467.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.model.ModuleType;

import java.util.ArrayList;

/**
 * A red count over the navigation button of the message module (type 19). Navi
 * modules 0-2 sit on radio_button1-3, the others under radio_button4 (更多), as in MainTabHost.
 */
public class PointUtil {

	private RadioButton tab;
	private TextView point;
	private View content;

	public PointUtil(RadioGroup group, Activity activity, ArrayList<Module> list, EnterApplication config) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getType() == ModuleType.MESSAGE) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return;
		}
		int[] ids = { R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
		tab = (RadioButton) group.findViewById(index < 3 ? ids[index] : R.id.radio_button4);

		float density = activity.getResources().getDisplayMetrics().density;
		point = new TextView(activity);
		point.setBackgroundColor(Color.RED);
		point.setTextColor(Color.WHITE);
		point.setTextSize(10);
		point.setGravity(Gravity.CENTER);
		point.setMinWidth((int) (16 * density));
		point.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
		point.setVisibility(View.GONE);
		// The badge floats over the whole screen and is moved onto the button after each layout.
		activity.addContentView(point, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		content = activity.findViewById(android.R.id.content);
		group.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				place();
			}
		});
		setPointNum(config.getMessageCount());
	}

	private void place() {
		int[] t = new int[2];
		int[] c = new int[2];
		tab.getLocationInWindow(t);
		content.getLocationInWindow(c);
		float density = tab.getResources().getDisplayMetrics().density;
		// Upper right of the button's middle, where its icon is.
		point.setX(t[0] - c[0] + tab.getWidth() / 2 + 6 * density);
		point.setY(t[1] - c[1] + 2 * density);
	}

	/** 显示未读条数，0 或更少则隐藏 */
	public void setPointNum(int num) {
		if (point == null) {
			return;
		}
		if (num > 0) {
			point.setText(String.valueOf(num));
			point.setVisibility(View.VISIBLE);
		} else {
			point.setVisibility(View.GONE);
		}
	}

	public void hidePoint() {
		if (point != null) {
			point.setVisibility(View.GONE);
		}
	}
}
