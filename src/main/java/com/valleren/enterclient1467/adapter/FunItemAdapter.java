/*
 * Builds a settings-style menu from FunItem entries, where divider entries separate groups of text
 * rows. Each non-divider row gets a background that depends on whether its neighbours are
 * dividers, and isEnabled makes dividers unselectable. convertView is never reused, so every call
 * creates a fresh view.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.FunItem;

import java.util.ArrayList;

//功能列表适配器
public class FunItemAdapter extends BaseAdapter {
	private ArrayList<FunItem> myData;
	private LayoutInflater mInflater;

	private ArrayAdapter<String> adapter;
	private Context context;
	private boolean arrowFlag=true;

	public FunItemAdapter(Context context, ArrayList<FunItem> data) {
		mInflater = LayoutInflater.from(context);
		this.myData = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return myData.size();
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// divider entries are shown as an empty TextView
		if (myData.get(position).isDivide()) {
			TextView tvDivide = new TextView(context);
			return tvDivide;
		} else {
			// Inflated on every call, ignoring convertView, so a row never carries a previous
			// item's background or text.
			convertView = mInflater.inflate(R.layout.advancedfunitem, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.MenuImage);
			viewHolder.itemText = (TextView) convertView.findViewById(R.id.adMenuId);
			viewHolder.adMenuImage = (ImageView) convertView.findViewById(R.id.adMenuImage);
			viewHolder.itemLayout =  convertView.findViewById(R.id.itemLayout);
			viewHolder.itemText.setText(myData.get(position).getText());
			// The first and last positions are skipped and keep the layout's own background. For
			// the entries [divider, A, B, divider], A at position 1 has a divider before it and an
			// item after it, so it gets ic_preference_first. B at position 2 gets
			// ic_preference_last. An item between two dividers gets ic_preference_one.
			if (position != 0 && position + 1 < myData.size()) {
				if (myData.get(position - 1).isDivide()
						&& !myData.get(position + 1).isDivide()) {
					viewHolder.itemLayout
							.setBackgroundResource(R.drawable.ic_preference_first);
				} else if (!myData.get(position - 1).isDivide()
						&& myData.get(position + 1).isDivide()) {
					viewHolder.itemLayout
							.setBackgroundResource(R.drawable.ic_preference_last);
				} else if (!myData.get(position - 1).isDivide()
						&& !myData.get(position + 1).isDivide()) {
					viewHolder.itemLayout
							.setBackgroundResource(R.drawable.ic_preference_middle);
				} else {
					viewHolder.itemLayout
							.setBackgroundResource(R.drawable.ic_preference_one);
				}
			}
			return convertView;
		}

	}

	@Override
	public boolean isEnabled(int position) {

		// Dividers cannot be tapped or selected; other rows use BaseAdapter's default.
		if (myData.get(position).isDivide()) {
			return false;
		}
		return super.isEnabled(position);
	}

	public void setArrowFlag(Boolean bl){
		this.arrowFlag = bl;
	}
	private class ViewHolder {
		ImageView iconView,adMenuImage;
		ImageView arrow;
		TextView itemText;
		View itemLayout;
		ImageView accountLogo;
		TextView  accountName;
		TextView  accountMail;
		CheckBox checkBox;
		Spinner spin;
		RadioButton radioBtn;
		Button deleteBtn;
	}

}
