/*
 * Binds a list of Module objects to grid cells, each showing the module name and an icon fetched
 * from the app server. getView reuses a recycled cell through the ViewHolder stored in its tag, so
 * the two findViewById lookups run only when a cell is first inflated. The list passed in is held
 * by reference, so later changes to it appear once the adapter is notified.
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

public class GridAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<Module> listData;
	private LayoutInflater mInflater;
	private String styleNo;
	int flag=0;
	private AsyncImageLoader loader;

	/**
	 * The module list must be non-null, since getCount and getView read it without a check.
	 */
	public GridAdapter(Context context, ArrayList<Module> list,String styleNo) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = list;
		this.styleNo = styleNo;
	}

	public GridAdapter(Context context, ArrayList<Module> list,String styleNo,int flag) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = list;
		this.styleNo = styleNo;
		this.flag = flag;
	}
	
	@Override
	public int getCount() {
		return  listData.size();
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
			convertView = mInflater.inflate(
					R.layout.main_list_item_layout01, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.main_image01);
			holder.textView = (TextView) convertView
					.findViewById(R.id.main_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A fresh loader is made on every bind, including rebinds of recycled cells, and is handed
		// to FileUtil.setImage along with the target view.
		loader = new AsyncImageLoader();
		Module theModule = listData.get(position);
		holder.textView.setText(theModule.getModularName());
		// The icon URL is a fixed server path followed by the module's icon name, and icon1 is
		// passed as the fallback drawable.
		FileUtil.setImage(holder.imageView, "http://www.appserver.example/enter/modularManage/"+theModule.getModularIcon(), loader, R.drawable.icon1);
		return convertView;
	}

	/**
	 * Caches the child views of one inflated cell so that recycled cells skip the lookups.
	 */
	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
