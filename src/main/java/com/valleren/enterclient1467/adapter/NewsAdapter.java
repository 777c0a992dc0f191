/*
 * Adapts news items to title rows, paged by rowNum. Lists shorter than rowNum are shown whole.
 * Otherwise getCount returns the public count, which starts at rowNum and is raised by the caller.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.News;

import java.util.ArrayList;

/**
 * One news item per row: its title in worksis_item.
 */
public class NewsAdapter extends BaseAdapter {
	private ArrayList<News> myData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Page size compared against the list length.
	 */
	private int rowNum;
	/**
	 * Rows shown for a full list; the caller changes it directly.
	 */
	public int count;

	public NewsAdapter(Context context, ArrayList<News> data, int rowNum) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.myData = data;
		this.rowNum = rowNum;
		this.count = rowNum;
	}

	/**
	 * With rowNum 10: 7 items show 7 rows; 40 show count rows, 10 at first.
	 */
	@Override
	public int getCount() {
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
			// Inflated once per row; the title view is cached in the tag.
			convertView = mInflater.inflate(R.layout.worksis_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(myData.get(position).getTitle());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
	}
}
