/*
 * Binds a list of SubModule records to rows that each show an image, a name and a formatted
 * creation time. getView inflates ad_item_layout only when no recycled row is given, and caches
 * its views in a ViewHolder tag. It rebinds every field on each call, so a reused row never keeps
 * an earlier item's text. The AsyncImageLoader field is created along with the first inflated row
 * and reused for image requests after that.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.SubModule;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.DateUtil;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.Logger;

import java.util.ArrayList;

public class ADAdapter extends BaseAdapter {
	private ArrayList<SubModule> listData;
	private LayoutInflater mInflater;
	private AsyncImageLoader loader;
	private Context context;
	private String styleNo;

	public ADAdapter(Context context, ArrayList<SubModule> data, String styleNo) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = data;
		this.styleNo = styleNo;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		SubModule mod = listData.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// A new loader replaces the field each time a row is inflated; recycled rows use
			// whichever loader was made last.
			loader = new AsyncImageLoader();

			convertView = mInflater.inflate(R.layout.ad_item_layout, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.ad_product_image);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.ad_product_name);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.ad_product_time);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
			Logger.log("log", "------"+mod.getName());
			FileUtil.setImage(viewHolder.imageView, "http://www.shop.example"+mod.getImagePath(), loader,
					R.drawable.icon1);
			viewHolder.textView.setText(mod.getName());
			viewHolder.textView2.setText(DateUtil.parseDate(mod.getMobiCreateTime()));
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1;
		TextView textView2;
	}


}
