/*
 * Builds one menu entry per Module showing its name, with layout and decoration chosen by the
 * template code tempNo. Templates 1003 and 1008 alternate two layouts by even and odd position.
 * 1011 uses an image layout and puts the name in name1, and others use simple_main_item. Outside
 * 1015, positions 0 to 3 get the backgrounds btn1 to btn4 on the name view, and later positions
 * reuse btn1. For 1015 the liner view gets a per-position padding instead. A new view is inflated
 * on every call.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.util.AndroidUtil;

import java.util.ArrayList;

public class SimpleEnterModuleAdapter extends BaseAdapter {

	private ArrayList<Module> data;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Compared with equals on every bind, so it must not be null.
	 */
	private String tempNo;

	public SimpleEnterModuleAdapter(ArrayList<Module> data, Context mContext,
			String tempNo) {
		super();
		this.data = data;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.tempNo = tempNo;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView;
		//1003、1008风格左右交替排列
		if (tempNo.equals("1003") || tempNo.equals("1008")) {
			// Even positions (0, 2, ...) use the left layout and odd positions (1, 3, ...) use the
			// right one.
			if (position % 2 == 0) {

				mView = mInflater.inflate(R.layout.simple_main_item, null);
			} else {
				mView = mInflater.inflate(R.layout.simple_main_item_right,
						null);
			}
		} else if (tempNo.equals("1011")) {
			mView = mInflater.inflate(R.layout.simple_main_item_image, null);
		} else {
			mView = mInflater.inflate(R.layout.simple_main_item, null);

		}

		// All three views are looked up for every template; each branch below uses only the ones
		// it needs.
		TextView textName = (TextView) mView.findViewById(R.id.name);
		TextView textName1 = (TextView) mView.findViewById(R.id.name1);
		LinearLayout liner = (LinearLayout) mView.findViewById(R.id.liner);
		String str = data.get(position).getModularName();

		/** 1001风格的名称后多加空格 **/
		if (tempNo.equals("1001")) {
			// Three spaces are appended to the name shown for this template.
			str += "   ";
		}

		/** 1011风格用name1显示名称 **/
		if (tempNo.equals("1011")) {
			textName1.setText(str);
		} else {
			textName.setText(str);
		}
		/** 根据风格模板，设置按钮的背景或边距 **/
		if (!tempNo.equals("1015")) {
			switch (position) {
			case 0:
				textName.setBackgroundResource(R.drawable.btn1);
				break;
			case 1:
				textName.setBackgroundResource(R.drawable.btn2);
				break;
			case 2:
				textName.setBackgroundResource(R.drawable.btn3);
				break;
			case 3:
				textName.setBackgroundResource(R.drawable.btn4);
				break;
			default:
				textName.setBackgroundResource(R.drawable.btn1);
				break;

			}

		} else {
			if (tempNo.equals("1016")) {
				switch (position) {
				case 0:
					liner.setBackgroundResource(R.drawable.btn1);
					break;
				case 1:
					liner.setBackgroundResource(R.drawable.btn2);
					break;
				case 2:
					liner.setBackgroundResource(R.drawable.btn3);
					break;
				case 3:
					liner.setBackgroundResource(R.drawable.btn4);
					break;
				default:
					liner.setBackgroundResource(R.drawable.btn1);
					break;
				}

			} else {
				// For template 1015 the row is shifted by a left padding per position: position 2
				// gets 200dp left and 10dp bottom, position 3 gets 180dp and no bottom, and
				// position 5 falls to the default of 100dp left and 5dp bottom.
				switch (position) {
				case 0:

					liner.setPadding(AndroidUtil.dipToPixels(mContext, 100), 0,
							0, AndroidUtil.dipToPixels(mContext, 5));
					break;

				case 1:

					liner.setPadding(AndroidUtil.dipToPixels(mContext, 150), 0,
							0, AndroidUtil.dipToPixels(mContext, 5));
					break;

				case 2:

					liner.setPadding(AndroidUtil.dipToPixels(mContext, 200), 0,
							0, AndroidUtil.dipToPixels(mContext, 10));

					break;

				case 3:

					liner.setPadding(AndroidUtil.dipToPixels(mContext, 180), 0,
							0, 0);

					break;

				default:
					liner.setPadding(AndroidUtil.dipToPixels(mContext, 100), 0,
							0, AndroidUtil.dipToPixels(mContext, 5));
					break;
				}

			}

		}

		System.out.println("tempNo" + tempNo);
		return mView;
	}
}
