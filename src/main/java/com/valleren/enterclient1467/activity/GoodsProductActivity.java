/*
 * Shows one category's products in a pull-to-refresh list, starting from a file cache and then
 * refreshing from a server. onCreate reads the style number, init builds the top and bottom bars,
 * and initView loads the cache file keyed by the "id" extra and calls updateData at once if the
 * cache is empty. Pull-to-refresh also calls updateData, while the footer either reveals more
 * cached rows or calls getHistory for older products. Both network methods post their parsed lists
 * to the handler, which updates mydata, the adapter count and the footer on the UI thread.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.ProductAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Product;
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

public class GoodsProductActivity extends Activity {
	/**
	 * Cache file path built by initView from the category id; it is static, so every instance of
	 * the activity shares the most recently built value.
	 */
	private static String PRO_CACHE_PATH = "";
	private static final int LOCAL_NET_MSG = 1000;
	private static final int HISTORY_MSG = 1002;
	private static final int CLOSE_POPUP = 1009;
	private PushListView listview;
	private Context context;
	private TopBar topbar;
	private ArrayList<Product> mydata;
	private ProductAdapter adapter;
	private EnterApplication config;
	/**
	 * Page size: the adapter first shows at most rowNum rows, and each footer click reveals rowNum
	 * more.
	 */
	private int rowNum;
	private String modName;
	private com.valleren.enterclient1467.model.Module md;
	private boolean isHttpRunning = false;
	private String id;
	private long enterpriseID = 0;
	/**
	 * Set from the first cached product's ID; firstID below holds the last product's ID and is
	 * what getHistory sends to ask for products after the list's end.
	 */
	private long lastID = 0;
	private BottomBar bottombar;
	private int styleNo;
	private TextView dialogText;
	private ProgressBar seeMore_progressBar;
	private LinearLayout loadingLayout;
	private TextView loadView;
	View imageView;
	private AsyncImageLoader loader;
	/**
	 * Posted as the result when updateData throws; getHistory replaces it with an empty list when
	 * its own request fails.
	 */
	private ArrayList<Product> tempData;
	private long firstID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		rowNum = 20;
		// styleNo must be parsed before init, because initTopBar and the bars read it; a
		// non-numeric style string throws NumberFormatException here.
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.product_layout);
		init();
		initDial(styleNo);
	}

	private void initDial(int styleNo) {
		// Only style 11 shows the dial layout; every other style leaves its layout visibility
		// unchanged.
		if (styleNo == 11)
			((RelativeLayout) findViewById(R.id.dial)).setVisibility(View.VISIBLE);
	}

	private void init() {
		initTopBar();
		Bundle extras = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// the bottom bar is hidden only when "showBottom" is explicitly "false"
		if (extras == null) {
			initBottomBar();
		} else if (!"false".equals(extras.getString("showBottom"))) {
			initBottomBar();
		} else {
			bottombar.setVisibility(View.GONE);
		}
		// initTopBar has already set id and listview, which initView needs for the cache path and
		// the adapter.
		initView();
		// With at least rowNum cached products the footer is added so the hidden rows can be
		// revealed; with fewer, every row already fits.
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

		// Releases the receivers the bottom bar registered; bottombar is always assigned in init,
		// even when it is hidden.
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initView() {
		PRO_CACHE_PATH = this.getFilesDir().getPath() + "/file/" + id + "/prodata81" + id
				+ ".tx";
		enterpriseID = config.getMainData().getEnterpriseID();
		// A null result means no cache file could be read, so an empty list takes its place and
		// the first fetch follows below.
		mydata = (ArrayList<Product>) FileUtil.getFile(PRO_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<Product>();
		}
		adapter = new ProductAdapter(GoodsProductActivity.this, mydata, rowNum, styleNo);
		listview.setAdater(adapter, PRO_CACHE_PATH);
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 异步请求网络
				new Thread() {
					@Override
					public void run() {
						updateData();
					}
				}.start();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long itemId) {

				// Click positions include the list's header rows, so these are subtracted before
				// indexing mydata.
				int position = itemPosition - listview.getHeaderViewsCount();
				Intent intent = new Intent(context, DetailProductActivity.class);
				intent.putExtra("ModName", modName);
				intent.putExtra("Type", "product");
				intent.putExtra("id", mydata.get(position).getProductID());
				startActivity(intent);
			}
		});

		if (mydata == null || mydata.size() == 0) {
			// State 2 switches the list header into its loading display while the first fetch
			// runs.
			listview.state = 2;
			listview.changeHeaderViewByState();
			updateData();

		}
		if (mydata.size() > 0) {
			lastID = mydata.get(0).getProductID();
			firstID = mydata.get(mydata.size() - 1).getProductID();
		}
	}

	private void saveProsData(ArrayList<Product> proList) {
		try {
			FileUtil.saveFile(this.getFilesDir().getPath() + "/file/" + id + "/", "prodata81"
					+ id + ".tx", proList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<Product> list = new ArrayList<Product>();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("enterpriseID", enterpriseID + ""));
					// The category id is sent as "type" here but as "id" in getHistory.
					params.add(new BasicNameValuePair("type", id + ""));
					String result = HttpUtil.doPost(context,
							"http://www.vendor.example/client/product/productList.jsp", params);
					// On a transport failure, message 0 shows a toast, and an empty LOCAL_NET_MSG
					// still follows so the refresh is completed without clearing the list.
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(0);
						Message m = new Message();
						m.obj = list;
						m.what = LOCAL_NET_MSG;
						handler.sendMessage(m);
					} else {
						Gson g = new Gson();
						list = g.fromJson(result, new TypeToken<ArrayList<Product>>() {
						}.getType());
						Message m = new Message();
						m.obj = list;
						m.what = LOCAL_NET_MSG;
						handler.sendMessage(m);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message m = new Message();
					m.obj = tempData;
					m.what = LOCAL_NET_MSG;
					handler.sendMessage(m);
				}
			}
		}).start();
	}

	private void initTopBar() {
		modName = getIntent().getStringExtra("ModName");
		id = getIntent().getStringExtra("id");
		Logger.log("log", "---" + id);
		
		listview = (PushListView) findViewById(R.id.listview);

		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle extras = getIntent().getExtras();
		// The back button is shown only when the style is not 1 and the bottom bar has not been
		// turned off with showBottom "false".
		if (styleNo != 1 && (extras == null || !"false".equals(extras.getString("showBottom")))) {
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

			@Override
			public void onClick(View v) {
				// Three cases, for example with 45 cached products: showing 20 reveals 40, showing
				// 40 reveals the remaining 5, and showing all 45 fetches older products from the
				// server.
				if ((adapter.getCount() + rowNum <= mydata.size())) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == mydata.size()) {
					// isHttpRunning is cleared by the handler when the result arrives, so repeated
					// clicks start at most one history request at a time.
					if (isHttpRunning == false) {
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
		});
	}

	/**
	 * Created while the activity is built on the main thread, so it runs the messages posted by
	 * worker threads on the UI thread.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			ArrayList<Product> lists = (ArrayList<Product>) msg.obj;
			switch (msg.what) {
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				// A LOCAL_NET_MSG with products replaces the whole list; an empty, null or failed
				// result keeps the rows shown and nothing is saved.
				if (lists != null && lists.size() > 0) {
					// arg1 of 1 would suppress the popup and report the refresh differently;
					// messages built in this class leave arg1 at 0.
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("更新成功");
						// The popup hides itself three seconds later by sending CLOSE_POPUP.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
					mydata.clear();
					mydata.addAll(0, lists);
					// Reset from the new list's last element, so the next history request
					// continues after this list's end.
					firstID = mydata.get(mydata.size() - 1).getProductID();
					saveProsData(mydata);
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

				// When the list shrinks below rowNum the footer is removed and set to null, so a
				// later refresh with enough rows builds a fresh one.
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
				// The view falls back to the first page after a refresh: 45 products give a count
				// of 20, and 7 give 7.
				adapter.count = mydata.size() > rowNum ? rowNum : mydata.size();
				adapter.notifyDataSetChanged();// 刷新UI
				if (msg.arg1 == 1) {

					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, mydata.size());
				}
				break;
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				if (mydata == null || mydata.size() == 0) {
					// State 3 switches the header to its failure display only when there is
					// nothing at all to show.
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;
			case HISTORY_MSG:
				isHttpRunning = false;
				if (lists != null && lists.size() > 0) {
					if (mydata == null)
						mydata = new ArrayList<Product>();
							
					// The appended page's last ID becomes the cursor for the next history request.
					firstID = lists.get(lists.size() - 1).getProductID();
					mydata.addAll(lists);
				}
				seeMore_progressBar.setVisibility(View.GONE);
				// After a history load every product held is shown, so the footer's next click
				// takes the count-equals-size branch and fetches again.
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();
				// An empty page hides the footer label, which is how paging stops when the server
				// has nothing older.
				if (lists != null && lists.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else {
					if (lists != null && lists.size() >= 0) {
						loadView.setText("查看更多");
					}
				}
				break;

			}
		};
	};


	private void getHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<Product> list = new ArrayList<Product>();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("enterpriseID", enterpriseID + ""));
					// direct is 1 together with lastID set to firstID, so the server is asked for
					// products relative to the last product in the list.
					params.add(new BasicNameValuePair("direct", "1"));
					params.add(new BasicNameValuePair("lastID", firstID + ""));
					params.add(new BasicNameValuePair("id", id + ""));
					String httpResJsonStr = HttpUtil.doPost(context,
							"http://www.vendor.example/client/product/productList.jsp", params);
					if (StrUtil.isHttpException(httpResJsonStr)) {
						handler.sendEmptyMessage(0);
						Message m = new Message();
						m.obj = list;
						m.what = HISTORY_MSG;
						handler.sendMessage(m);
					} else {
						Gson g = new Gson();
						list = g.fromJson(httpResJsonStr,
								new TypeToken<ArrayList<Product>>() {
								}.getType());

						Message m = new Message();
						m.obj = list;
						m.what = HISTORY_MSG;
						handler.sendMessage(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed request still posts an empty HISTORY_MSG, which clears
					// isHttpRunning and hides the progress bar and the footer label.
					tempData = new ArrayList<Product>();
					Message m = new Message();
					m.obj = tempData;
					m.what = HISTORY_MSG;
					handler.sendMessage(m);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
	
	
		super.onResume();
	}

}
