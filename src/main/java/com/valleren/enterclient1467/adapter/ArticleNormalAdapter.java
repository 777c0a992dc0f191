/*
 * Lists Article titles in one of two row styles. Style 1 shows an image with the title, and every
 * other style shows the title alone in worksis_item. Both styles share one ViewHolder class and
 * the style is fixed per adapter, so a recycled row always carries the fields its branch reads.
 * getCount caps the number of rows at rowNum.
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
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;

import java.util.ArrayList;

public class ArticleNormalAdapter extends BaseAdapter {
	private ArrayList<Article> myData;
	private LayoutInflater mInflater;
	private int rowNum;
	private int styleNo;
	/**
	 * Public row cap that getCount returns once the data holds at least rowNum articles; it starts
	 * equal to rowNum.
	 */
	public int count;
	private AsyncImageLoader loader;
	private Context context;

	public ArticleNormalAdapter(Context context, ArrayList<Article> data,
			int rowNum, int styleNo) {
		mInflater = LayoutInflater.from(context);
		this.myData = data;
		this.context = context;
		this.rowNum = rowNum;
		this.styleNo = styleNo;
		count = rowNum;
	}

	@Override
	public int getCount() {
		// With rowNum 5, three articles give 3 rows, and eight articles give count, which is 5
		// unless it was changed.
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

		if (styleNo == 1) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.article_normal_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.zhuanfang_item_imageId);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.zhuanfang_item_textId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A fresh loader is made on every style 1 bind. The image URL is the host prefix plus
			// getsImgPath() as stored.
			loader = new AsyncImageLoader();
			Article art = myData.get(position);
			viewHolder.textView.setText(art.getTitle());
			FileUtil.setImage(viewHolder.imageView, "http://www.shop.example"+art.getsImgPath(),
					loader, R.drawable.interview_1);
		} else {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.worksis_item, null);
				// Only the name view is looked up in this style, so imageView and textView stay
				// null here.
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String content = myData.get(position).getTitle();
			viewHolder.name.setText(content);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView name;
	}
}
