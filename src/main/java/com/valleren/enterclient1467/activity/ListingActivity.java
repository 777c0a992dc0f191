/*
 * Shows one module's product list in a pull-to-refresh list, backed by a per-module cache file
 * under the app's files directory. The intent's module id and name pick the column headings and
 * the cache path; cached items show at once, and an empty cache triggers a network fetch. Worker
 * threads post results to a handler on the main thread: LOCAL_NET_MSG replaces the list and
 * rewrites the cache, HISTORY_MSG appends items fetched after the last item's id, and what 0
 * reports a network failure. A footer reveals rowNum more rows per tap before asking the server.
 * Tapping a row opens a detail screen with the product id.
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
import com.valleren.enterclient1467.adapter.ListingAdapter;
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

/**
 * 拉单独模块List
 */
public class ListingActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Lets the footer start only one history request at a time; the handler clears it when a
	 * LOCAL_NET_MSG or HISTORY_MSG result arrives.
	 */
	private boolean isHttpRunning = false;

	private com.valleren.enterclient1467.model.Module md;

	private BottomBar bottombar;

	private String modName;

	private Context context;

	EnterApplication config;

	private AsyncImageLoader loader;

	private PushListView listview;

	/**
	 * Read from the intent (default 0); it names both the cache folder and file and is the only
	 * parameter of a refresh request.
	 */
	private long modularID = 0;

	private int position;

	/**
	 * Full list of loaded products; the adapter displays only its first adapter.count items.
	 */
	private ArrayList<Product> mydata; // listview的显示内容

	/**
	 * Payload of the result message when a fetch throws; getHistory sets it to an empty list
	 * before sending.
	 */
	private ArrayList<Product> tempData;

	View imageView;

	/**
	 * Page size, set to 20 in onCreate; used for the adapter, the footer test and each "see more"
	 * step.
	 */
	private int rowNum; // 每次显示的条数

	private ListingAdapter adapter;

	private TopBar topbar;
	
	//边拉边显示dialog
	 private TextView dialogText;

	private final static int LOCAL_NET_MSG = 1000;

	private final static int HISTORY_MSG = 1002; // 刷新更多

	/**
	 * Product id of the list's first item, taken from the cache and again from each non-empty
	 * refresh.
	 */
	private long lastID = 0; // 第一次进入的第一条id
	
	/**
	 * Product id of the list's last item, updated when history is appended.
	 */
	private long firstID = 0; // 第一次进入的最后一条id

	private TextView loadView; // 显示查看更多文字

	private ProgressBar seeMore_progressBar; // 显示查看更多进度

	private LinearLayout loadingLayout; // 查看更多footer

	private int styleNo;

	private String[] prop = new String[] { "企业名称", "2012销售额", "销售面积" };

	private String[] stock = new String[] { "股票名称", "最新价", "涨跌幅" };

	private String[] fund = new String[] { "基金名称", "最新净值", "日涨幅" };

	private String[] futures = new String[] { "品种", "最新价", "涨跌", "涨跌幅" };

	private String[] exchange = new String[] { "币种", "现价", "涨跌" };
	
	private String[] bonds = new String[] { "基金名称", "最新净值", "日涨幅" };

	private TextView type1, type2, type3,type4;
	
	/**
	 * Column count passed to the adapter; only the futures module sets it to 4.
	 */
	private int typeNum = 1;
	
	/**
	 * 缓存文件的保存路径
	 */
	private static String PRO_CACHE_PATH = "";
	
	/**
	 * Hides the status text; posted 3000 ms after a refresh result.
	 */
	private static final int CLOSE_POPUP = 1009;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		// Set before init, which compares the cached size with rowNum and hands it to the adapter.
		rowNum = 20;
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.listing_layout);
		init();
		initDial(styleNo);
	}
	
	private void initDial(int styleNo) {
		// Style 11 also shows the dial layout.
		if(styleNo == 11){
			RelativeLayout dial = (RelativeLayout)findViewById(R.id.dial);
			dial.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		// Must run first: it sets modularID, listview and typeNum, which initView uses for the
		// cache path and adapter.
		inittopbar();

		Bundle extra = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (extra == null) {
			initBottomBar();
		} else {
			if (!"false".equals(extra.getString("showBottom"))) {
				initBottomBar();
			} else {
				bottombar.setVisibility(View.GONE);
			}
		}
		initView();
		//如果数据超过rownum则显示查看更多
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
		bottombar.showConfig("", styleNo, 3);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	/**
	 * 初始化显示内容
	 */
	private void initView() {
		// For modularID 42 the path is <filesDir>/file/42/prodata42.tx, the same folder and name
		// saveProsData writes.
		PRO_CACHE_PATH = getFilesDir().getPath() + "/file/" + modularID	+ "/prodata" + modularID + ".tx";
		// Null when there is no cache file, in which case an empty list is used.
		mydata = (ArrayList<Product>) FileUtil.getFile(PRO_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<Product>();
		}
		adapter = new ListingAdapter(this, mydata, rowNum, styleNo,typeNum);
		listview.setAdater(adapter,PRO_CACHE_PATH);
		// Pull-to-refresh calls updateData off the main thread; its result comes back to the
		// handler as LOCAL_NET_MSG.
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			public void onRefresh() {
				new Thread() {
					public void run() {
						updateData();
					};
				}.start();
			}
		});
		// Style 18 rows get no click listener, so they open no detail screen.
		if(styleNo != 18){
			listview.setOnItemClickListener(this);
		}
		
		//当第一次进入（没有缓存数据的时候）进行请求数据
		if (mydata == null || mydata.size() == 0) 
		{
			// With nothing cached the header is put in the list's state 2 while the first fetch
			// runs; a failed fetch with an empty list later sets state 3.
			listview.state = 2;
			listview.changeHeaderViewByState();
			updateData();
		}
		//如果显示的信息大于0
		if (mydata.size() > 0) 
		{
			// Index 0 feeds lastID and the last index feeds firstID.
			lastID = mydata.get(0).getProductID();
			firstID = mydata.get(mydata.size() - 1).getProductID();
		}
	}

	/**
	 * Errors while writing are printed and ignored, so the cache may lag behind the screen.
	 */
	private void saveProsData(final ArrayList<Product> data) {
		try {
			FileUtil.saveFile(getFilesDir().getPath() + "/file/" + modularID + "/",
					"prodata" + modularID + ".tx", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新数据
	 */
	private void updateData() {
		// The request body carries only modularID, so the server returns a fresh list for the
		// whole module.
		new Thread(new Runnable() {
					public void run() {
						try {
							ArrayList<Product> data = new ArrayList<Product>();
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							Logger.log("log", "http://www.vendor.example/client/product/productList.jsp"
											+ "modularID=" + modularID
											+ "&direct=-1" + "&lastID="+ lastID);
							
							params.add(new BasicNameValuePair("modularID", modularID+ ""));
							String t = HttpUtil.doPost(context, "http://www.vendor.example/client/product/productList.jsp", params);
							// On a failed request a what-0 toast is sent first, then an empty
							// LOCAL_NET_MSG, so the refresh header still completes and
							// isHttpRunning resets.
							if (StrUtil.isHttpException(t)) {
								handler.sendEmptyMessage(0);
								Message msg = new Message();
								msg.obj = data;
								msg.what = LOCAL_NET_MSG;
								handler.sendMessage(msg);
							} else {
								Gson gson = new Gson();
								// Gson gives null for an empty body, which the handler's null
								// check treats like an empty result.
								data = gson.fromJson(t,
										new TypeToken<ArrayList<Product>>() {
										}.getType());
								Message msg = new Message();
								msg.obj = data;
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

	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		// A missing extra gives module 0.
		modularID = getIntent().getLongExtra("modularID", 0);
		position = getIntent().getIntExtra("position", 0);
		Logger.log("log", "---" + position);
		try {
			// position indexes the app's module list; any exception, such as a missing list or an
			// out-of-range index, falls back to an empty Module.
			md = config.getMainData().getModularList().get(position);
		} catch (Exception e) {
			md = new com.valleren.enterclient1467.model.Module();
		}
		listview = (PushListView) findViewById(R.id.listview);

		// 金融
		type1 = (TextView) findViewById(R.id.type1);
		type2 = (TextView) findViewById(R.id.type2);
		type3 = (TextView) findViewById(R.id.type3);
		type4 = (TextView) findViewById(R.id.type4);
		// Headings follow the exact module name: property, stock, fund, futures, forex or bonds;
		// only futures shows a fourth column and sets typeNum to 4, and other names keep the
		// layout's own headings.
		if (modName.equals("房产")) {
			type1.setText(prop[0]);
			type2.setText(prop[1]);
			type3.setText(prop[2]);
		} else if (modName.equals("股票")) {
			type1.setText(stock[0]);
			type2.setText(stock[1]);
			type3.setText(stock[2]);
		} else if (modName.equals("基金")) {
			type1.setText(fund[0]);
			type2.setText(fund[1]);
			type3.setText(fund[2]);
		} else if (modName.equals("期货")) {
			type1.setText(futures[0]);
			type2.setText(futures[1]);
			type3.setText(futures[2]);
			type4.setText(futures[3]);
			type4.setVisibility(View.VISIBLE);
			typeNum = 4;
		} else if (modName.equals("外汇")) {
			type1.setText(exchange[0]);
			type2.setText(exchange[1]);
			type3.setText(exchange[2]);
		} else if (modName.equals("债券")) {
			type1.setText(bonds[0]);
			type2.setText(bonds[1]);
			type3.setText(bonds[2]);
		}
		topbar = (TopBar) findViewById(R.id.topbar);

		Bundle extra = getIntent().getExtras();
		if (styleNo == 1
				|| (extra != null && "false".equals(extra
						.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
			// The title gets the list suffix only in the layout that has a back button.
			topbar.showConfig(modName + "列表", true, false, false, false, styleNo);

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
		}
		//边拉边显示的写着几条数据被更新的Textview
		dialogText = (TextView) findViewById(R.id.dialogText);
	}

	/**
	 * With rowNum 20 and 45 items shown 20 at a time, a tap raises count to 40, the next to 45
	 * because 40 + 20 exceeds 45, and a tap at 45 fetches older items from the server.
	 */
	private void initFooter() {
		loadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout
				.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (adapter.getCount() + rowNum <= mydata.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == mydata.size()) {
					// Skips the tap while an earlier history request is still running.
					if (!isHttpRunning) {
						isHttpRunning = true;
						seeMore_progressBar.setVisibility(View.VISIBLE);
						loadView.setText("加载中..");
						new Thread(new Runnable() {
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
	 * Asks the server for items after the current last item (direct 1) and returns them as
	 * HISTORY_MSG; exceptions still send an empty list so the footer resets.
	 */
	private void getHistory() {
		new Thread(new Runnable() {

					public void run() {
						try {
							ArrayList<Product> data = new ArrayList<Product>();

							List<NameValuePair> params = new ArrayList<NameValuePair>();
							
							// 连接取数据
							params.add(new BasicNameValuePair("modularID", modularID+ ""));
							params.add(new BasicNameValuePair("direct", "1"));
							// Requires a non-empty list; the footer that triggers this exists only
							// when mydata holds at least rowNum items.
							params.add(new BasicNameValuePair("lastID", mydata.get(mydata.size() - 1).getProductID() + ""));
							
							String t = HttpUtil.doPost(context, "http://www.vendor.example/client/product/productList.jsp", params);
							if (StrUtil.isHttpException(t)) {
								handler.sendEmptyMessage(0);
								Message msg = new Message();
								msg.obj = data;
								msg.what = HISTORY_MSG;
								handler.sendMessage(msg);
							} else {
								Gson gson = new Gson();
								data = gson.fromJson(t,new TypeToken<ArrayList<Product>>() {
														}.getType());
								Message msg = new Message();
								msg.obj = data;
								msg.what = HISTORY_MSG;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							tempData = new ArrayList<Product>();
							Message msg = new Message();
							msg.obj = tempData;
							msg.what = HISTORY_MSG;
							handler.sendMessage(msg);
						}
					}
				}).start();
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<Product> data = (ArrayList<Product>) msg.obj;
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接",Toast.LENGTH_SHORT).show();
				if (mydata == null || mydata.size() == 0) {
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;
			case LOCAL_NET_MSG: // 刷新数据
				isHttpRunning = false;
				// 刷新数据
				if (data != null && data.size() > 0) {
					// The shown senders never set arg1, so it is 0 here: the list is cleared and
					// replaced and the status text shows; arg1 1 would prepend without the text.
					if (msg.arg1 != 1) {
						mydata.clear();
						dialogText.setVisibility ( View.VISIBLE );
						dialogText.setText ( "更新成功" );
						// 3秒后消失
						postDelayed ( new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage ( CLOSE_POPUP );
							}
						}, 3000);
					}
					// The first new item becomes lastID before the list and the cache are
					// rewritten.
					lastID = data.get(0).getProductID();
					mydata.addAll(0, data);
					// json 存缓存数据
					saveProsData(mydata);
					// A fresh adapter is built over the updated list on each successful refresh.
					adapter = new ListingAdapter(context, mydata, rowNum,
							styleNo,typeNum);
					
					listview.setAdater(adapter,PRO_CACHE_PATH);
				} else {
					if (msg.arg1 != 1) {
						dialogText.setVisibility ( View.VISIBLE );
						dialogText.setText ( "当前没有新的产品" );
						// 3秒后消失
						postDelayed ( new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage ( CLOSE_POPUP );
								
							}
						}, 3000);
						
					}
				}
				//如果加载出来的数据超过了rownum则显示查看更多
				if (mydata.size() >= rowNum) {
					if (loadingLayout == null) {
						initFooter();
						listview.addFooterView(loadingLayout);
					} else {
						loadView.setText("查看更多");
						loadView.setVisibility(View.VISIBLE);
					}
				} else {
					// 如果没更多信息
					if (loadingLayout != null) {
						listview.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
				//刷新适配器
				adapter.count=mydata.size()>rowNum?rowNum:mydata.size();
				adapter.notifyDataSetChanged();
				// arg1 1 completes the header with 0; otherwise the new list size is passed.
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, mydata.size());
				}
				break;
			case HISTORY_MSG:
				// 获得更多
				isHttpRunning = false;
				// Appends older items at the end and moves firstID to the last one; an empty or
				// null result leaves the list as it was.
				if (data != null && data.size() > 0) {
					if (mydata == null) {
						mydata = new ArrayList<Product>();
					}
					//获得firstid记录
					firstID = data.get(data.size() - 1).getProductID();
					//刷新数据源
					mydata.addAll(data);
				}
				//隐藏进度条
				seeMore_progressBar.setVisibility(View.GONE);
				//刷新适配器
				adapter.count=mydata.size();
				adapter.notifyDataSetChanged();
				
				// An empty reply hides the "see more" text, any items restore it, and null data
				// leaves the text unchanged.
				if (data != null && data.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else {
					if (data != null && data.size() >= 0)
						loadView.setText("查看更多");
				}
				break;
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 点击Item跳转到详情页
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Style 1 opens the article detail and other styles the product detail; positions are
		// shifted by the header count, so taps on headers do nothing.
		if (styleNo == 1) {
			if (position >= listview.getHeaderViewsCount()) {
				Intent intent = new Intent(context, DetailArticleActivity.class);
				intent.putExtra("ModName", modName);
				intent.putExtra("Type", "product");
				Product pro = mydata.get(position- listview.getHeaderViewsCount());
				intent.putExtra("id", pro.getProductID());
				startActivity(intent);
			}
		} else {
			if (position >= listview.getHeaderViewsCount()) {
				Intent intent = new Intent(context,
						DetailProductActivity.class);
				intent.putExtra("ModName", modName);
				intent.putExtra("Type", "product");
				Product pro = mydata.get(position
						- listview.getHeaderViewsCount());
				intent.putExtra("id", pro.getProductID());
				startActivity(intent);
			}
		}
	}
}
