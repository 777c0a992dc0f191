/*
 * Shows a list in which each row holds a group of SubModule items, laid out in one of two
 * templates chosen by styleNo. Style "26" inflates layout_top_enter19 with two slots, each holding
 * an image, a name and a time. Any other style inflates product_grid_item_layout with three
 * image-and-name slots. getView fills one slot per item in the row's group, and tapping a filled
 * slot calls getClick with the group and the slot index, which opens DetailProductActivity for
 * that item's product id. The template is fixed per adapter, so a recycled row always has the
 * holder fields its style needs.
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
import com.valleren.enterclient1467.model.SubModule;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.DateUtil;
import com.valleren.enterclient1467.util.FileUtil;

import java.util.ArrayList;

public class ADSubAdapter extends BaseAdapter {
	/**
	 * Each entry is one row; its inner list supplies the items for that row's slots in order.
	 */
	private ArrayList<ArrayList<SubModule>> listData;
	private LayoutInflater mInflater;
	private AsyncImageLoader loader;
	private Context context;
	/**
	 * Compared with "26" by equals on every bind, so it must not be null.
	 */
	private String styleNo;

	public ADSubAdapter(Context context,
			ArrayList<ArrayList<SubModule>> data, String styleNo) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = data;
		this.styleNo = styleNo;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Recreated whenever a row is inflated and shared by every image request made
			// afterwards, including those for recycled rows.
			loader = new AsyncImageLoader();
			// Only this branch looks up image, name, time and their "1" twins; layout3 stays null
			// for style "26".
			if (styleNo.equals("26")) {
				convertView = mInflater.inflate(R.layout.layout_top_enter19,
						null);
				viewHolder.layout1 = (LinearLayout) convertView
						.findViewById(R.id.layout01);
				viewHolder.layout2 = (LinearLayout) convertView
						.findViewById(R.id.layout02);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.image);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.time);
				viewHolder.image1 = (ImageView) convertView
						.findViewById(R.id.image1);
				viewHolder.name1 = (TextView) convertView
						.findViewById(R.id.name1);
				viewHolder.time1 = (TextView) convertView
						.findViewById(R.id.time1);
			} else {
				// The three-slot grid uses different view ids from the "26" template, so the
				// holder fields set here and those set above never overlap.
				convertView = mInflater.inflate(
						R.layout.product_grid_item_layout, null);
				viewHolder.layout1 = (LinearLayout) convertView
						.findViewById(R.id.layout1);
				viewHolder.layout2 = (LinearLayout) convertView
						.findViewById(R.id.layout2);
				viewHolder.layout3 = (LinearLayout) convertView
						.findViewById(R.id.layout3);
				viewHolder.img1 = (ImageView) convertView
						.findViewById(R.id.img1);
				viewHolder.img2 = (ImageView) convertView
						.findViewById(R.id.img2);
				viewHolder.img3 = (ImageView) convertView
						.findViewById(R.id.img3);
				viewHolder.text1 = (TextView) convertView
						.findViewById(R.id.text1);
				viewHolder.text2 = (TextView) convertView
						.findViewById(R.id.text2);
				viewHolder.text3 = (TextView) convertView
						.findViewById(R.id.text3);
			}
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below can capture this row's group.
		final ArrayList<SubModule> mod = listData.get(position);
		// A slot is filled only if the group has an item for it: size 1 fills the first slot, size
		// 2 the first two. A recycled row's later slots are hidden again.
		if (mod.size() > 0) {
			viewHolder.layout1.setVisibility(View.VISIBLE);
			if (styleNo.equals("26")) {
				FileUtil.setImage(viewHolder.image, "http://www.shop.example"+mod.get(0)
						.getImagePath(), loader, R.drawable.logo1);
				viewHolder.time
						.setText(DateUtil.parseDate(mod.get(0).getMobiCreateTime()));
				viewHolder.name.setText(mod.get(0).getName());
				// Style "26" attaches the tap to the image only, while the grid style attaches it
				// to the whole slot layout. A new listener replaces the old one on every bind, so
				// a recycled row opens its current item.
				viewHolder.image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getClick(mod, 0);
					}
				});
			} else {
				viewHolder.text1.setText(mod.get(0).getName());
				FileUtil.setImage(viewHolder.img1, "http://www.shop.example"+mod.get(0)
						.getImagePath(), loader, R.drawable.icon1);
				viewHolder.layout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getClick(mod, 0);
					}
				});
			}
		}

		if (mod.size() > 1) {
			viewHolder.layout2.setVisibility(View.VISIBLE);

			if (styleNo.equals("26")) {
				FileUtil.setImage(viewHolder.image1, "http://www.shop.example"+mod.get(1)
						.getImagePath(), loader, R.drawable.logo1);
				viewHolder.time1
						.setText(DateUtil.parseDate(mod.get(1).getMobiCreateTime()));
				viewHolder.name1.setText(mod.get(1).getName());
				viewHolder.image1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getClick(mod, 1);
					}
				});
			} else {
				viewHolder.text2.setText(mod.get(1).getName());
				FileUtil.setImage(viewHolder.img2, "http://www.shop.example"+mod.get(1)
						.getImagePath(), loader, R.drawable.icon1);
				viewHolder.layout2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getClick(mod, 1);
					}
				});
			}
		} else {
			// INVISIBLE keeps the empty slot's space in the layout, unlike GONE.
			viewHolder.layout2.setVisibility(View.INVISIBLE);
		}

		// Only the grid style has a third slot. For style "26" layout3 is null, which is why the
		// else branch checks it before hiding it.
		if (mod.size() > 2) {
			viewHolder.layout3.setVisibility(View.VISIBLE);
			viewHolder.text3.setText(mod.get(2).getName());
			FileUtil.setImage(viewHolder.img3, "http://www.shop.example"+mod.get(2).getImagePath(),
					loader, R.drawable.icon1);
			viewHolder.layout3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getClick(mod, 2);
				}
			});
		} else if (viewHolder.layout3 != null) {
			viewHolder.layout3.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout layout1;
		LinearLayout layout2;
		LinearLayout layout3;

		ImageView image;
		TextView name;
		TextView time;
		ImageView image1;
		TextView name1;
		TextView time1;

		ImageView img1;
		ImageView img2;
		ImageView img3;

		TextView text1;
		TextView text2;
		TextView text3;
	}

	/**
	 * Opens DetailProductActivity with the product id of mod.get(position) under the key "id".
	 * Here position is the slot index inside the group, not the list row. The activity is started
	 * from the Context given to the constructor.
	 */
	public void getClick(ArrayList<SubModule> mod, int position) {
		Intent intent = new Intent();
		intent.setClass(context, DetailProductActivity.class);
		intent.putExtra("id", mod.get(position).getProductID());
		context.startActivity(intent);
	}
}
