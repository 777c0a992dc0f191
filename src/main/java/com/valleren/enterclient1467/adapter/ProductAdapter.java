/*
 * Binds one Product per list row, capped at rowNum unless there are fewer products. styleNo 1
 * selects product_item_layout and any other value selects producttwo_item_layout. Both layouts
 * must contain every id the holder looks up. Each bind sets the name, shown and black, the
 * description and the product image. styleNo 12 also shows a price row with the price in two
 * labels, the second struck through.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.Logger;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<Product> myData;
	private Context context;
	private int rowNum;
	private int styleNo;
	/**
	 * Public so callers can change the row total used once the data reaches rowNum.
	 */
	public int count;
	private AsyncImageLoader loader;
	
	public ProductAdapter(Context context,ArrayList<Product> myData,int rowNum,  int styleNo) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.myData = myData;
		this.context = context;
		this.rowNum = rowNum;
		this.count = rowNum;
		this.styleNo = styleNo;
	}
	@Override
	public int getCount() {
		return myData.size()<rowNum?myData.size():count;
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
		// The layout is chosen only when a row is first inflated; because styleNo is fixed per
		// adapter, recycled rows always have the matching layout.
		if(convertView == null) {
			if (styleNo == 1) {
				Logger.log("log", "--"+styleNo);
				convertView = mInflater.inflate(R.layout.product_item_layout,
						null);
			}else {
				Logger.log("log", "--"+styleNo);
				convertView = mInflater.inflate(R.layout.producttwo_item_layout,
						null);
			}
			holder = new ViewHolder();
			holder.details = (TextView) convertView.findViewById(R.id.product_item_detailsId);
			holder.titleBig = (TextView) convertView.findViewById(R.id.product_item_titleBigId);
			holder.image = (ImageView) convertView.findViewById(R.id.product_item_imageId);
			holder.product_price = (TextView) convertView.findViewById(R.id.product_price);
			holder.product_item_price = (TextView) convertView.findViewById(R.id.product_item_price);
			holder.subtitleBig = (TextView) convertView.findViewById(R.id.product_item_subtitleBigId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With 2 products and rowNum 5, positions run 0 to 1; with 9 products, up to count - 1.
		Product product=myData.get(position);
		holder.titleBig.setText(product.getName());
		
		// Visibility and colour are set on every bind rather than only at creation, so a recycled
		// row always shows the name in black.
		holder.titleBig.setVisibility(View.VISIBLE);
		holder.titleBig.setTextColor(Color.BLACK);
		System.out.println("holder.titleBig: "+holder.titleBig);
		System.out.println("log:log:"+styleNo+"log:log:log:"+product.getName());
		holder.details.setText(product.getProductDesc());
		if(styleNo==12){
			// The price row is looked up during binding and only for styleNo 12, so ll_price stays
			// null in the holder for other styles.
			holder.ll_price=(LinearLayout)convertView.findViewById(R.id.ll_price);
			holder.ll_price.setVisibility(View.VISIBLE);
			holder.product_price.setText("￥"+product.getPrice());
			// The strike-through is applied to the second price label's paint; both labels receive
			// the same price text.
			holder.product_item_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.product_item_price.setText("￥"+product.getPrice());
		}
		// A new loader replaces the field on every bind.
		loader = new AsyncImageLoader();
		FileUtil.setImage(holder.image, "http://www.imageserver.example"+product.getImagePath(), loader, R.drawable.samulu);
		return convertView;
	}

	private static class ViewHolder {
		TextView details;
		TextView subtitleBig;
		TextView titleBig;
		ImageView image;
		TextView product_price;
		TextView product_item_price;
		LinearLayout ll_price;
	}
}
