/*
 * Shows products in grid rows, where each row is one inner list of Product entries. Every row uses
 * product_grid_item_layout, and style 2 or 10 also wires a third slot. getView shows one slot per
 * product and hides the later slots when the group is shorter. Tapping a slot opens
 * DetailProductActivity with the module name, the type "product" and that product's id. getCount
 * caps the number of rows at rowNum.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.activity.DetailProductActivity;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;

import java.util.ArrayList;

public class GoodsArticleAdapter extends BaseAdapter {
	private ArrayList<ArrayList<Product>> listData;
	private LayoutInflater mInflater;
	private int rowNum;
	private int styleNo;
	/**
	 * Public row cap that getCount returns once there are at least rowNum groups; it starts equal
	 * to rowNum.
	 */
	public int count;
	private AsyncImageLoader loader;
	private Context context;
	/**
	 * Sent with every product tap under the key "ModName".
	 */
	private String modName;

	public GoodsArticleAdapter(Context context,
			ArrayList<ArrayList<Product>> data, int rowNum, String modName,
			int styleNo) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.rowNum = rowNum;
		this.count = rowNum;
		this.listData = data;
		this.modName = modName;
		this.styleNo = styleNo;
	}

	@Override
	public int getCount() {
		// With rowNum 4, two groups give 2 rows, and six groups give count, which is 4 unless it
		// was changed.
		return listData.size() < rowNum ? listData.size() : count;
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
		// Inflation and view lookup happen only for a new row; the holder tag carries the views
		// over to recycled rows.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.product_grid_item_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.layout1);
			viewHolder.layout2 = (LinearLayout) convertView
					.findViewById(R.id.layout2);
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			viewHolder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			// layout3, img3 and text3 are looked up only here. For other styles each group must
			// hold at most two products, and slot 3 stays null.
			if (styleNo == 2 || styleNo == 10) {
				viewHolder.layout3 = (LinearLayout) convertView
						.findViewById(R.id.layout3);
				viewHolder.img3 = (ImageView) convertView
						.findViewById(R.id.img3);
				viewHolder.text3 = (TextView) convertView
						.findViewById(R.id.text3);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listeners can capture this row's group.
		final ArrayList<Product> products = listData.get(position);

		// A new loader is made on every bind and shared by this row's image requests.
		loader = new AsyncImageLoader();

		if (products.size() > 0) {
			viewHolder.layout1.setVisibility(View.VISIBLE);
			viewHolder.text1.setText(products.get(0).getName());
			FileUtil.setImage(viewHolder.img1, "http://www.shop.example"+products.get(0)
					.getImagePath(), loader, R.drawable.samulu);
			// The listener is replaced on every bind, so a recycled row opens the product it now
			// shows, not the one it showed before.
			viewHolder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each slot builds the same intent and differs only in the index it reads the
					// product id from.
					Intent intent = new Intent(context,
							DetailProductActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "product");
					intent.putExtra("id", products.get(0)
							.getProductID());
					context.startActivity(intent);
				}
			});
		}

		if (products.size() > 1) {
			viewHolder.layout2.setVisibility(View.VISIBLE);
			viewHolder.text2.setText(products.get(1).getName());
			FileUtil.setImage(viewHolder.img2, "http://www.shop.example"+products.get(1)
					.getImagePath(), loader, R.drawable.samulu);
			viewHolder.layout2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DetailProductActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "product");
					intent.putExtra("id",
							products.get(1).getProductID());
					context.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE keeps the empty slot's space in the row, unlike GONE.
			viewHolder.layout2.setVisibility(View.INVISIBLE);
		}

		if (products.size() > 2) {
			viewHolder.layout3.setVisibility(View.VISIBLE);
			viewHolder.text3.setText(products.get(2).getName());
			FileUtil.setImage(viewHolder.img3, "http://www.shop.example"+products.get(2)
					.getImagePath(), loader, R.drawable.samulu);
			viewHolder.layout3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DetailProductActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "product");
					intent.putExtra("id",
							products.get(2).getProductID());
					context.startActivity(intent);
				}
			});
		} else if (viewHolder.layout3 != null) {
			// The null check lets styles without a third slot skip hiding it.
			viewHolder.layout3.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private static class ViewHolder {
		LinearLayout layout1;
		LinearLayout layout2;
		LinearLayout layout3;
		TextView text1;
		TextView text2;
		TextView text3;
		ImageView img1;
		ImageView img2;
		ImageView img3;
	}
}
