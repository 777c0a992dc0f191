/*
 * Compound view that inflates a two-button layout into itself and handles both buttons' clicks.
 * One button starts a phone call and the other opens ContactActivity, and both are launched
 * through the hosting Activity.
 */
package com.valleren.enterclient1467.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.activity.ContactActivity;

public class DialView extends RelativeLayout implements View.OnClickListener {
	private Activity mContext;
	private LayoutInflater inflater;
	private Button button1, button2;

	public DialView(Context context) {
		super(context);
		// The context must be an Activity because onClick calls startActivity on it; any other
		// Context throws ClassCastException here.
		this.mContext = (Activity) context;
		init();

	}

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.mContext = (Activity) context;
		init();
	}

	private void init() {

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children to this view, so the findViewById
		// calls below can find both buttons.
		inflater.inflate(R.layout.product_dial_layout, this);
		button1 = (Button) findViewById(R.id.product_dial);
		button2 = (Button) findViewById(R.id.product_ask);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.product_dial) {
			Uri uri = Uri.parse("tel:10086");
			// ACTION_CALL places the call at once rather than opening the dialer.
			Intent myIntentDial = new Intent(Intent.ACTION_CALL, uri);
			mContext.startActivity(myIntentDial);
		} else if (v.getId() == R.id.product_ask) {
			Intent intent = new Intent();
			// ContactActivity receives a fixed ModName extra with each launch.
			intent.putExtra("ModName", "提问咨询");
			intent.setClass(mContext, ContactActivity.class);
			mContext.startActivity(intent);
		}

	}
}
