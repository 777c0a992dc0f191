/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each view is its own page key, matched by
 * identity in isViewFromObject. No state is saved or restored.
 */
package com.valleren.enterclient1467.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Ad pager of the list screens. Pages are the prebuilt views (ImageViews from layout1), and each
 * view is its own page key.
 */
public class AwePagerAdapter extends PagerAdapter {

	private List<View> pgview;

	public AwePagerAdapter(List<View> pgview) {
		this.pgview = pgview;
	}

	@Override
	public int getCount() {
		return pgview.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Pages are never created here; the list supplies every one by position.
		View page = pgview.get(position);
		// A page still attached from an earlier pass is detached first, since addView needs a view
		// without a parent.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		((ViewPager) container).addView(page, 0);
		// The view itself is returned as the key that isViewFromObject compares.
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison, which works because instantiateItem returns the page view itself.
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
		// Nothing is saved, so restoreState has nothing to restore.
		return null;
	}
}
