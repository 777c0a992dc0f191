/*
 * Shows Product rows with a name, a price, a variety and, for one list type, a variety rate.
 * getView inflates a row only when no recycled view is given; otherwise it reads the ViewHolder
 * from the view's tag. It then binds every text field from the product at that position. The row
 * count follows the product list's size, and the typeNum given at construction decides whether the
 * fourth field is visible in all rows.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.Logger;

import java.util.ArrayList;

public class ListingAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<Product> myData;
	private LayoutInflater mInflater;
	private int rowNum;
	private int styleNo;
	private int typeNum;
	private AsyncImageLoader loader;

	public ListingAdapter(Context mcontext,ArrayList<Product> arrayList, int rowNum,int styleNo,int typeNum) {
		mInflater = LayoutInflater.from(mcontext);
		this.myData = arrayList;
		this.context = mcontext;
		this.rowNum = rowNum;
		// The public count starts out equal to rowNum, while getCount reads the list size instead.
		this.count=rowNum;
		this.styleNo = styleNo;
		this.typeNum = typeNum;
	}
	
	@Override
	public int getCount() {
		return  myData.size();
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int count;  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				Logger.log("log", "--"+styleNo);
				// The loader is only created when a new row is inflated, not when a recycled one
				// is rebound.
				loader = new AsyncImageLoader();
				convertView = mInflater.inflate(R.layout.listing_item_layout, null);
				holder = new ViewHolder();
				holder.titleBig = (TextView)convertView.findViewById(R.id.product_item_titleBigId);
				holder.titleBig1 = (TextView)convertView.findViewById(R.id.product_item_titleBigId1);
				holder.titleBig2 = (TextView)convertView.findViewById(R.id.product_item_titleBigId2);
				holder.titleBig3 = (TextView)convertView.findViewById(R.id.product_item_titleBigId3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//设置每个条目的样式
			
			Product t = myData.get(position);
			// Visibility is set on every bind in both branches, so a recycled row never keeps the
			// state left by the product it showed before. With typeNum 4 the rate is shown; with
			// any other value it is removed from the layout.
			if(typeNum==4){
				holder.titleBig3.setVisibility(View.VISIBLE);
			}else{
				holder.titleBig3.setVisibility(View.GONE);
			}
			holder.titleBig.setText(t.getName());
			// Converting the price to a String selects the text overload of setText. If the price
			// is an int, passing it directly would pick TextView.setText(int), which looks up a
			// string resource instead.
			holder.titleBig1.setText(String.valueOf(t.getPrice()));
			holder.titleBig2.setText(t.getVariety());
			// The rate is written even when its view is hidden, so the field stays current for
			// this product.
			holder.titleBig3.setText(t.getVarietyRate());
			return convertView;
	}

	private static class ViewHolder {
		TextView titleBig,titleBig1,titleBig2,titleBig3;
	}



}
