/*
 * Adapts a list of Address objects to rows, reusing each recycled row through a holder. Rows are
 * read live from the caller's list at every getView. The row id is the position.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.model.Address;

import java.util.ArrayList;

/**
 * One delivery address per row (address_item): consignee, address and telephone. The list is
 * the caller's own, so a removal there shows after notifyDataSetChanged.
 */
public class AddressAdapter extends BaseAdapter {
	private ArrayList<Address> myData;
	private LayoutInflater mInflater;
	private Context context;

	public AddressAdapter(ArrayList<Address> data, Context context) {
		this.myData = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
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
		// The id is the position, not an address key, so it changes when rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated once and their three TextViews cached in the tag; recycled rows
		// reuse them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.address_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.receiver_name);
			holder.address = (TextView) convertView.findViewById(R.id.receiver_address);
			holder.phone = (TextView) convertView.findViewById(R.id.receiver_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every call, so a recycled row never shows the previous
		// address.
		Address addr = myData.get(position);
		holder.name.setText(addr.getConsignee());
		holder.address.setText(addr.getAddress());
		holder.phone.setText(addr.getTel());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView address;
		TextView phone;
	}
}
