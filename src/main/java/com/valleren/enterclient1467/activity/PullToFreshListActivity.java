/*
 * Shows a module's articles in a pull-to-refresh list backed by a serialized cache file, rowNum
 * rows at a time. lastID holds the id at the head of mydata and firstID the id at its tail. A pull
 * sends direct=-1 with lastID to fetch newer articles, and a footer click sends direct=1 with
 * firstID to fetch older ones. Both requests run on background threads and report to one
 * main-thread handler, which merges the results into mydata, updates both ids, saves the cache and
 * resets how many rows the adapter shows. isHttpRunning stops the footer from starting a second
 * history request while one is pending.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.ArticleNormalAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PullToFreshListActivity extends Activity {
	private static String ARTS_CACHE_PATH = "";
	private static final int LOCAL_NET_MSG = 1000;
	private static final int HISTORY_MSG = 1002;
	private static final int CLOSE_POPUP = 1009;
	private EnterpriseBaseInfo info;
	private ArrayList<Article> mydata;
	private ArrayList<Article> tempData;
	/**
	 * Page size: after a refresh the adapter shows at most this many rows, and each footer click
	 * reveals this many more; set to 2 in onCreate.
	 */
	private int rowNum;
	private PushListView listview;
	private EnterApplication config;
	private int styleNo;
	private long modularID = 2702;
	private long lastID = 1563;
	private Context context;
	private BottomBar bottombar;
	private ArticleNormalAdapter adapter;
	private TextView loadView;
	private ProgressBar seeMore_progressBar;
	private LinearLayout loadingLayout;
	private TextView dialogText;
	private boolean isContinue = true;
	private long firstID = 0;
	private boolean isHttpRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		context = this;
		config = EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		info = config.getMainData();
		rowNum = 2;
		initView();
		initListBottom();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		dialogText = (TextView) findViewById(R.id.dialogText);
		listview = (PushListView) findViewById(R.id.listview);
		// The same path saveArtsData writes, so cached articles from the last merge are shown
		// before any request.
		ARTS_CACHE_PATH = context.getFilesDir().getPath() + "/file/"
				+ modularID + "/artsdatatest.tx";
		mydata = (ArrayList<Article>) FileUtil.getFile(ARTS_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<Article>();
		}
		adapter = new ArticleNormalAdapter(this, mydata, rowNum, styleNo);
		listview.setAdater(adapter, ARTS_CACHE_PATH);
		// A pull starts a thread that calls updateData, which itself starts the worker thread that
		// makes the request.
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				new Thread() {
					public void run() {
						updateData();
					}
				}.start();
			}
		});
		// With nothing cached, the header is put into state 2 and a fetch starts straight away;
		// its result arrives through the handler.
		if (mydata == null || mydata.size() == 0){
			listview.state = 2;
			listview.changeHeaderViewByState();
			this.updateData();
		}

		// For a cached list, the id at index 0 becomes lastID and the id at the end becomes
		// firstID, matching how the handler updates them.
		if (mydata.size() > 0) {
			lastID = mydata.get(0).getID();
			firstID = mydata.get(mydata.size() - 1).getID();
		}
	}

	/**
	 * The footer is added only once at least rowNum articles exist; with rowNum 2, a single cached
	 * article gets no footer.
	 */
	private void initListBottom() {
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
				// Three cases: reveal another rowNum rows if the data has them; if every row is
				// already shown, fetch older articles; otherwise show the remainder. With rowNum 2
				// and 5 articles, the count goes from 2 to 4, then to 5, and only the next click
				// requests history.
				if (adapter.getCount() + rowNum <= mydata.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == mydata.size()) {
					// 加载更多历史消息
					if (!isHttpRunning) {
						// Cleared by the handler when the history or refresh message arrives,
						// which re-enables this branch.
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

	private void saveArtsData(ArrayList<Article> list) {
		try {
			// Writes to the same path initView reads; a failure is only printed.
			FileUtil.saveFile(context.getFilesDir().getPath() + "/file/"
					+ modularID + "/", "artsdatatest.tx", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void updateData() {// 下拉
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<Article> list = new ArrayList<Article>();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("modularID", modularID
							+ ""));
					// direct -1 with lastID asks the server for articles newer than the one held
					// at the head of the list.
					params.add(new BasicNameValuePair("direct", "-1"));
					params.add(new BasicNameValuePair("lastID", lastID + ""));
					Logger.log("log", "modularID=" + modularID
							+ "&direct=-1&lastID=" + lastID);
					String responce = HttpUtil.doPost(context,
							"http://www.app-server.example/client/article/articleList.jsp", params);
					// An HTTP failure sends message 0 for the toast and header state first, then
					// an empty LOCAL_NET_MSG that ends the refresh.
					if (StrUtil.isHttpException(responce)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = list;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					} else {
						// Both "[]" and {"article":"none"} mean there are no new articles, so the
						// empty list is sent.
						if ("[]".equals(responce)
								|| "{\"article\":\"none\"}".equals(responce)) {
							// no articleList Data
						} else {
							Gson gson = new Gson();
							list = gson
									.fromJson(
											responce,
											new TypeToken<ArrayList<Article>>() {
											}.getType());
						}
						Message msg = new Message();
						msg.obj = list;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// After an exception tempData is sent; it is null unless a failed history
					// request has set it to an empty list, and the handler checks for null.
					Message msg = new Message();
					msg.obj = tempData;
					msg.what = LOCAL_NET_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void getHistory() {// 添加查看历史消息
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<Article> list = new ArrayList<Article>();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("modularID", modularID
							+ ""));
					params.add(new BasicNameValuePair("direct", "1"));// 代表向下请求更多数据
					params.add(new BasicNameValuePair("lastID", firstID + ""));
					String responce = HttpUtil.doPost(context,
							"http://www.app-server.example/client/article/articleList.jsp", params);
					if (StrUtil.isHttpException(responce)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = list;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					} else {
						// Only "[]" counts as empty here; any other text goes to Gson, and a parse
						// failure sends an empty list from the catch.
						if ("[]".equals(responce)) {
							// no articleList Data
						} else {
							Gson gson = new Gson();
							list = gson
									.fromJson(
											responce,
											new TypeToken<ArrayList<Article>>() {
											}.getType());
						}
						Message msg = new Message();
						msg.obj = list;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					tempData = new ArrayList<Article>();
					Message msg = new Message();
					msg.obj = tempData;
					msg.what = HISTORY_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<Article> list = (ArrayList<Article>) msg.obj;
			switch (msg.what) {
			// Sent only on HTTP failure; the header switches to state 3 only when nothing is
			// cached, so cached rows stay as they are.
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				if (mydata == null || mydata.size() == 0){
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				if (list != null && list.size() > 0) {
					// arg1 is never set by the senders here, so it is 0 and the popup is always
					// shown; CLOSE_POPUP hides it three seconds later.
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("您有" + list.size() + "条更新");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3 * 1000);
					}
					// New articles are put in front, so lastID takes the first returned id and
					// firstID is re-read from the tail; the whole merged list is then saved.
					lastID = list.get(0).getID();
					mydata.addAll(0, list);
					firstID = mydata.get(mydata.size() - 1).getID();
					saveArtsData(mydata);
				} else {
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新文章");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3 * 1000);
					}
				}
				// The footer exists only while at least rowNum articles exist; below that it is
				// removed and set to null so that it can be inflated again later.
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
				// After a refresh the list collapses to the first page: 7 articles with rowNum 2
				// show 2 rows.
				adapter.count = (mydata.size() > rowNum) ? rowNum : mydata.size();
				adapter.notifyDataSetChanged();
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, mydata.size());
				}
				break;
			case HISTORY_MSG:
				isHttpRunning = false;
				if (list != null && list.size() > 0) {
					if (mydata == null) {
						mydata = new ArrayList<Article>();
					}
					// Older articles are added at the end, so firstID moves to the last returned
					// id and the adapter then shows every row.
					firstID = list.get(list.size() - 1).getID();
					mydata.addAll(list);
				}
				seeMore_progressBar.setVisibility(View.GONE);
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();
				// An empty history result hides the footer text, since there is nothing older to
				// load.
				if (list != null && list.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else if (list != null && list.size() >= 0) {
					loadView.setText("查看更多");
				}
				break;
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

}
