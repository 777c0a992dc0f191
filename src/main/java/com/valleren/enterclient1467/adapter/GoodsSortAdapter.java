/*
 * Lists product categories by name, with getCount capping the rows at rowNum. Style 1 uses
 * goods_sort_item_layout and writes the category name into its text view, and every other style
 * puts the name into worksis_item. The style is fixed per adapter, so recycled rows always match
 * the branch that reads their holder.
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
import com.valleren.enterclient1467.model.ProductBaseInfo;
import com.valleren.enterclient1467.util.AsyncImageLoader;

import java.util.ArrayList;

public class GoodsSortAdapter extends BaseAdapter {
	private ArrayList<ProductBaseInfo> myData;
	private LayoutInflater mInflater;
	private int rowNum;
	private int styleNo;
	/**
	 * Public row cap that getCount returns once the data holds at least rowNum entries; it starts
	 * equal to rowNum.
	 */
	public int count;
	private AsyncImageLoader loader;
	private Context context;

	public GoodsSortAdapter(Context context, ArrayList<ProductBaseInfo> data,
			int rowNum, int styleNo) {
		mInflater = LayoutInflater.from(context);
		this.myData = data;
		this.context = context;
		this.rowNum = rowNum;
		this.styleNo = styleNo;
		count = rowNum;
	}

	@Override
	public int getCount() {
		// With rowNum 6, four categories give 4 rows, and ten give count, which is 6 unless it was
		// changed.
		return myData.size() < rowNum ? myData.size() : count;
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (styleNo == 1) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.goods_sort_item_layout,
						null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.zhuanfang_item_imageId);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.zhuanfang_item_textId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			loader = new AsyncImageLoader();
			ProductBaseInfo art = myData.get(position);
			viewHolder.textView.setText(art.getCataName());
		} else {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.worksis_item, null);
				// In this style only name is looked up, so imageView and textView stay null in the
				// holder.
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String content = myData.get(position).getCataName();
			viewHolder.name.setText(content);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView name;
	}
}
