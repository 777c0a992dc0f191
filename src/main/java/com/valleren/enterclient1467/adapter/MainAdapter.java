/*
 * Supplies the rows of the home list, each a Module shown by its name and, in one layout, by a
 * remark line. The styleNo fixed at construction picks the row layout when a row is first inflated
 * and may set the row background on every bind. The flag, fixed by the second constructor, picks
 * between two background patterns. Recycled rows come back through the ViewHolder kept in their
 * tag.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.util.AsyncImageLoader;

import java.util.ArrayList;

/**
 * 首页适配器
 *
 */
public class MainAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<Module> listData;
	private LayoutInflater mInflater;
	private String styleNo;
	int flag=0;
	private AsyncImageLoader loader;

	/**
	 * styleNo must be non-null, because getView calls equals on it for every row.
	 */
	public MainAdapter(Context context, ArrayList<Module> list,String styleNo) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = list;
		this.styleNo = styleNo;
	}

	public MainAdapter(Context context, ArrayList<Module> list,String styleNo,int flag) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.listData = list;
		this.styleNo = styleNo;
		this.flag = flag;
	}
	
	@Override
	public int getCount() {
		return  listData.size();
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
		Module theModule = listData.get(position);
		View view;
		
		if (convertView == null) {
			holder = new ViewHolder();
			loader = new AsyncImageLoader();
			// styleNo never changes after construction, so every recycled view has the same layout
			// as a freshly inflated one. For "17" the extra remark view is looked up; in the other
			// layout textView1 stays null.
			if(styleNo.equals("17")){
				view = mInflater.inflate(
						R.layout.main_list_item_layout17, null);
				holder.textView1 = (TextView) view
						.findViewById(R.id.main_textcontext);
			}else{
				view = mInflater.inflate(
						R.layout.main_list_item_layout, null);
			}
			holder.itemLayout = (LinearLayout) view
					.findViewById(R.id.itemLayout);
			holder.imageView = (ImageView) view
					.findViewById(R.id.main_image01Id);
			holder.textView = (TextView) view
					.findViewById(R.id.main_textId);
			//fill to tag
			view.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		holder.textView.setText(theModule.getModularName());
		// A null remark clears the text a recycled row showed.
		if(holder.textView1 != null){
			holder.textView1.setText(theModule.getRemark());
		}
		// For "32" every row gets the same btn1 background, whatever its position.
		if(styleNo.equals("32")){
			holder.itemLayout.setBackgroundResource(R.drawable.btn1);
		}
		// For "13" the background depends on position and flag. With flag 0, positions 0, 2 and 4
		// onward get bg1, position 1 gets bg3 and position 3 gets bg5. With flag 1, positions 0
		// and 4 onward get bg2, positions 1 and 3 get bg5 and position 2 gets bg3. For example,
		// flag 1 at position 6 falls through to the final else and gets bg2.
		if(styleNo.equals("13")){
			if(flag==0){
				if(position==0){
					holder.itemLayout.setBackgroundResource(R.drawable.bg1);
				}else if(position==1){
					holder.itemLayout.setBackgroundResource(R.drawable.bg3);
				}else if(position==2){
					holder.itemLayout.setBackgroundResource(R.drawable.bg1);
				}else if(position==3){
					holder.itemLayout.setBackgroundResource(R.drawable.bg5);
				}else {
					holder.itemLayout.setBackgroundResource(R.drawable.bg1);
				}
			}
			// A flag other than 0 or 1 matches neither block, so the row keeps the background from
			// its layout or from the row it was recycled from.
			if(flag==1){
				if(position==0){
					holder.itemLayout.setBackgroundResource(R.drawable.bg2);
				}else if(position==1){
					holder.itemLayout.setBackgroundResource(R.drawable.bg5);
				}else if(position==2){
					holder.itemLayout.setBackgroundResource(R.drawable.bg3);
				}else if(position==3){
					holder.itemLayout.setBackgroundResource(R.drawable.bg5);
				}else {
					holder.itemLayout.setBackgroundResource(R.drawable.bg2);
				}
			}
		}
		return view;
	}

	/**
	 * Holds one row's child views; textView1 is only filled in for the "17" layout.
	 */
	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textView1;
		LinearLayout itemLayout;
	}

}
