/*
 * Shows up to six modules as plain buttons, building a new LinearLayout and Button for every
 * position instead of inflating or recycling views. Each button is made non-clickable and
 * non-focusable, so it does not take touches or focus away from the list's own item handling.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Module;

import java.util.List;

public class MyListAdapter extends BaseAdapter {
	private List<Module> listData;
	private Context context;

	public MyListAdapter(List<Module> listData, Context context) {
		this.listData = listData;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Lists longer than six are cut to six. With ten modules only positions 0 to 5 are
		// requested, which also bounds the drawable offset used below.
		return (listData.size() <= 6) ? listData.size() : 6;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout llayout = new LinearLayout(context);
		Button bt = new Button(context);
		bt.setClickable(false);
		bt.setFocusable(false);
		// 背景图按位置依次取连续的资源
		bt.setBackgroundResource(R.drawable.p0 + position);
		bt.setGravity(Gravity.CENTER);
		bt.setTextColor(Color.WHITE);
		bt.setText(listData.get(position).getModularName());
		LayoutParams lpBt = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		bt.setLayoutParams(lpBt);
		// setMargins changes the params object already attached to the button, so the margins
		// still take effect.
		lpBt.setMargins(30, 10, 30, 10);
		llayout.setGravity(Gravity.CENTER);
		llayout.addView(bt);
		return llayout;
	}

}
