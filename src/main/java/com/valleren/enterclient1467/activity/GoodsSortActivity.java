/*
 * Shows one module's product categories in a pull-to-refresh list. The list starts from a
 * serialized cache file and is refreshed from a remote category endpoint. Network calls run on
 * background threads and post their results as Messages to the handler. Only the handler merges
 * those results into mydata on the main thread, saves the list and changes how many rows the
 * adapter shows. Tapping a row opens a web page, a sub-category screen or the category's article
 * list.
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
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.GoodsSortAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.ProductBaseInfo;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class GoodsSortActivity extends Activity {
	private PushListView listview;
	private TopBar topbar;
	private BottomBar bottombar;
	private Context context;
	private EnterApplication config;
	private com.valleren.enterclient1467.model.Module md;
	private GoodsSortAdapter adapter;
	/**
	 * Entries from each refresh are inserted at the head and history pages are appended at the
	 * tail, so index 0 is what lastID tracks.
	 */
	private ArrayList<ProductBaseInfo> mydata; // 分类数据
	/**
	 * Stays null until a history load fails; a failed refresh posts it as its payload, and the
	 * handler treats null like an empty result.
	 */
	private ArrayList<ProductBaseInfo> tempData;

	private int styleNo;
	private String modName;
	private TextView dialogText;
	/**
	 * Lets only one history load run at a time from the footer; the handler clears it on either
	 * result message.
	 */
	private boolean isHttpRunning = false;

	/**
	 * Page size: the list shows this many rows at first, and each footer tap reveals this many
	 * more (20, set in onCreate).
	 */
	private int rowNum;
	private LinearLayout loadingLayout;
	private ProgressBar seeMore_progressBar;
	private TextView loadView;
	private int position;
	private String modularID;

	/**
	 * Static but rebuilt in initView from modularID, so each module reads its own cache file.
	 */
	private static String ARTS_CACHE_PATH = "";

	/**
	 * Id of mydata's first entry, sent as lastID when refreshing.
	 */
	private long lastID = 0;
	private long firstID = 0;

	/**
	 * What-code for refresh results; what 0 is the network-failure toast.
	 */
	private static final int LOCAL_NET_MSG = 1000;

	private static final int HISTORY_MSG = 1002;
	private static final int CLOSE_POPUP = 1009;

	private AsyncImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.config = EnterApplication.getInstance();
		this.styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.goods_sort_layout);
		this.rowNum = 20;
		// Must run before initView because it binds listview, which initView configures.
		initTopBar();
		Bundle bunlde = this.getIntent().getExtras();
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		// A missing extra yields "0", which then names both the cache directory and the request
		// parameter.
		modularID = getIntent().getLongExtra("modularID", 0) + "";
		if (bunlde == null) {
			initBottomBar();
		} else {
			// The bottom bar is hidden only when showBottom is exactly "false"; no extras or any
			// other value shows it.
			if (!"false".equals(bunlde.getString("showBottom"))) {
				initBottomBar();
			} else {
				bottombar.setVisibility(View.GONE);
			}
		}
		initView();
		// Runs after initView because it reads mydata, which initView creates.
		initListBottom();
	}

	/**
	 * 列表底部
	 */
	private void initListBottom() {
		// The footer exists only when a full page is cached: 25 entries add it, 12 do not.
		if (mydata.size() >= rowNum) {
			if (loadingLayout == null) {// 初始化按钮布局
				initFooter();
				listview.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 初始化底部导航
	 */
	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo, 3);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initView() {
		ARTS_CACHE_PATH = context.getFilesDir().getPath() + "/file/" + modularID + "/goods.tx";
		// Reads the deserialized list from the cache; with no cache file the result is null and an
		// empty list replaces it.
		mydata = (ArrayList<ProductBaseInfo>) FileUtil.getFile(ARTS_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<ProductBaseInfo>();
		}

		adapter = new GoodsSortAdapter(GoodsSortActivity.this, mydata, rowNum, styleNo);
		listview.setAdater(adapter, ARTS_CACHE_PATH);
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh callback starts a thread that calls updateData, which starts its own
				// worker thread.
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
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				// Taps on header rows are ignored; with one header, itemPosition 3 maps to mydata
				// index 2.
				if (itemPosition >= listview.getHeaderViewsCount()) {
					int position = itemPosition - listview.getHeaderViewsCount();
					ProductBaseInfo sort = mydata.get(position);
					Intent intent = new Intent();
					String url = sort.getUrl().trim();
					if (url != null && !"".equals(url)) {//外部链接
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							url = "http://" + url;
						}
						intent.putExtra("ModName", sort.getCataName());
						intent.setClass(context, WebViewActivity.class);
						intent.putExtra("url", url);
					} else if (sort.getHasChild() == 1) {//有子目录
						intent.setClass(context, GoodsCataActivty.class);
						intent.putExtra("leftData", mydata);
						intent.putExtra("title", mydata.get(position).getCataName());
						// The whole list travels as leftData; only the tapped entry has its
						// checked flag set and all others are cleared.
						for (int i = 0; i < mydata.size(); i++) {
							if (position == i) {
								mydata.get(i).setChecked(true);
							} else {
								mydata.get(i).setChecked(false);
							}
						}
					} else {//分类文章
						intent.putExtra("ModName", modName);
						intent.putExtra("catacode", sort.getCataCode());
						intent.putExtra("modularID", modularID);
						intent.setClass(context, GoodsArticleActivity.class);
					}

					startActivity(intent);
				}
			}
		});

		// With an empty cache the header is forced into state 2 and a refresh starts at once.
		if (mydata == null || mydata.size() == 0) {
			listview.state = 2;
			listview.changeHeaderViewByState();
			updateData();
		}
		// lastID comes from the head of the cached list and firstID from its tail.
		if (mydata.size() > 0) {
			lastID = mydata.get(0).getId();
			firstID = mydata.get(mydata.size() - 1).getId();
		}
	}

	/**
	 * 保存分类数据
	 * 
	 * @param list
	 */
	private void saveArtsData(ArrayList<ProductBaseInfo> list) {
		try {
			// Writes to the same directory and file name as ARTS_CACHE_PATH; a failure is only
			// logged.
			FileUtil.saveFile(context.getFilesDir().getPath() + "/file/" + modularID + "/", "goods.tx", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateData() {

		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<ProductBaseInfo> productBaseInfoList = new ArrayList<ProductBaseInfo>();

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("modularID", modularID + ""));
					// direct -1 with lastID asks for entries relative to the newest id held.
					params.add(new BasicNameValuePair("direct", "-1"));
					params.add(new BasicNameValuePair("lastID", lastID + ""));

					String result = HttpUtil.doPost(context, "http://api.vendor.example/client/product/cataList.jsp", params);

					// On an HTTP failure the toast message is sent first, then an empty refresh
					// result so the handler still ends the refresh.
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(0);
						Message updateMsg = new Message();
						updateMsg.obj = productBaseInfoList;
						updateMsg.what = LOCAL_NET_MSG;
						handler.sendMessage(updateMsg);
					} else {
						JSONArray ja = new JSONArray(result);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jb = ja.getJSONObject(i);
							productBaseInfoList.add(new ProductBaseInfo(jb));
						}
						Message updateMsg = new Message();
						updateMsg.obj = productBaseInfoList;
						updateMsg.what = LOCAL_NET_MSG;
						handler.sendMessage(updateMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message updateMsg = new Message();
					// Parse or request exceptions post tempData, which is null unless a history
					// load has already failed.
					updateMsg.obj = tempData;
					updateMsg.what = LOCAL_NET_MSG;
					handler.sendMessage(updateMsg);
				}
			}
		}).start();
	}

	private void initTopBar() {
		this.modName = this.getIntent().getStringExtra("ModName");
		this.position = getIntent().getIntExtra("position", 0);
		// Picks the module by the position extra (default 0); an index outside the module list
		// throws.
		this.md = config.getMainData().getModularList().get(position);
		this.listview = (PushListView) findViewById(R.id.listview);
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bunlde = getIntent().getExtras();
		// The back button is wired only when styleNo is not 1 and the bottom bar is shown.
		if (styleNo == 1 || (bunlde != null && "false".equals(bunlde.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener() {
				public void onButton1Click(View v) {
					finish();
				}

				public void onButton2Click(View v) {
				}

				public void onButton3Click(View v) {
				}
			});
		}
		topbar.showButtonText("", "", "");
		dialogText = (TextView) findViewById(R.id.dialogText);
	}

	/**
	 * 查看更多
	 */
	private void initFooter() {
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With rowNum 20 and 50 cached entries: a count of 20 grows to 40; a count of 40
				// takes the final branch and becomes 50; a count of 50 equals the size and fetches
				// history.
				if (adapter.getCount() + rowNum <= mydata.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == mydata.size()) {
					if (!isHttpRunning) {
						isHttpRunning = true;
						seeMore_progressBar.setVisibility(View.VISIBLE);
						loadView.setText("加载中..");
						new Thread(new Runnable() {
							public void run() {
								// getHistory starts another worker thread of its own.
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
	 * 获取历史数据
	 */
	private void getHistory() {
		new Thread(new Runnable() {
			public void run() {

				try {
					ArrayList<ProductBaseInfo> productBaseInfoList = new ArrayList<ProductBaseInfo>();

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("modularID", modularID + ""));
					params.add(new BasicNameValuePair("direct", "1"));
					// Keys on the last entry's id; the list is non-empty here because the footer
					// only exists when at least rowNum entries are held.
					params.add(new BasicNameValuePair("lastID", mydata.get(mydata.size() - 1).getId() + ""));

					String result = HttpUtil.doPost(context, "http://api.vendor.example/client/product/cataList.jsp", params);

					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(0);
						Message updateMsg = new Message();
						updateMsg.obj = productBaseInfoList;
						updateMsg.what = HISTORY_MSG;
						handler.sendMessage(updateMsg);
					} else {
						JSONArray ja = new JSONArray(result);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jb = ja.getJSONObject(i);
							productBaseInfoList.add(new ProductBaseInfo(jb));
						}
						Message updateMsg = new Message();
						updateMsg.obj = productBaseInfoList;
						updateMsg.what = HISTORY_MSG;
						handler.sendMessage(updateMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failed history load replaces tempData with an empty list, so the handler
					// hides the label.
					tempData = new ArrayList<ProductBaseInfo>();
					Message updateMsg = new Message();
					updateMsg.obj = tempData;
					updateMsg.what = HISTORY_MSG;
					handler.sendMessage(updateMsg);
				}
			}
		}).start();
	}

	/**
	 * Created with the activity, so it runs on the main thread; all changes to mydata and the
	 * views from network results happen here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ArrayList<ProductBaseInfo> mm;
			mm = (ArrayList<ProductBaseInfo>) msg.obj;
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				if (mydata == null || mydata.size() == 0) {
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;
			case CLOSE_POPUP: // 关闭dialog
				dialogText.setVisibility(View.GONE);
				break;
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				if (mm != null && mm.size() > 0) {
					// arg1 1 suppresses the popup; every message built in this class leaves arg1
					// at 0, so the popup shows.
					if ((msg.arg1)!=1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("您有" + mm.size() + "条更新");
						// The popup is hidden 3000 ms later through CLOSE_POPUP.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}

					// The new batch goes in ahead of the old entries, so its first item becomes
					// the new lastID before the list is saved.
					lastID = mm.get(0).getId();

					mydata.addAll(0, mm);
					saveArtsData(mydata);
				} else {
					if ((msg.arg1)!=1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
				}

				// Same footer rule as initListBottom, except that the footer is also removed when
				// the list drops below a page; clearing loadingLayout lets it be rebuilt later.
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

				// After a refresh the visible count resets to at most one page: 35 entries show
				// 20, 12 show 12.
				adapter.count = mydata.size() > rowNum ? rowNum : mydata.size();
				adapter.notifyDataSetChanged();

				if ((msg.arg1)==1) {
					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, mydata.size());
				}

				break;
			case HISTORY_MSG:
				isHttpRunning = false;
				if (mm != null && mm.size() > 0) {
					if (mydata == null) {
						mydata = new ArrayList<ProductBaseInfo>();
					}
					// History pages are appended at the tail and are not saved to the cache.
					firstID = mm.get(mm.size() - 1).getId();
					mydata.addAll(mm);
				}
				// The progress bar exists here because history loads start only from the footer,
				// which initFooter builds.
				seeMore_progressBar.setVisibility(View.GONE);
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();
				// An empty page hides the label; because size is never negative, the second branch
				// covers any non-empty page and restores the label.
				if (mm != null && mm.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else if (mm != null && mm.size() >= 0) {
					loadView.setText("查看更多");
				}

				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
}
