/*
 * A plain ArrayAdapter that passes its arguments straight to the superclass.
 */
package com.valleren.enterclient1467.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Plain ArrayAdapter (so still Filterable) for the address suggestions of CreateOrder's
 * AutoCompleteTextView.
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

	public MyArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
