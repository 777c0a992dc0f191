/*
 * Lays out products in grid rows of up to three. Each inner list of listData is one row, and its
 * first three Products fill slots 1 to 3. Each slot is clickable and opens DetailProductActivity
 * with the module name, the type "product" and the product id. Row views are recycled through a
 * ViewHolder tag. styleNo 21 hides the name labels, and the row count is capped at rowNum as in
 * the other adapters.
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

public class ProductGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private int rowNum;
	private int styleNo;// 风格标识
	public int count;
	/**
	 * Outer list is rows; each inner list holds the products for one row, of which at most three
	 * are shown.
	 */
	private ArrayList<ArrayList<Product>> listData;
	private AsyncImageLoader loader;
	private String modName;

	@SuppressWarnings("unused")
	public ProductGridAdapter(Context context, ArrayList<ArrayList<Product>> listData, int rowNum, String modName, int styleNo) {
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
		// With 3 rows and rowNum 10 this returns 3; with 12 rows it returns count, which starts at
		// 10.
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
			// The same grid layout is used for every styleNo; styleNo only affects the name labels
			// during binding.
			convertView = mInflater.inflate(R.layout.product_grid_item_layout, null);
			holder = new ViewHolder();
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
			holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
			holder.text3 = (TextView) convertView.findViewById(R.id.text3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners can capture the row's products.
		final ArrayList<Product> list = listData.get(position);
		// A new loader replaces the field for each bound row, and all three slot images of the row
		// use it.
		loader = new AsyncImageLoader();
		// A slot is filled only when the inner list reaches it. Slots 2 and 3 are hidden when it
		// does not, so a recycled row shows no product of its previous row.
		if (list.size() > 0) {
			holder.layout1.setVisibility(View.VISIBLE);
			// With styleNo 21 the label is hidden and gets no text; other styles set the product
			// name.
			if (styleNo == 21) {
				holder.text1.setVisibility(View.GONE);
			} else {
				holder.text1.setText(list.get(0).getName());
			}
			FileUtil.setImage(holder.img1, "http://www.imageserver.example" + list.get(0).getImagePath(), loader, R.drawable.samulu);
			// The listener is replaced on each bind, so a recycled row opens the product it now
			// shows.
			holder.layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailProductActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "product");
					// The product id is a long, so the detail screen has to read the extra with
					// a long getter.
					intent.putExtra("id", list.get(0).getProductID());
					context.startActivity(intent);
				}
			});
		}
		// For an inner list of 2, slots 1 and 2 are filled and slot 3 is hidden below; for 1,
		// slots 2 and 3 are both hidden.
		if (list.size() > 1) {
			holder.layout2.setVisibility(View.VISIBLE);
			if (styleNo == 21) {
				holder.text2.setVisibility(View.GONE);
			} else {
				holder.text2.setText(list.get(1).getName());
			}
			FileUtil.setImage(holder.img2, "http://www.imageserver.example" + list.get(1).getImagePath(), loader, R.drawable.samulu);
			holder.layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailProductActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "product");
					intent.putExtra("id", list.get(1).getProductID());
					context.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots keep
			// their positions in the row.
			holder.layout2.setVisibility(View.INVISIBLE);
		}
		if (list.size() > 2) {
			holder.layout3.setVisibility(View.VISIBLE);
			if (styleNo == 21) {
				holder.text3.setVisibility(View.GONE);
			} else {
				holder.text3.setText(list.get(2).getName());
			}
			FileUtil.setImage(holder.img3, "http://www.imageserver.example" + list.get(2).getImagePath(), loader, R.drawable.samulu);
			// Unlike the picture grid, the third slot here also opens its product.
			holder.layout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DetailProductActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "product");
					intent.putExtra("id", list.get(2).getProductID());
					context.startActivity(intent);
				}
			});
		} else {
			// Same as slot 2: the space is kept so a short last row does not stretch the remaining
			// slots.
			holder.layout3.setVisibility(View.INVISIBLE);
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
	}
}
