/*
 * Shows one ad image per EnterpriseAD as a full-width ImageView whose height is fixed in the
 * constructor from the screen height. getView reuses a recycled ImageView when one is passed in,
 * and otherwise builds one. It then starts a new load of the current ad's image through the
 * adapter's single loader, so a recycled view is rebound to its new position.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.StrUtil;

import java.util.ArrayList;

public class PicListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<EnterpriseAD> adList;
	private AsyncImageLoader loader;
	/**
	 * Set once by calculateHeight during construction and shared by every row.
	 */
	private int imageHeight;

	public PicListAdapter(Context context, ArrayList<EnterpriseAD> adList) {
		super();
		this.context = context;
		this.adList = adList;
		loader = new AsyncImageLoader(context);
		calculateHeight();
	}

	private void calculateHeight() {
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		// Screen height minus 120dp, halved, then truncated by the int cast. A 1920px screen at
		// density 3 gives (1920 - 360) / 2 = 780.
		imageHeight = (int) ((dm.heightPixels - (dm.density * 120)) / 2);
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getView reads adList directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			img = new ImageView(context);
			img.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, imageHeight));
			// FIT_XY stretches the image to fill the fixed box without keeping its aspect ratio.
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			img = (ImageView) convertView;
		}
		FileUtil.setImage(img, "http://www.imageserver.example"
				+ StrUtil.cutLastlyComma(adList.get(position).getImgPath()),
				loader, R.drawable.bd2);
		return img;
	}
}
