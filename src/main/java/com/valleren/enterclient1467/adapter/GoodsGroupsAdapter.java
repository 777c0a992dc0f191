/*
 * Adapts product groups to rows showing each group name, paging them by rowNum. getCount shows
 * every group while there are fewer than rowNum. Otherwise it shows count rows, which the caller
 * raises to reveal more.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.ProductGroup;

import java.util.ArrayList;

/**
 * One product group per row, its group name in goodsgroup_item_layout.
 */
public class GoodsGroupsAdapter extends BaseAdapter {
	private ArrayList<ProductGroup> myData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Page size; below it, all groups are listed.
	 */
	private int rowNum;
	private int styleNo;
	private int typeNum;
	/**
	 * Rows shown once the list reaches rowNum; set by the caller.
	 */
	public int count;

	public GoodsGroupsAdapter(Context context, ArrayList<ProductGroup> data, int rowNum,
			int styleNo, int typeNum) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.myData = data;
		this.rowNum = rowNum;
		this.styleNo = styleNo;
		this.typeNum = typeNum;
		// The first page shows rowNum rows.
		this.count = rowNum;
	}

	/**
	 * With rowNum 8: 5 groups show 5 rows; 30 groups show count rows, 8 at first, then 16 after
	 * the caller adds 8.
	 */
	@Override
	public int getCount() {
		// Fewer groups than rowNum are all shown; otherwise the public count is, which the
		// caller raises by rowNum per "more".
		return myData.size() < rowNum ? myData.size() : count;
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
			// Inflated once per row; the name view is cached in the tag.
			convertView = mInflater.inflate(R.layout.goodsgroup_item_layout, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row's text is the group's name at the same index.
		holder.name.setText(myData.get(position).getGroupName());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
	}
}
