/*
 * Lays out pictures in grid rows. Each element of listData is one row, and up to its first three
 * Pictures fill three slots. Row views are recycled through a ViewHolder kept in the view tag.
 * styleNo 18 picks a layout with an extra big title and subtitle, which are filled from the row's
 * first picture. Tapping slot 1 or slot 2 opens PictureDetailActivity with the module name, the
 * type "product" and that picture's id as a long. The number of rows is capped at rowNum as in the
 * other adapters.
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
import com.valleren.enterclient1467.activity.PictureDetailActivity;
import com.valleren.enterclient1467.model.Pictures;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private int rowNum;
	private int styleNo;// 风格标识
	public int count;
	/**
	 * Outer list is rows; only the first three entries of each inner list are shown.
	 */
	private ArrayList<ArrayList<Pictures>> listData;
	private AsyncImageLoader loader;
	private String modName;

	public PictureAdapter(Context context,
			ArrayList<ArrayList<Pictures>> listData, int rowNum,
			String modName, int styleNo) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.rowNum = rowNum;
		this.count = rowNum;
		this.listData = listData;
		this.modName = modName;
		this.styleNo = styleNo;
	}

	@Override
	public int getCount() {
		// With 2 rows and rowNum 4 this returns 2; with 6 rows it returns count, which starts at
		// 4.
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
		ViewHolder holder;
		if (convertView == null) {
			View view;
			holder = new ViewHolder();
			// titleBig and subtitleBig are looked up only for styleNo 18 and stay null otherwise.
			// The later styleNo 18 check must stay in step with this one.
			if (styleNo == 18) {
				view = mInflater.inflate(R.layout.producttwo_item_layout, null);
				holder.titleBig = (TextView) view
						.findViewById(R.id.product_item_titleBigId);
				holder.subtitleBig = (TextView) view
						.findViewById(R.id.product_item_subtitleBigId);
			} else {
				view = mInflater.inflate(R.layout.product_grid_item_layout,
						null);
			}

			// Both layouts must provide the three layout, image and text ids looked up here.
			holder.layout1 = (LinearLayout) view.findViewById(R.id.layout1);
			holder.layout2 = (LinearLayout) view.findViewById(R.id.layout2);
			holder.layout3 = (LinearLayout) view.findViewById(R.id.layout3);

			holder.img1 = (ImageView) view.findViewById(R.id.img1);
			holder.img2 = (ImageView) view.findViewById(R.id.img2);
			holder.img3 = (ImageView) view.findViewById(R.id.img3);

			holder.text1 = (TextView) view.findViewById(R.id.text1);
			holder.text2 = (TextView) view.findViewById(R.id.text2);
			holder.text3 = (TextView) view.findViewById(R.id.text3);

			view.setTag(holder);
			convertView = view;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below can capture it and open the picture of this
		// row.
		final ArrayList<Pictures> list = listData.get(position);
		// A new loader replaces the field on every bind, so image loads for this row go through
		// their own loader.
		loader = new AsyncImageLoader();
		// Slot 2 is hidden when the inner list does not reach it, so a recycled row shows no
		// picture of its previous row. An empty inner list binds nothing.
		if (list.size() > 0) {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.text1.setText(list.get(0).getPhotoName());
			FileUtil.setImage(holder.img1, "http://www.imageserver.example"
					+ list.get(0).getPhotoUrl(), loader, R.drawable.logo1);
			// The listener is set again on each bind, so a recycled row opens the picture it now
			// shows, not the one it showed before.
			holder.layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PictureDetailActivity.class);
                    intent.putExtra("ModName", modName);
                    intent.putExtra("Type", "product");
					// The cast makes the extra a long whatever type getID returns.
					intent.putExtra("id", (long)list.get(0).getID());
					context.startActivity(intent);
				}
			});
		}
		if (list.size() > 1) {
			holder.layout2.setVisibility(View.VISIBLE);
			holder.text2.setText(list.get(1).getPhotoName());
			FileUtil.setImage(holder.img2, "http://www.imageserver.example"
					+ list.get(1).getPhotoUrl(), loader, R.drawable.logo1);
			holder.layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							PictureDetailActivity.class);
                    intent.putExtra("ModName", modName);
                    intent.putExtra("Type", "product");
					intent.putExtra("id", (long)list.get(1).getID());
					context.startActivity(intent);
				}
			});
		} else {
			holder.layout2.setVisibility(View.INVISIBLE);
		}
		// Slot 3 is filled with a name and image, but no click listener is attached to it here.
		if (list.size() > 2) {
			holder.layout3.setVisibility(View.VISIBLE);
			holder.text3.setText(list.get(2).getPhotoName());
			FileUtil.setImage(holder.img3, "http://www.imageserver.example"
					+ list.get(2).getPhotoUrl(), loader, R.drawable.logo1);
		}

		// Reads the first picture, so with styleNo 18 every row's inner list must be non-empty.
		if (styleNo == 18) {
			holder.titleBig.setText(list.get(0).getPhotoName());
			holder.subtitleBig.setText(list.get(0)
					.getPhotoDesc());
		}
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout layout1;
		LinearLayout layout2;
		LinearLayout layout3;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		TextView text1;
		TextView text2;
		TextView text3;
		TextView titleBig;
		TextView subtitleBig;
	}
}
