/*
 * Serves a replaceable list of fragments to a ViewPager, one page per fragment by position.
 */
package com.valleren.enterclient1467.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment of the list. After setData and notifyDataSetChanged, appended fragments
 * become new pages; the pages already made are kept.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	/**
	 * Only swaps the list; the pager sees the change after the caller's notifyDataSetChanged.
	 */
	public void setData(ArrayList<Fragment> fragments) {
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for positions with no fragment yet.
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
