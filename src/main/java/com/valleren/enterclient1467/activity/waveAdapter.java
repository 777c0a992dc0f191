/*
 * Adapts a list of Product items to rows showing a name, a description and an image. getView
 * reuses recycled row views through a ViewHoler kept in the view's tag, fills the two text views
 * and starts an image load for each bound row.
 */
package com.valleren.enterclient1467.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;

import java.util.ArrayList;

class waveAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept as given, so the count and rows follow it directly.
	 */
	ArrayList<Product> Data;
	private LayoutInflater mInflater;
	
	private AsyncImageLoader loader;

	public waveAdapter(Context context, ArrayList<Product> data) {
		mInflater = LayoutInflater.from(context);
		this.Data = data;
	}

	@Override
	public int getCount() {
		return Data.size();
	}

	@Override
	public Object getItem(int position) {
		return Data.get(position );
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler vh = null;
		// Inflating only when convertView is null and caching the child views in the tag avoids
		// repeated findViewById calls while the list scrolls.
		if (convertView == null) {
			vh = new ViewHoler();
			convertView = mInflater.inflate(R.layout.wave_item_layout,null);
			
			vh.details=(TextView)convertView.findViewById(R.id.wave_item_detailsId);
			vh.titleBig=(TextView)convertView.findViewById(R.id.wave_item_titleBigId);
			vh.image=(ImageView)convertView.findViewById(R.id.wave_item_imageId);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoler) convertView.getTag();
		}
		
		Product pro=Data.get(position);
		vh.titleBig.setText(pro.getName());
		vh.details.setText(pro.getProductDesc());
		// A new loader is made for every bound row; the image address is the server host with the
		// product's image path appended.
		loader= new AsyncImageLoader();
		FileUtil.setImage(vh.image,"http://www.app-vendor.example" + pro.getImagePath(), loader,R.drawable.samulu);
		
		return convertView;
	}
	
	class ViewHoler {
		TextView details;
		TextView titleBig;
		ImageView image;
	}
}
