/*
 * Lays out articles two to a row: each element of the outer list is one row, whose first article
 * fills the left cell and whose second, if present, fills the right cell. getView inflates a new
 * row on every call without recycling, gives both images one computed height, and wires each cell
 * to open NewsDetailActivity for its article. The number of rows shown is capped by rowNum and can
 * be changed through setCount, while setData swaps the whole row list.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.activity.NewsDetailActivity;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.CommonUtil;
import com.valleren.enterclient1467.util.FileUtil;

import java.util.ArrayList;

/**
 *图文网格样式，每行两条
 */
public class NewsGridAdapter extends BaseAdapter {

	private ArrayList<ArrayList<Article>> myData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Image height in pixels, computed once from the screen width in the constructor.
	 */
	private int height=0;
	private AsyncImageLoader loader;
	private int rowNum;
	/**
	 * Number of rows shown once the data holds at least rowNum rows.
	 */
	public int count;
	private int childType;
	private int listStyle;

	private String modName;

	public NewsGridAdapter(Context mcontext, ArrayList<ArrayList<Article>> list, int rowNum, String ModName) {
		this.context = mcontext;
		this.myData = list;
		mInflater = LayoutInflater.from(mcontext);
		loader = new AsyncImageLoader();
		this.rowNum = rowNum;
		this.count = rowNum;
		// Takes half the screen width less 30dp, then two thirds of that, with the integer
		// division done before the multiply. For example, at 1080px wide, and if 30dp converts to
		// 90px, this gives 540 - 90 = 450, then 450 / 3 * 2 = 300.
		height = ((CommonUtil.getWidthPx(mcontext)/2)-CommonUtil.dip2px(mcontext, 30))/3*2;
		modName = ModName;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		// With fewer than rowNum rows, every row is shown; otherwise count decides. With rowNum 5
		// and 12 rows, five show until setCount(10) raises it to ten. count must stay at or below
		// the list size, or getView reads past the end.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = null;
		view = mInflater.inflate( R.layout.common_grid_picture_item
				, null);
		// Each inner list must hold at least one article, since both branches read index 0.
		final ArrayList<Article> arts = myData.get(position);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.title1 = (TextView) view.findViewById(R.id.title1);
		holder.imageDetail = (ImageView) view
				.findViewById(R.id.imageDetail);
		holder.imageDetail1 = (ImageView) view
				.findViewById(R.id.imageDetail1);
		holder.linear1 = (LinearLayout) view.findViewById(R.id.linear1);
		holder.linear = (LinearLayout) view.findViewById(R.id.linear);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
		holder.imageDetail.setLayoutParams(param);
		holder.imageDetail1.setLayoutParams(param);
		// The listeners capture arts, so each cell opens the article of the row it was built for.
		// The id is passed as a long under "id", with "article" as the type.
		holder.linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NewsDetailActivity.class);
				intent.putExtra("ModName", modName);
				intent.putExtra("Type", "article");
				intent.putExtra("id", (long)arts.get(0).getID());
				context.startActivity(intent);
				System.out.println("--------arts.get(0).getID()-------"+arts.get(0).getID());
			}});
		holder.linear1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,NewsDetailActivity.class);
				intent.putExtra("ModName", modName);
				intent.putExtra("Type", "article");
				intent.putExtra("id", (long)arts.get(1).getID());
				context.startActivity(intent);
				System.out.println("--------arts.get(1).getID()-------"+arts.get(1).getID());
			}});
		// With a single article, the right cell is made invisible rather than gone, so it still
		// takes its space in the row. Its listener is set, but an invisible view receives no taps.
		if(arts.size()<2){
			holder.linear1.setVisibility(View.INVISIBLE);
			holder.title.setText(arts.get(0).getTitle());
			// Image URLs are the server base plus the article's image path, with default_ad as the
			// fallback.
			FileUtil.setImage(holder.imageDetail, "http://www.appserver.example"+arts.get(0).getbImgPath(), loader, R.drawable.default_ad);
		}else{
			holder.title.setText(arts.get(0).getTitle());
			holder.title1.setText(arts.get(1).getTitle());
			FileUtil.setImage(holder.imageDetail, "http://www.appserver.example"+arts.get(0).getbImgPath(), loader, R.drawable.default_ad);
			FileUtil.setImage(holder.imageDetail1, "http://www.appserver.example"+arts.get(1).getbImgPath(), loader, R.drawable.default_ad);
		}

		return view;
	}

	private static class ViewHolder {
		TextView title,title1;
		ImageView imageDetail,imageDetail1;
		LinearLayout linear,linear1;
	}

	/**
	 * Only replaces the reference and leaves count as it was. The caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setData(ArrayList<ArrayList<Article>> list) {
		this.myData = list;
	}



}
