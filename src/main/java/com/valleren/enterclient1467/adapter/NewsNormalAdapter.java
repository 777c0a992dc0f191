/*
 * Supplies list rows for Article items. The constructor stores the row cap, the child type that
 * picks the row layout, and an image height worked out from the screen width. getView inflates a
 * new row on every call. It then starts loading the article's image through the adapter's one
 * AsyncImageLoader and sets the title. Rows are capped at rowNum unless there are fewer articles.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.CommonUtil;
import com.valleren.enterclient1467.util.FileUtil;

import java.util.ArrayList;

/*新闻适配器*/
public class NewsNormalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Article> myData;
	private Context context;
	private int rowNum;
	private int styleNo;//风格标识
	/**
	 * Public so callers can change how many rows show once the data reaches rowNum; getCount
	 * returns it in that case.
	 */
	public int count;
	private int childType;
	private AsyncImageLoader loader;
	private int height = 0;
	
	
	public NewsNormalAdapter(Context context,
			ArrayList<Article> myData,int rowNum,int styleNo,int childType) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.myData = myData;
		this.context = context;
		this.rowNum = rowNum;
		this.styleNo = styleNo;
		this.count = rowNum;
		this.childType = childType;
		// Screen width minus 60dp, in pixels, then divided by 3 before doubling, so the integer
		// remainder is dropped first. For example, a 1080px screen at density 3 gives (1080 - 180)
		// / 3 * 2 = 600.
		height = (CommonUtil.getWidthPx(context) - CommonUtil.dip2px(context, 60.0F)) / 3 * 2;
		loader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		// With 3 articles and rowNum 5 this gives 3; with 8 articles it gives count, which starts
		// at 5.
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
		// The holder is built fresh and never stored as a tag, and convertView is overwritten by a
		// new inflate, so recycled rows are not reused.
		ViewHolder holder=new ViewHolder();
		if(childType==4){
			convertView = mInflater.inflate(R.layout.common_list_item_with_line, null);
			holder.imageDetail = (ImageView) convertView.findViewById(R.id.imageDetail);
			FileUtil.setImage(holder.imageDetail, "http://www.imageserver.example"+myData.get(position).getbImgPath(), loader, R.drawable.default_ad);
		}else if(childType==5){
			convertView = mInflater.inflate(R.layout.common_list_picture_item, null);
			holder.imageDetail = (ImageView) convertView.findViewById(R.id.imageDetail);
			// The picture spans the full width at the height computed in the constructor.
			FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, height);
			holder.imageDetail.setLayoutParams(parames);
			FileUtil.setImage(holder.imageDetail, "http://www.imageserver.example"+myData.get(position).getbImgPath(), loader, R.drawable.default_ad);
		}
		
		// This runs after either branch, so both row layouts must contain R.id.title.
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.title.setText(myData.get(position).getTitle());
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		ImageView imageDetail;
	}
}
