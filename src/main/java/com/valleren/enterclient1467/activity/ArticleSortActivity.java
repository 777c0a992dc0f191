/*
 * Lists the article categories of one module, identified by the "modularID" extra, in a
 * pull-to-refresh list. initView first loads a serialized cache file kept per modularID, and if it
 * is empty fetches from the server at once. updateData and getHistory POST the modularID on worker
 * threads, parse a JSON array into Group objects, and post the result to handler on the UI thread.
 * The handler merges the data into mydata, saves the cache, rebuilds the adapter and updates the
 * list header. The list state, IDs and isHttpRunning flag are shared between these paths. Tapping
 * a row opens either a web page or the category detail screen, depending on whether the group has
 * a URL.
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

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.ArticleSortAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Group;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleSortActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * HISTORY_MSG, LOCAL_NET_MSG and CLOSE_POPUP are handler codes for appended history, a refresh
	 * result and hiding the status banner. Code 0 separately means a network failure.
	 */
	private static final int HISTORY_MSG = 1002;
	private static final int LOCAL_NET_MSG = 1000;
	private static final int CLOSE_POPUP=1009;
	private PushListView listview;
	private ArrayList<Group> mydata;
	private boolean isHttpRunning = false;
	private Context context;
	private EnterApplication config;
	/**
	 * Page size: the adapter shows at most this many rows after a refresh, and each "see more"
	 * click adds this many.
	 */
	private int rowNum;
	private ProgressBar seeMore_progressBar;
	private TextView loadView;
	private LinearLayout loadingLayout;
	/**
	 * lastID holds the ID of mydata's first element and firstID the ID of its last.
	 */
	private long lastID = 0;
	private long firstID = 0;
	private BottomBar bottombar;
	private int styleNo;
	private ArticleSortAdapter adapter;
	private int typeNum = 1;
	private long modularID;
	private String childType;
	private String modName;
	private TopBar topbar;
	/**
	 * Filled only by getHistory's exception path. updateData's exception path sends whatever it
	 * holds, which may be null.
	 */
	private ArrayList<Group> tempData;
	View imageView;
	/**
	 * Static, and reassigned in initView to the cache path for the current modularID.
	 */
	private static String PRO_CACHE_PATH = "";
	private com.valleren.enterclient1467.model.Module md;
	private AsyncImageLoader loader;
	private TextView dialogText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		rowNum = 20;
		styleNo = Integer.parseInt(config.getStyleNo());
		this.setContentView(R.layout.goodsgroup_layout);
		// init runs initTopBar first because that reads modularID and finds listview, and initView
		// needs both.
		init();
		initDial(styleNo);
	}
	
	private void initDial(int style){
		// Style 11 hides the dial section.
		if(style==11){
			RelativeLayout dial = (RelativeLayout) findViewById(R.id.dial);
			dial.setVisibility(dial.GONE);
		}
	}

	private void init() {
		initTopBar();
		Bundle extras = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// The bottom bar is configured unless a "showBottom" extra equals "false", in which case
		// it is hidden.
		if(extras==null){
			initBottomBar();
		}else if (!"false".equals(extras.getString("showBottom"))) {
			initBottomBar();
		} else {
			bottombar.setVisibility(View.GONE);
		}
		initView();
	}

	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initView() {
		// For modularID 42 this becomes <filesDir>/file/42/prodatasort.tx, the same directory and
		// name that saveProsData writes.
		PRO_CACHE_PATH = getFilesDir().getPath() + "/file/" + modularID
				+ "/prodatasort.tx";
		// Unchecked cast of the deserialized cache. A missing file leaves null, which is replaced
		// by an empty list.
		mydata = (ArrayList<Group>) FileUtil.getFile(PRO_CACHE_PATH);
		if (mydata == null)
			mydata = new ArrayList<Group>();
		adapter = new ArticleSortAdapter(this, mydata, rowNum,styleNo,typeNum);
		listview.setAdater(adapter, PRO_CACHE_PATH);
		adapter.notifyDataSetChanged();
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// updateData starts its own network thread, so the work runs off the UI thread.
				new Thread() {
					public void run() {
						updateData();
					}
				}.start();
			}
		});
		// Style 18 disables row clicks.
		if(styleNo!=18)
		listview.setOnItemClickListener(this);
		// With nothing cached, the header is put into state 2 and a fetch starts immediately.
		if (mydata == null || mydata.size() == 0) {
			listview.state = 2;
			listview.changeHeaderViewByState();
			updateData();
		}
		if (mydata.size() > 0) {
			lastID = mydata.get(0).getID();
			firstID = mydata.get(mydata.size() - 1).getID();
		}
	}

	/**
	 * Writes the whole list to the cache file. Failures are only printed, so the list in memory
	 * stays as it is.
	 */
	private void saveProsData(ArrayList<Group> p) {
		try {
			FileUtil
					.saveFile((getFilesDir().getPath() + "/file/" + modularID
							+ "/"), "prodatasort.tx", p);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result always reaches handler as LOCAL_NET_MSG. On an HTTP error it is an empty list,
	 * preceded by code 0 for the toast. On a parse or other exception it is tempData.
	 */
	private void updateData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<Group> list = new ArrayList<Group>();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("modularID", ""
							+ modularID));
					String url = "http://www.appvendor.example/client/article/articleTypes.jsp";
					String jsondata = HttpUtil.doPost(context, url, params);
					// StrUtil.isHttpException decides whether the response is an error marker
					// rather than JSON.
					if (StrUtil.isHttpException(jsondata)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = list;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					} else {
						JSONArray array = new JSONArray(jsondata);

						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							Group g = new Group(json);
							list.add(g);
						}
						Message msg = new Message();
						msg.obj = list;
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

	

	private void initTopBar() {
		modName = getIntent().getStringExtra("ModName");
		childType = getIntent().getStringExtra("childType");
		// modularID defaults to 0 when the extra is absent.
		modularID = getIntent().getLongExtra("modularID", 0);
		Logger.log("log", "---init1" + modularID + "----" + modularID);
		listview = (PushListView) findViewById(R.id.listview);
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle extras = getIntent().getExtras();
		// Same top-bar rule as the single-article page: style 1 or showBottom "false" hides the
		// back button.
		if(styleNo==1||(extras!=null&&"false".equals(extras.getString("showBottom")))){
			topbar.showConfig(modName, false, false, false, false, styleNo);
		}else{
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener() {

				@Override
				public void onButton3Click(View view) {

				}

				@Override
				public void onButton2Click(View view) {

				}

				@Override
				public void onButton1Click(View view) {
					finish();

				}

			});
		}
		dialogText = (TextView) findViewById(R.id.dialogText);
	}

	/**
	 * Builds the "see more" footer, which has three click cases. With count 20, rowNum 20 and 45
	 * items, a click shows 40. A second click shows all 45, since 60 > 45 and 40 != 45. Once count
	 * equals the list size, a click fetches history unless a request is already running.
	 */
	private void initFooter() {
		LayoutInflater inflater = LayoutInflater.from(context);
		loadingLayout = (LinearLayout) inflater.inflate(
				R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 没加载到全部数据时，点击时要加载数据
				if (adapter.getCount() + rowNum <= mydata.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
					// 若加载完全部数据时，点击时要联网查询历史数据
				} else if (adapter.getCount() == mydata.size()) {
					if (!isHttpRunning) {
						seeMore_progressBar.setVisibility(View.VISIBLE);
						loadView.setText("加载中..");
						new Thread(new Runnable() {

							@Override
							public void run() {
								// The flag is set inside the worker thread and cleared by handler
								// when a result arrives.
								isHttpRunning = true;
								getHistory();
							}
						}).start();
					}
				} else {// 否则将原有的mydata的产品全部加载完全
					adapter.count = mydata.size();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 联网查询历史产品数据
	private void getHistory() {
		// Queries the same endpoint as updateData, but posts HISTORY_MSG so the rows are appended
		// at the end.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<Group> list = new ArrayList<Group>();

					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("modularID", ""
							+ modularID));
					String url = "http://www.appvendor.example/client/article/articleTypes.jsp";
					String jsondata = HttpUtil.doPost(context, url, params);
					if (StrUtil.isHttpException(jsondata)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = list;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					} else {
						JSONArray array = new JSONArray(jsondata);

						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							Group g = new Group(json);
							list.add(g);
						}
						Message msg = new Message();
						msg.obj = list;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					tempData = new ArrayList<Group>();
					Message msg = new Message();
					msg.obj = tempData;
					msg.what = HISTORY_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it runs on the
	 * main thread and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<Group> data = (ArrayList<Group>) msg.obj;
			switch (msg.what) {
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				if (data != null && data.size() > 0) {
					// The senders shown here never set arg1, so it is 0. This branch therefore
					// runs, clearing mydata so that the new result replaces the old list.
					if (msg.arg1 != 1) {
						mydata.clear();
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("更新成功");
						// The banner is hidden 3000 ms later through a CLOSE_POPUP message.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
					// Inserting at index 0 into the just-cleared list makes mydata equal to the
					// fetched result, and lastID becomes its first element's ID.
					lastID = data.get(0).getID();
					mydata.addAll(0, data);
					saveProsData(mydata);
					// A new adapter is built over mydata and handed to the list together with the
					// cache path.
					adapter = new ArticleSortAdapter(context,
							mydata, rowNum,styleNo,typeNum);
					listview.setAdater(adapter, PRO_CACHE_PATH);

					adapter.notifyDataSetChanged();
				} else {
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新的文章");
						postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
				}
				// Any "see more" footer is removed after a refresh.
				if (loadingLayout != null) {
					listview.removeFooterView(loadingLayout);
					loadingLayout = null;
				}
				// The visible rows are capped at the page size: 35 items show 20, while 8 items
				// show 8.
				adapter.count = mydata.size() > rowNum ? rowNum : mydata.size();
				adapter.notifyDataSetChanged();
				if (msg.arg1 == 1)
					listview.onRefreshComplete(true, 0);
				else
					listview.onRefreshComplete(false, mydata.size());
				break;

			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				// The header enters state 3 only when there is nothing to show.
				if (mydata == null || mydata.size() == 0) {
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;
			case HISTORY_MSG:
				isHttpRunning = false;
				if (data != null && data.size() > 0) {
					if (mydata == null)
						mydata = new ArrayList<Group>();
					// Appended rows move firstID to the last new element's ID.
					firstID = data.get(data.size() - 1).getID();
					mydata.addAll(data);
				}
				seeMore_progressBar.setVisibility(View.GONE);
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();
				// An empty history result hides the "see more" text. A null result changes neither
				// label.
				if (data != null && data.size() == 0) {

					loadView.setVisibility(View.GONE);
				} else if (data != null && data.size() >= 0) {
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position includes header views, so the header count is subtracted before
		// indexing mydata.
		if (position >= listview.getHeaderViewsCount()
				- listview.getFooterViewsCount()) {
			position = position - listview.getHeaderViewsCount();
			Group group = mydata.get(position);
			String url = group.getUrl();
			Intent intent = new Intent();
			if(url!=null && !url.equals("")){
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}

				intent.setClass(context, WebViewActivity.class);
				intent.putExtra("url", url);
			}else{
				intent.setClass(context, ArticleSortDetailActivity.class);
			}
			intent.putExtra("ModName",group.getName());
			intent.putExtra("modularID", modularID);
			// The group ID is passed as a string in the "type" extra, alongside the group name and
			// this screen's modularID.
			intent.putExtra("type", "" + group.getID());
			startActivity(intent);

		}

	}
	

}
