/*
 * Shows a module's product groups in a pull-to-refresh list, backed by a per-module cache file and
 * a server endpoint. onCreate runs initTopBar before initView, because initView needs the module
 * ID, list view and module entry that initTopBar sets; initView loads the cache and fetches from
 * the server when it is empty. Background threads post their results to the handler, which
 * replaces or extends mydata, rewrites the cache, and adjusts the adapter's visible count and the
 * "see more" footer. The footer first reveals cached rows rowNum at a time and requests older
 * groups only once every cached row is shown; tapping a row opens GoodsProductActivity for that
 * group.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.GoodsGroupsAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.model.ProductGroup;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsGroupActivity extends Activity implements
		OnItemClickListener {
	private Context context;
	View imageView;
	private PushListView listview;
	private GoodsGroupsAdapter adapter;
	private EnterApplication config;
	private Module md;
	private TopBar topbar;
	private BottomBar bottombar;
	private TextView dialogText;
	private String modName;
	private int styleNo;
	private ArrayList<ProductGroup> mydata;
	/**
	 * True while a "see more" fetch is in flight; the footer click sets it and the handler's
	 * result cases clear it, so repeated taps don't start parallel requests.
	 */
	private boolean isHttpRunning = false;
	// 空间编号
	private long modularID = 0;
	private AsyncImageLoader loader;
	/**
	 * Page size: a refresh shows at most this many rows, and each footer tap reveals this many
	 * more.
	 */
	private int rowNum;
	private String saveid;
	private int position;
	private ArrayList<ProductGroup> tempData;
	private LinearLayout loadingLayout;
	private ProgressBar seeMore_progressBar;
	private TextView loadView;
	/**
	 * Id of mydata's first (newest) entry; firstID below tracks the last entry and moves as older
	 * groups are appended.
	 */
	private long lastID = 0;
	private long firstID = 0;
	private int typeNum = 1;
	/**
	 * Built in initView from modularID, e.g. module 5 gives <filesDir>/file/5/prodata.tx; being
	 * static, it holds the path of whichever instance set it last.
	 */
	private static String PRO_CACHE_PATH = "";
	/**
	 * Message codes for the handler: refresh result, older-page result, and hiding the status
	 * banner; code 0 reports a network failure.
	 */
	private static final int LOCAL_NET_MSG = 1000;
	private static final int HISTORY_MSG = 1002;
	private static final int CLOSE_POPUP = 1009;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		rowNum = 20;
		// The configured style is parsed as an int, so a non-numeric value throws here.
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.goodsgroup_layout);
		init();
		initDial(styleNo);
	}

	private void initDial(int styleNo) {
		if (styleNo == 11) {
			RelativeLayout dial = (RelativeLayout) findViewById(R.id.dial);
			dial.setVisibility(View.VISIBLE);
		}

	}

	private void init() {
		initTopBar();
		// A showBottom extra equal to "false" hides the bottom bar; a missing bundle or any other
		// value configures it.
		Bundle bundle = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (bundle == null) {
			initBottomBar();
		} else {
			String b = bundle.getString("showBottom");
			if ("false".equals(b)) {
				bottombar.setVisibility(View.GONE);
			} else {
				initBottomBar();
			}
		}
		initView();
		// The footer is added only when the cache already fills a page, e.g. 20 or more rows with
		// rowNum 20; on first creation loadingLayout is null, so the first branch runs.
		if (mydata.size() >= rowNum) {
			if (loadingLayout == null) {
				initFooter();
				listview.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initBottomBar() {

		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		// bottombar is looked up in init even when hidden, so it is non-null here.
		bottombar.unregisterIntentReceivers();

		super.onDestroy();
	}

	private void initView() {
		// md is assigned in initTopBar, which is why init calls it before initView.
		Logger.log("log", "---save"+md.getID());
		PRO_CACHE_PATH = getFilesDir().getPath() + "/file/" + modularID
				+ "/prodata.tx";
		// A missing cache yields null from getFile, which is replaced by an empty list so later
		// size checks work.
		mydata = (ArrayList<ProductGroup>) FileUtil.getFile(PRO_CACHE_PATH);
		if (mydata ==null) {
			mydata = new ArrayList<ProductGroup>();
		}
		adapter = new GoodsGroupsAdapter(this, mydata, rowNum,styleNo,typeNum);
		listview.setAdater(adapter, PRO_CACHE_PATH);
		adapter.notifyDataSetChanged();
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			public void onRefresh() {
				new Thread() {
					@Override
					public void run() {
						updateData();
					}
				}.start();
			}
		});
		// Style 18 leaves rows untappable.
		if (styleNo != 18) {
			listview.setOnItemClickListener(this);
		}
		// With nothing cached, the header shows state 2 and a server fetch starts at once.
		if (mydata == null || mydata.size() == 0) {
			listview.state = 2;
			listview.changeHeaderViewByState();
			updateData();
		}
		if (mydata.size() > 0) {
			lastID = mydata.get(0).getId();
			firstID = mydata.get(mydata.size() - 1).getId();
		}
	}

	private void saveProsData(final ArrayList<ProductGroup> data) {
		try {
			// Writes to the same file initView reads, split into directory and file name.
			FileUtil.saveFile(
					getFilesDir().getPath() + "/file/" + modularID + "/",
					"prodata.tx", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every outcome posts a LOCAL_NET_MSG, even failures: an HTTP failure posts an empty list, an
	 * exception the tempData field, which may be null. The handler then always completes the
	 * refresh and clears isHttpRunning.
	 */
	private void updateData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<ProductGroup> tempData = new ArrayList<ProductGroup>();
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("modularID", ""
							+ modularID));
					String httpResult = HttpUtil.doPost(context,
							"http://www.shopclient.example/client/product/groupList.jsp", nvps);
					// Message 0 is queued ahead of the empty result, so the toast appears before
					// the refresh completes.
					if (StrUtil.isHttpException(httpResult)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = tempData;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					} else {
						// The body must be a JSON array with one ProductGroup per element;
						// anything else throws into the catch below.
						JSONArray allTypeData = new JSONArray(httpResult);
						for (int i = 0; i < allTypeData.length(); i++) {
							JSONObject typeData = allTypeData.getJSONObject(i);
							ProductGroup proGroup = new ProductGroup(typeData);
							tempData.add(proGroup);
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * this is why the worker threads post messages instead of touching views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<ProductGroup> rData = (ArrayList<ProductGroup>) msg.obj;
			switch (msg.what) {
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				if (rData != null && rData.size() > 0) {
					// An arg1 of 1 would mean append without clearing; the messages built here
					// leave arg1 at 0, so a successful refresh replaces the list.
					if (msg.arg1 != 1) {
						mydata.clear();
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("更新成功");
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
					lastID = rData.get(0).getId();
					// Inserting at index 0 after the clear leaves mydata equal to the server list,
					// which is then persisted and bound to a fresh adapter.
					mydata.addAll(0, rData);
					saveProsData(mydata);
					adapter = new GoodsGroupsAdapter(context, mydata, rowNum,styleNo,typeNum);
					listview.setAdater(adapter, PRO_CACHE_PATH);
					adapter.notifyDataSetChanged();
				} else {
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新的产品");
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
				}
				// The footer exists only while mydata fills at least a page; below that it is
				// removed and nulled so a later refresh can recreate it.
				if (mydata.size() >= rowNum) {
					if (loadingLayout == null) {
						initFooter();
						listview.addFooterView(loadingLayout);
					} else {
						loadView.setText("查看更多");
						loadView.setVisibility(View.VISIBLE);
					}
				} else {
					if (loadingLayout != null) {
						listview.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
				// Shows at most one page after a refresh: 45 groups give a count of 20, 12 groups
				// give 12.
				adapter.count = mydata.size() > rowNum ? rowNum : mydata.size();
				adapter.notifyDataSetChanged();
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, mydata.size());
				}
				break;
			case HISTORY_MSG:
				isHttpRunning = false;
				if (rData != null && rData.size() > 0) {
					if (mydata == null) {
						mydata = new ArrayList<ProductGroup>();
					}
					firstID = rData.get(rData.size() - 1).getId();
					mydata.addAll(rData);
				}
				seeMore_progressBar.setVisibility(View.GONE);
				// After an older page arrives, every row, cached and new, becomes visible.
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();
				// A non-empty page resets the text from "加载中.." to "查看更多"; an empty page hides the
				// text because no older groups remain.
				if (rData == null || rData.size() != 0) {
					if (rData != null && rData.size() >= 0) {
						loadView.setText("查看更多");
					}
				} else {
					loadView.setVisibility(View.GONE);
				}
				break;
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT)
						.show();
				if (mydata == null || mydata.size() == 0) {
					// State 3 marks the header as failed only when there is nothing to show.
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			}
		}
	};

	private void initTopBar() {
		modName = getIntent().getStringExtra("ModName");
		position = getIntent().getIntExtra("position", 0);
		modularID = getIntent().getLongExtra("modularID", 0);
		// The module entry comes from the configured list at the "position" extra, which defaults
		// to 0.
		md = config.getMainData().getModularList().get(position);
		saveid = getIntent().getStringExtra("saveid");
		listview = (PushListView) findViewById(R.id.listview);
		topbar = (TopBar) findViewById(R.id.topbar);

		Bundle bundle = getIntent().getExtras();
		// Style 1 or a hidden bottom bar gives a top bar without buttons; otherwise button 1 shows
		// the back image and closes the screen.
		if (styleNo == 1 || bundle != null
				&& "false".equals(bundle.getString("showBottom"))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener() {
				public void onButton3Click(View v) {
				}

				public void onButton2Click(View v) {
				}

				public void onButton1Click(View v) {
					finish();
				}
			});
		}
		dialogText = (TextView) findViewById(R.id.dialogText);
	}

	private void initFooter() {

		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Reveals cached rows before asking the server: if getCount() is 20 with 45
				// groups, count becomes 40; at 40 the next step exceeds 45, so count jumps to 45;
				// only at 45 does a tap fetch older groups.
				if (adapter.getCount() + rowNum <= mydata.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else {
					if (adapter.getCount() == mydata.size()) {
						if (!isHttpRunning) {
							isHttpRunning = true;
							seeMore_progressBar.setVisibility(View.VISIBLE);
							loadView.setText("加载中..");
							new Thread(new Runnable() {

								@Override
								public void run() {
									getHistory();
								}
							}).start();
						}
					} else {
						adapter.count = mydata.size();
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void getHistory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<ProductGroup> tempData = new ArrayList<ProductGroup>();
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("modularID", ""
							+ modularID));
					// direct=1 together with lastID asks for groups after the list's final row;
					// lastID is taken from mydata's last element, not from the lastID field.
					nvps.add(new BasicNameValuePair("direct", "1"));
					// With an empty mydata this get throws, the catch sends an empty list, and the
					// footer text is hidden.
					nvps.add(new BasicNameValuePair("lastID", ""
							+ mydata.get(mydata.size() - 1).getId()));
					String httpResult = HttpUtil.doPost(context,
							"http://www.shopclient.example/client/product/groupList.jsp", nvps);
					if (StrUtil.isHttpException(httpResult)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = tempData;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					} else {
						JSONArray allTypeData = new JSONArray(httpResult);
						for (int i = 0; i < allTypeData.length(); i++) {
							JSONObject typeData = allTypeData.getJSONObject(i);
							ProductGroup proGroup = new ProductGroup(typeData);
							tempData.add(proGroup);
						}
						Message msg = new Message();
						msg.obj = tempData;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A fresh empty list is sent so the handler clears the progress bar and hides
					// the footer text instead of hanging.
					tempData = new ArrayList<ProductGroup>();
					Message msg = new Message();
					msg.obj = tempData;
					msg.what = HISTORY_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> a, android.view.View v,
			int position, long id) {
		int headerCount = listview.getHeaderViewsCount();
		// footer views follow the items, so only headers shift the position
		int realPosition = position - headerCount;
		Intent intent3 = new Intent(context, GoodsProductActivity.class);
		// GoodsProductActivity receives the group name as "ModName" and its id as a string under
		// "id".
		intent3.putExtra("ModName", mydata.get(realPosition).getGroupName());
		intent3.putExtra("id", "" + mydata.get(realPosition).getId());
		startActivity(intent3);
	}

}
