/*
 * Shows a module's product groups as tabs, each tab hosting a DetailProductSubActivity for one
 * group id, with up to five radio buttons to switch between them. onCreate calls inittopbar first
 * because initView builds the cache path from the modularID that inittopbar reads from the intent.
 * initView shows the serialized cached group list straight away, then updateData fetches a fresh
 * list on a background thread and hands it to the handler on the main thread. The handler rebuilds
 * the tabs and overwrites the cache when the fetched list is non-empty, so subList is shared
 * between the cache load, initi and the handler.
 */
package com.valleren.enterclient1467.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.ProductGroup;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSubHeadListActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Set in initView to <files>/file/<modularID>/prodatasub.tx; saveProsData writes to that same
	 * path, so the next launch reads what the last non-empty fetch stored.
	 */
	private static String PRO_CACHE_PATH = "";
	private static final int LOCAL_NET_MSG = 1000;
	private EnterApplication config;
	private long modularID = 0;
	private String modName = "";
	private int styleNo;
	private Context context;
	private int position;
	private TopBar topbar;
	private BottomBar bottombar;
	private com.valleren.enterclient1467.model.Module md;

	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	private RadioButton button4;
	private RadioButton button5;
	private List<RadioButton> buttons;
	private TabHost tabHost;
	/**
	 * Groups currently shown; replaced by the cache load and then by every handler message, even
	 * one carrying an empty list.
	 */
	ArrayList<ProductGroup> subList;
	/**
	 * Filled on the worker thread and passed to the handler as msg.obj; a failed request sends it
	 * empty.
	 */
	ArrayList<ProductGroup> tempData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		setContentView(R.layout.product_sub_layout);
		inittopbar();
		Bundle bundle = this.getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// The bottom bar is hidden only when the caller passes showBottom as the string "false";
		// no extras, or any other value, shows it.
		if (bundle == null) {
			initbottombar();
		} else if ("false".equals(bundle.getString("showBottom"))) {
			bottombar.setVisibility(View.GONE);
		} else {
			initbottombar();
		}
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// Must run after inittopbar, since modularID is still 0 until that method reads the extra.
		PRO_CACHE_PATH = this.getFilesDir().getPath() + "/file/" + modularID
				+ "/prodatasub.tx";
		subList = (ArrayList<ProductGroup>) FileUtil.getFile(PRO_CACHE_PATH);
		// No cache: start empty and wait for the network. A cached non-empty list is shown first
		// and then refreshed; a cached empty list matches neither branch, so nothing is built or
		// fetched.
		if (subList == null) {
			subList = new ArrayList<ProductGroup>();
			this.updateData();
		} else if (subList != null && subList.size() > 0) {
			initi();
			this.updateData();
		}
	}

	private void saveProsData(ArrayList<ProductGroup> list) {
		try {
			FileUtil.saveFile(this.getFilesDir().getPath() + "/file/"
					+ modularID + "/", "prodatasub.tx", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void inittopbar() {
		modName = this.getIntent().getStringExtra("ModName");
		position = this.getIntent().getIntExtra("position", 0);
		modularID = this.getIntent().getLongExtra("modularID", 0);
		// position selects this module's entry in the application's module list; a missing extra
		// defaults to 0, the first entry.
		md = config.getMainData()
				.getModularList().get(position);
		styleNo = Integer.parseInt(config.getStyleNo());
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = this.getIntent().getExtras();
		// The back-button listener is set only when styleNo is not 1 and the bottom bar is
		// visible; otherwise showConfig gets false as its first flag and no listener is set.
		if (styleNo != 1 && (bundle == null
				|| !"false".equals(bundle.getString("showBottom")))) {
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener() {
				@Override
				public void onButton3Click(View v) {

				}

				@Override
				public void onButton2Click(View v) {

				}

				@Override
				public void onButton1Click(View v) {
					finish();
				}
			});
		} else {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		}

	}

	private void initbottombar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initi() {
		buttons = new ArrayList<RadioButton>();
		tabHost = this.getTabHost();
		// setup with the local activity manager is needed because each tab's content is an Intent
		// that launches an activity; clearAllTabs lets initi run twice, once for the cache and
		// once for the fetched list, without duplicating tabs.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.clearAllTabs();
		int length = subList.size();
		for (int i = 0; i < length; i++) {

			// Each tab starts DetailProductSubActivity with the group's id passed as the string
			// extra "id".
			Intent intent = new Intent(this, DetailProductSubActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", subList.get(i).getId() + "");
			intent.putExtras(bundle);

			tabHost.addTab(tabHost
					.newTabSpec("tab" + i)
					.setIndicator(subList.get(i).getGroupName(), null)
					.setContent(intent));
		}
		// The first radio button always takes group 0, which holds because initi is only called
		// with a non-empty list; buttons 2 to 5 appear only when the list has more than 1 to 4
		// entries, so three groups show radio_1 to radio_3. Tabs after the fifth exist but have no
		// button.
		tabHost.setCurrentTab(0);
		button1 = (RadioButton) findViewById(R.id.radio_1);
		buttons.add(button1);
		button1.setOnCheckedChangeListener(this);
		button1.setText(subList.get(0).getGroupName());

		if (length > 1) {
			button2 = (RadioButton) findViewById(R.id.radio_2);
			buttons.add(button2);
			button2.setVisibility(View.VISIBLE);
			button2.setOnCheckedChangeListener(this);
			button2.setText(subList.get(1).getGroupName());
		}

		if (length > 2) {
			button3 = (RadioButton) findViewById(R.id.radio_3);
			buttons.add(button3);
			button3.setVisibility(View.VISIBLE);
			button3.setOnCheckedChangeListener(this);
			button3.setText(subList.get(2).getGroupName());
		}

		if (length > 3) {
			button4 = (RadioButton) findViewById(R.id.radio_4);
			buttons.add(button4);
			button4.setVisibility(View.VISIBLE);
			button4.setOnCheckedChangeListener(this);
			button4.setText(subList.get(3).getGroupName());
		}

		if (length > 4) {
			button5 = (RadioButton) findViewById(R.id.radio_5);
			buttons.add(button5);
			button5.setVisibility(View.VISIBLE);
			button5.setOnCheckedChangeListener(this);
			button5.setText(subList.get(4).getGroupName());
		}
		// Highlight whichever button starts out checked; later changes go through
		// onCheckedChanged.
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).isChecked()) {
				buttons.get(i)
						.setTextColor(
								this.getResources()
										.getColor(R.color.rd_name_text));
			}
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button matters: it gets the highlight colour, all the others turn
		// black, and its layout id maps to tab index 0 to 4.
		if (isChecked) {
			for (int i = 0; i < buttons.size(); i++) {
				if (buttons.get(i).getId() == buttonView.getId()) {
					buttons.get(i)
							.setTextColor(
									this.getResources().getColor(
											R.color.rd_name_text));
				} else {
					buttons.get(i).setTextColor(
							this.getResources().getColor(R.color.black));
				}
			}
			if (buttonView.getId() == R.id.radio_1) {
				tabHost.setCurrentTab(0);
			} else if (buttonView.getId() == R.id.radio_2) {
				tabHost.setCurrentTab(1);
			} else if (buttonView.getId() == R.id.radio_3) {
				tabHost.setCurrentTab(2);
			} else if (buttonView.getId() == R.id.radio_4) {
				tabHost.setCurrentTab(3);
			} else if (buttonView.getId() == R.id.radio_5) {
				tabHost.setCurrentTab(4);
			}
		}
	}

	private void updateData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					tempData = new ArrayList<ProductGroup>();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("modularID", modularID
							+ ""));
					String responce = HttpUtil.doPost(context,
							"http://www.app-server.example/client/product/groupList.jsp", params);
					// On an HTTP failure, message 0 is sent first and the handler ignores it; an
					// empty list then follows under LOCAL_NET_MSG, so the current tabs stay as
					// they are.
					if (StrUtil.isHttpException(responce)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = tempData;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					} else {
						// The response is expected to be a JSON array with one object per group; a
						// parse error falls into the catch, which sends tempData as it stands,
						// empty or partly filled.
						JSONArray array = new JSONArray(responce);
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							ProductGroup product = new ProductGroup(json);
							tempData.add(product);
						}
						Message msg = new Message();
						msg.obj = tempData;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = tempData;
					msg.what = LOCAL_NET_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; only a
	 * non-empty list rebuilds the tabs and is saved.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			subList = (ArrayList<ProductGroup>) msg.obj;
			switch (msg.what) {
			case LOCAL_NET_MSG:
				if (subList != null && subList.size() > 0) {
					initi();
					saveProsData(subList);
				}
				break;
			default:
				break;
			}
		}
	};
}
