/*
 * Feeds a fixed list of prebuilt page views to a ViewPager, using each view itself as the page key
 * so isViewFromObject can compare by identity.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdvAdapter extends PagerAdapter {
	
	public ArrayList<ArrayList<com.valleren.enterclient1467.model.Module>> cgData;
	
	public Context context;
	
	public List<View> pgview;
	

	public AdvAdapter(Context context, List<View> pgview) {
		this.pgview = pgview;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pgview.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
        // The view is inserted at index 0 of the pager. Any exception from addView is printed, and
        // the same view is still returned as the key.
        try {
			((ViewPager) container).addView(pgview.get(position),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pgview.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no adapter state, which matches the empty
		// restoreState.
		return null;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pgview.get(position));
	}

}
