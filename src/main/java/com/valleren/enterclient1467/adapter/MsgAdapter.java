/*
 * Adapts the member's messages to rows of text and creation time. Unlike MessageAdapter, it shows
 * every message, has no paging and never marks unread ones bold.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The member's messages, one per row (msgitem): text and creation time.
 */
public class MsgAdapter extends BaseAdapter {
	private ArrayList<Message> myData;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Minute precision in the device's default time zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public MsgAdapter(Context context, ArrayList<Message> data) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.myData = data;
	}

	@Override
	public int getCount() {
		// Every message is a row; there is no paging.
		return myData.size();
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated once per row; both views are cached in the tag.
			convertView = mInflater.inflate(R.layout.msgitem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.mytitle);
			holder.time = (TextView) convertView.findViewById(R.id.createtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message m = myData.get(position);
		holder.title.setText(m.getContent());
		// A createTime of zero or less shows no time; otherwise it is formatted as epoch
		// milliseconds.
		holder.time.setText(m.getCreateTime() > 0 ? format.format(new Date(m.getCreateTime())) : "");
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView time;
	}
}
