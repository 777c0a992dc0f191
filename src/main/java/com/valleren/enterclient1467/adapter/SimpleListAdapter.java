/*
 * Adapts modules to rows of icon and name. It loads each icon asynchronously through one
 * AsyncImageLoader shared by all rows. Row i is module i of the list passed in.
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
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;

import java.util.ArrayList;

/**
 * Home style 29's module columns: row i is module i (main_list_item_layout), its icon and name.
 */
public class SimpleListAdapter extends BaseAdapter {
	private ArrayList<Module> listData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * One loader per adapter, shared by every row's image request.
	 */
	private AsyncImageLoader loader;

	public SimpleListAdapter(Context context, ArrayList<Module> list) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = list;
		this.loader = new AsyncImageLoader();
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated once per row; the image and text views are cached in the tag.
			convertView = mInflater.inflate(R.layout.main_list_item_layout, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.main_image01Id);
			holder.textView = (TextView) convertView.findViewById(R.id.main_textId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Module module = listData.get(position);
		holder.textView.setText(module.getModularName());
		// Same icon path as the home page's module pager.
		FileUtil.setImage(holder.imageView,
				"http://www.portal.example/enter/modularManage/" + module.getModularIcon(),
				loader, R.drawable.news01);
		// The module's icon file name is appended to a fixed base path, and R.drawable.news01 is
		// passed as the default image.
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
