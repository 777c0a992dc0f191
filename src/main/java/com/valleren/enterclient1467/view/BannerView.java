/*
 * Builds a swipeable ad banner: show() inflates the banner layout into this view at the given
 * size, makes one ImageView page per ad (a single default_ad page when the list is empty), and
 * adds one dot per page to the layout's viewGroup. The pages go to an AwePagerAdapter, and a
 * page-change listener keeps the dots in step through selectDot. selectDot reads the dots array
 * that show() fills, so show() must run before any dot is selected.
 */
package com.valleren.enterclient1467.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.AwePagerAdapter;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The home ad banner: one page per ad image (default_ad when there is none), with dots.
 */
public class BannerView extends RelativeLayout {

	/**
	 * The caller's list itself, not a copy; show() reads it once when building the pages.
	 */
	private ArrayList<EnterpriseAD> adList;
	/**
	 * Passed straight to the LayoutParams of the inflated banner in show(); this view's own size
	 * is left to its parent.
	 */
	private int width;
	private int height;
	private ImageView[] dots;

	public BannerView(Context context, ArrayList<EnterpriseAD> adList, int width, int height) {
		super(context);
		this.adList = adList;
		this.width = width;
		this.height = height;
	}

	public void show() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.banner_view, this, false);
		addView(view, new LayoutParams(width, height));
		ViewPager pager = (ViewPager) view.findViewById(R.id.ad_advpager);
		ViewGroup group = (ViewGroup) view.findViewById(R.id.viewGroup);

		// One loader is shared by every page's image request.
		AsyncImageLoader loader = new AsyncImageLoader(getContext());
		List<View> pages = new ArrayList<View>();
		for (EnterpriseAD ad : adList) {
			ImageView page = (ImageView) inflater.inflate(R.layout.layout1, null);
			// The request path is a fixed host prefix followed by the ad's image path as
			// StrUtil.cutLastlyComma returns it, with default_ad passed along.
			FileUtil.setImage(page, "http://www.vendor.example" + StrUtil.cutLastlyComma(ad.getImgPath()),
					loader, R.drawable.default_ad);
			pages.add(page);
		}
		// With no ads the pager still gets one page, so dots has at least one entry and
		// selectDot(0) always has a dot to set.
		if (pages.isEmpty()) {
			ImageView page = (ImageView) inflater.inflate(R.layout.layout1, null);
			page.setImageResource(R.drawable.default_ad);
			pages.add(page);
		}
		// Own dots, as PagerAdUtil keeps one set for the list screens.
		dots = new ImageView[pages.size()];
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(getContext());
			// Sizes and margins are raw pixels: each dot is 9 by 9 with 4 on each side, 17 wide in
			// all.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(9, 9);
			params.setMargins(4, 0, 4, 0);
			group.addView(dots[i], params);
		}
		// ViewPager does not report its starting page to onPageSelected, so the first dot is
		// marked by hand.
		selectDot(0);
		pager.setAdapter(new AwePagerAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				selectDot(index);
			}
		});
	}

	/**
	 * The dot at index gets banner_dian_blur and every other dot gets banner_dian_focus; an index
	 * outside the array leaves all dots on banner_dian_focus.
	 */
	private void selectDot(int index) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(i == index ? R.drawable.banner_dian_blur
					: R.drawable.banner_dian_focus);
		}
	}
}
