/*
 * Shows the member center: a header with the stored username, followed by a list of six function
 * entries. Each entry is a FunItem holding a label and its own click callback, which opens an
 * order, message, collection, history or address screen. A row tap maps the list position past the
 * header and calls that item's callback. The top bar's third button logs out by clearing the
 * stored login, returning to MainTabHost, broadcasting a logout action and closing this screen.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.FunItem;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.PrefUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;

public class PersonActivity extends Activity implements AdapterView.OnItemClickListener {

	private TopBar topbar;
	private BottomBar bottombar;
	private int styleNo;
	private ImageView image;
	private TextView number;
	private TextView hyid;
	private TextView level;
	private TextView time;

	private EnterApplication config;
	private ListView listview;
	private ArrayList<FunItem> listdata;
	private PersonAdapter adpter;
	private String username;
	PrefUtil pref;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.config = EnterApplication.getInstance();
		this.styleNo = Integer.parseInt(this.config.getStyleNo());
		this.setContentView(R.layout.layout_person);
		pref = new PrefUtil(context);
		// When no user is stored this is an empty string, and the header shows it as both the
		// number and the ID.
		username = pref.getString("username", "");
		init();
	}

	private void init() {
		inintopbar();
		Bundle extras = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// The bottom bar is hidden only when showBottom is exactly "false"; no extras or any other
		// value shows it.
		if (extras == null) {
			initBottomBar();
		} else if (!"false".equals(extras.getString("showBottom"))) {
			initBottomBar();
		} else {
			bottombar.setVisibility(View.GONE);
		}

		// initview must run before initData, because it finds the ListView and adds the header,
		// and initData then sets the adapter on that list.
		initview();

		initData();

	}

	private void inintopbar() {
		this.topbar = (TopBar) findViewById(R.id.topbar);

		// Only the third button is enabled, and it is wired to logout.
		this.topbar.showConfig("会员中心", false, false, true, false, this.styleNo);
		this.topbar.showButtonText("", "", "注销");
		this.topbar.showButtonImage(0, 0, R.drawable.logout);
		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {
				logout();
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton1Click(View v) {
			}
		});
	}

	private void initBottomBar() {
		this.bottombar = (BottomBar) findViewById(R.id.bottombar);
		this.bottombar.showConfig("", this.styleNo, 12);
	}

	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	/**
	 * The stored login is cleared before MainTabHost starts and the broadcast goes out, so screens
	 * reacting to either already see the user logged out.
	 */
	protected void logout() {
		pref.userLogout();
		Intent intent = new Intent();
		intent.setClass(context, MainTabHost.class);
		startActivity(intent);
		// Receivers registered for this action string are told of the logout; finish() then
		// removes this screen from the back stack.
		sendBroadcast(new Intent("com.valleren.enter.receive.logout"));
		this.finish();
	}

	private void initview() {
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		View header = LayoutInflater.from(this).inflate(
				R.layout.layout_person_msg, null);
		image = (ImageView) header.findViewById(R.id.image);
		number = (TextView) header.findViewById(R.id.number);
		hyid = (TextView) header.findViewById(R.id.hyid);
		level = (TextView) header.findViewById(R.id.level);
		time = (TextView) header.findViewById(R.id.time);
		number.setText(username);
		hyid.setText(username);
		listview.addHeaderView(header);

	}

	/**
	 * Items appear on screen in the order they are added here. Because each one carries its own
	 * callback, onItemClick dispatches without a per-row switch.
	 */
	private void initData() {
		listdata = new ArrayList<FunItem>();
		FunItem item1 = new FunItem("待付款订单", new FunItem.ClickLisener() {
			@Override
			public void onclick() {
				Intent intent = new Intent();
				intent.setClass(context, MyOrderActivity.class);
				// Both order entries open MyOrderActivity and differ only in the orderType extra:
				// "notPay" here and "all" for the full list.
				intent.putExtra("orderType", "notPay");
				startActivity(intent);
			}
		});
		listdata.add(item1);

		FunItem item2 = new FunItem("我的订单", new FunItem.ClickLisener() {

			@Override
			public void onclick() {
				Intent intent = new Intent();
				intent.setClass(context, MyOrderActivity.class);
				intent.putExtra("orderType", "all");
				startActivity(intent);
			}
		});
		listdata.add(item2);

		FunItem item3 = new FunItem("消息中心", new FunItem.ClickLisener() {
			@Override
			public void onclick() {
				Intent intent = new Intent(context, MsgActivity.class);
				startActivity(intent);
			}

		});
		listdata.add(item3);

		FunItem item4 = new FunItem("我的收藏", new FunItem.ClickLisener() {

			@Override
			public void onclick() {
				Intent intent = new Intent();
				intent.setClass(context, CollectActivity.class);
				startActivity(intent);
			}
		});
		listdata.add(item4);

		FunItem item5 = new FunItem("浏览历史", new FunItem.ClickLisener() {

			@Override
			public void onclick() {
				Intent intent = new Intent();
				intent.setClass(context, ScanHistoryActivity.class);
				startActivity(intent);
			}
		});
		listdata.add(item5);
		
		FunItem item6 = new FunItem("收货地址", new FunItem.ClickLisener() {
			
			@Override
			public void onclick() {
				Intent intent = new Intent();
				intent.setClass(context, AddressActivity.class);
				startActivity(intent);
			}
		});
		listdata.add(item6);
		
		adpter = new PersonAdapter(context, listdata);
		listview.setAdapter(adpter);
	}

	/**
	 * Adapter over the FunItem list; it renders each row's label only, and clicks are routed
	 * through onItemClick to the item's callback.
	 */
	class PersonAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<FunItem> myData;

		public PersonAdapter(Context context, ArrayList<FunItem> myData) {
			this.context = context;
			this.myData = myData;
		}

		@Override
		public int getCount() {
			return myData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return myData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports ID 0, so rows are told apart by position only.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the TextView lookup runs only
			// when a new row is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_person_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(myData.get(position).getText());
			return convertView;
		}

	}

	private static class ViewHolder {
		TextView name;
		TextView context;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The header row yields -1 and is skipped by the range check, as is any position past the
		// end of listdata.
		int rp = arg2 - listview.getHeaderViewsCount();
		if (rp >= 0 && rp < listdata.size()) {
			listdata.get(rp).getListener().onclick();
		}

	}
}
