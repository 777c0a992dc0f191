/*
 * Adapts product categories to rows of a category column. The display depends on each item's
 * checked flag: the checked one shows an arrow and black text, the others hide the arrow and use
 * list_color. The caller changes the flags and refreshes; the adapter only reads them.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.ProductBaseInfo;

import java.util.ArrayList;

/**
 * GoodsCata's category column (row layout left). The checked category is shown selected, with its
 * arrow and black text, the others without arrow in list_color, as GoodsCata marks a tapped row.
 */
public class ProductLeftListAdapter extends BaseAdapter {
	/**
	 * The caller's list; its checked flags decide which row looks selected.
	 */
	private ArrayList<ProductBaseInfo> myData;
	private LayoutInflater mInflater;
	private Context context;

	public ProductLeftListAdapter(ArrayList<ProductBaseInfo> data, Context context) {
		this.myData = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myData.size();
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated once per row; the arrow and name views are cached in the tag.
			convertView = mInflater.inflate(R.layout.left, null);
			holder = new ViewHolder();
			holder.arrow = convertView.findViewById(R.id.fun_arrow);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductBaseInfo info = myData.get(position);
		holder.name.setText(info.getCataName());
		// Both branches set the arrow and the colour, so a recycled row never keeps another row's
		// selected look.
		if (info.isChecked()) {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.name.setTextColor(Color.BLACK);
		} else {
			holder.arrow.setVisibility(View.GONE);
			// The colour comes from resources on every bind.
			holder.name.setTextColor(context.getResources().getColor(R.color.list_color));
		}
		return convertView;
	}

	private static class ViewHolder {
		View arrow;
		TextView name;
	}
}
