package com.valleren.enterclient1467.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valleren.enterclient1467.R;

import java.util.List;

/**
 * amllad builds the ad pager's dots; as a page listener it moves the selected dot
 * among the dots amllad made last.
 */
public class PagerAdUtil implements ViewPager.OnPageChangeListener {

	private static ImageView[] imageViews;

	public PagerAdUtil() {
	}

	/** One 9x9 px dot per page, added to group; the first is selected. */
	public static ImageView[] amllad(Context context, List<View> pgview, ViewGroup group) {
		imageViews = new ImageView[pgview.size()];
		for (int i = 0; i < pgview.size(); i++) {
			ImageView imageView = new ImageView(context);
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(9, 9);
			params.setMargins(4, 0, 4, 0);
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(i == 0 ? R.drawable.banner_dian_blur
					: R.drawable.banner_dian_focus);
			imageViews[i] = imageView;
			group.addView(imageView);
		}
		return imageViews;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setBackgroundResource(i == index ? R.drawable.banner_dian_blur
					: R.drawable.banner_dian_focus);
		}
	}
}
