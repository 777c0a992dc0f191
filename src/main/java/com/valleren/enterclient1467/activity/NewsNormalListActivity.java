/*
 * Shows one module's article list from a file cache, fetches newer articles on pull-to-refresh and
 * older ones from a "see more" footer, and rotates a paged image slideshow. onCreate reads the
 * style and intent, then calls initTopBar, initView and initListBottom in that order. The order
 * matters because initView needs the modularID and listview that initTopBar sets, and
 * initListBottom needs the mydata list that initView loads. Network calls run on background
 * threads and post their results to handler on the main thread. handler merges them into mydata,
 * rewrites the cache and moves lastID and firstID, the ID bounds sent with the next requests.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.AwePagerAdapter;
import com.valleren.enterclient1467.adapter.NewsNormalAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.PagerAdUtil;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsNormalListActivity extends Activity {
	/**
	 * Static, and rebuilt in initView from modularID, so it points at the cache of the module most
	 * recently opened.
	 */
	private static String ARTS_CACHE_PATH = "";
	private LinearLayout loadingLayout;
	private PushListView listview;
	/**
	 * Message codes handled by handler; codes 0 and 10 are used as plain literals alongside these.
	 */
	private final static int LOCAL_NET_MSG = 1000;
	private final static int HISTORY_MSG = 1002;
	private final static int CLOSE_POPUP = 1009;
	/**
	 * Page size: how many rows are shown at first, and how many more each footer click reveals
	 * from the cache.
	 */
	private final static int ROWS = 20;
	private AwePagerAdapter aweAdapter;
	private List<View> pgview;
	private ViewGroup group;
	private ImageView imageViews[];
	private EnterApplication config;
	private EnterpriseBaseInfo info;
	private Context context;
	private AsyncImageLoader loader;
	PagerAdUtil paerad;
	private ViewPager awesomePager;
	private ArrayList<EnterpriseAD> secADList;
	View pagerView;
	ImageView topView3;
	private ArrayList<Article> mydata;
	private NewsNormalAdapter adapter;
	private TextView loadView;
	private TextView dialogText;
	/**
	 * Stays null until a failed getHistory sets it to an empty list; a failed updateData posts
	 * whatever it holds at that moment.
	 */
	private ArrayList<Article> tempData;
	/**
	 * Set only by the footer click and cleared when either network message arrives, so a second
	 * older-article load is not started while one is pending.
	 */
	private boolean isHttpRunning = false;
	private long modularID = 0;;
	/**
	 * Taken from index 0 of mydata and sent with direct=-1 to ask for newer articles.
	 */
	private long lastID = 0;
	/**
	 * Taken from the last index of mydata and sent with direct=1 to ask for older articles.
	 */
	private long firstID = 0;
	private TopBar topbar;
	private LayoutInflater mInflater;
	private BottomBar bottombar;
	private ProgressBar seeMore_progressBar;
	private int showType;
	private String modName;
	private RelativeLayout linear1, linear;
	private int styleNo;
	private int rowNum;
	private int position;
	/**
	 * Cleared while a finger is on the image pager so the slideshow thread stops advancing pages.
	 */
	private boolean isContinue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		context = this;
		config = EnterApplication.getInstance();
		// Integer.parseInt throws NumberFormatException if the configured style number is not
		// numeric.
		styleNo = Integer.parseInt(config.getStyleNo());
		info = config.getMainData();
		rowNum = ROWS;
		initTopBar();
		Intent startIntent = getIntent();
		Bundle bundle = startIntent.getExtras();
		// The value defaults to 4 when the extra is missing, and is passed unchanged to the
		// adapter.
		showType = startIntent.getIntExtra("showType", 4);
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (bundle == null) {
			initBottomBar();
		} else {
			// Only the exact string "false" hides the bottom bar; a missing extra or any other
			// value shows it.
			if (("false").equals(bundle.getString("showBottom"))) {
				bottombar.setVisibility(View.GONE);
			} else {
				initBottomBar();
			}
		}
		initView();
		initListBottom();
	}

	private void initListBottom() {
		// The footer is added only when at least one page of cached rows exists; fewer rows leave
		// the list without a "see more" control.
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
		bottombar.showConfig("", styleNo, 7);
	}

	private void initView() {
		ARTS_CACHE_PATH = context.getFilesDir().getPath() + "/file/"
				+ modularID + "/artsdata.tx";
		// A missing or unreadable cache gives null, which is replaced by an empty list so later
		// code can call size() safely.
		mydata = (ArrayList<Article>) FileUtil.getFile(ARTS_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<Article>();
		}
		listview.setDivider(null);
		listview.setSelector(R.color.transparent);
		adapter = new NewsNormalAdapter(this, mydata, rowNum, styleNo, showType);
		// The list view is given the same cache path that saveArtsData writes to.
		listview.setAdater(adapter, ARTS_CACHE_PATH);
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// updateData starts its own worker thread, so this thread only hands off to it.
				new Thread() {
					public void run() {
						updateData();
					}
				}.start();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int location,
					long id) {
				// Click positions count header rows, so the header count is subtracted to get the
				// index in mydata.
				location -= listview.getHeaderViewsCount();// 获取数据集合中的具体某篇文章
				Intent intent = new Intent(context, NewsDetailActivity.class);
				// 下面三行分别为模块名称、模块类别、文章id的传值操作
				intent.putExtra("ModName", modName);
				intent.putExtra("Type", "article");
				intent.putExtra("id", (long) mydata.get(location).getID());
				startActivity(intent);
			}
		});
		// An empty cache switches the header to state 2 and fetches at once, without waiting for a
		// pull.
		if (mydata == null || mydata.size() == 0) {
			// 更新文章信息
			listview.state = 2;
			listview.changeHeaderViewByState();
			updateData();
		}
		// Index 0 holds the newest entry, because newer results are prepended; the last index
		// holds the oldest.
		if (mydata.size() > 0) {
			lastID = mydata.get(0).getID();
			firstID = mydata.get(mydata.size() - 1).getID();
		}
	}

	private void saveArtsData(ArrayList<Article> data) {
		try {
			// Writes the directory and file name that together form ARTS_CACHE_PATH, so the next
			// start reloads this list. Failures are only printed.
			FileUtil.saveFile(
					context.getFilesDir().getPath() + "/file/" + modularID
							+ "/", "artsdata.tx", data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新数据
	private void updateData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String netJson = "";
					ArrayList<Article> arts = new ArrayList<Article>();
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("modularID", modularID + ""));
					nvps.add(new BasicNameValuePair("direct", "-1"));
					nvps.add(new BasicNameValuePair("lastID", lastID + ""));
					Logger.log("log", "modularID=" + modularID
							+ "&direct=-1&lastID=" + lastID);
					netJson = HttpUtil.doPost(context,
							"http://www.app-vendor.example/client/article/articleList.jsp", nvps);
					// On an HTTP failure, code 0 shows the toast. An empty list still follows as
					// LOCAL_NET_MSG, so the refresh completes and the footer is rechecked.
					if (StrUtil.isHttpException(netJson)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = arts;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					} else {
						// Both "[]" and the {"article":"none"} body count as no new articles and
						// leave arts empty.
						if (!"[]".equals(netJson)
								&& !"{\"article\":\"none\"}".equals(netJson)) {
							arts = new Gson().fromJson(netJson,
									new TypeToken<ArrayList<Article>>() {
									}.getType());
						}
						Message msg = new Message();
						msg.obj = arts;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					// tempData may still be null here; the handler treats null the same as an
					// empty result.
					msg.obj = tempData;
					msg.what = LOCAL_NET_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void initTopBar() {
		Intent intent = this.getIntent();
		modName = intent.getStringExtra("ModName");
		position = intent.getIntExtra("position", 0);
		// modularID is set here, before initView builds the cache path from it, which is why
		// initTopBar runs first.
		modularID = intent.getLongExtra("modularID", 0);
		paerad = new PagerAdUtil();
		if (styleNo == 21) {

		}
		listview = (PushListView) findViewById(R.id.listview);
		mInflater = getLayoutInflater();
		pgview = new ArrayList<View>();
		pagerView = LayoutInflater.from(this).inflate(R.layout.layout_viewpaer,
				null);
		awesomePager = (ViewPager) pagerView
				.findViewById(R.id.image_slide_page);
		group = (ViewGroup) pagerView.findViewById(R.id.viewGroup);
		linear1 = (RelativeLayout) pagerView
				.findViewById(R.id.entranceActivity_bg);
		linear = (RelativeLayout) pagerView
				.findViewById(R.id.entranceActivity_bgId);
		// The pager layout shows the linear view until code 10 arrives, then swaps to linear1.
		linear1.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
		secADList();
		loader = new AsyncImageLoader();
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = getIntent().getExtras();
		// A back button that finishes the activity is shown only when the style is not 1 and the
		// bottom bar is not hidden by showBottom="false".
		if (styleNo != 1
				&& (bundle == null || !("false").equals(bundle
						.getString("showBottom")))) {
			System.out
					.println("------------------------------------topbar---------------------------");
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
		topbar.showButtonText("", "", "");
		dialogText = (TextView) findViewById(R.id.dialogText);
	}

	private void secADList() {
		secADList = new ArrayList<EnterpriseAD>();
		if (secADList != null && secADList.size() > 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < secADList.size(); i++) {
						// Each image path is trimmed with StrUtil.cutLastlyComma and appended to
						// the host before the bitmap is fetched.
						String imgpath = StrUtil.cutLastlyComma(secADList.get(
								i).getImgPath());
						topView3 = (ImageView) mInflater.inflate(
								R.layout.layout1, null);
						Bitmap bitmap = null;
						bitmap = FileUtil
								.getBitmapFromUrl("http://www.app-vendor.example"
										+ imgpath);

						topView3.setImageBitmap(bitmap);
						topView3.invalidate();
						System.out.println("http://www.app-vendor.example" + imgpath);
						pgview.add(topView3);
					}
					// Code 10 is sent once, after all pages are built, so the main thread sets up
					// the pager with the full set.
					handler.sendEmptyMessage(10);
				}
			}).start();
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<Article> arts = (ArrayList<Article>) msg.obj;
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				// The header switches to state 3 only when there is nothing to show; cached rows
				// stay visible after a failure.
				if (mydata == null || mydata.size() == 0) {
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;
			case 10:// 显示焦点图
				// The returned array's length bounds the page index that whatOption wraps.
				imageViews = paerad.amllad(context, pgview, group);
				linear1.setVisibility(View.VISIBLE);
				linear.setVisibility(View.GONE);
				aweAdapter = new AwePagerAdapter(pgview);
				awesomePager.setAdapter(aweAdapter);
				awesomePager.setOnPageChangeListener(paerad);
				awesomePager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						switch (arg1.getAction()) {
						case MotionEvent.ACTION_DOWN: { // 开始翻动
							isContinue = false;
							break;
						}
						case MotionEvent.ACTION_MOVE: { // 翻动中
							isContinue = false;
							break;
						}
						case MotionEvent.ACTION_UP: { // 手指离开屏幕
							isContinue = true;
							break;
						}
						default: {
							isContinue = true;
							break;
						}
						}
						// Returning false lets the pager still handle the swipe; the listener only
						// pauses the slideshow.
						return false;
					}
				});
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The loop runs until onDestroy sets destroyed. Each pass posts the
						// current page index, then advances it and sleeps 5 seconds.
						while (!destroyed) {
							if (isContinue) {
								viewHandler.sendEmptyMessage(what.get());
								whatOption();
							}
						}
					}
				}).start();
				break;
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				if (arts != null && arts.size() > 0) {
					// Messages from updateData leave arg1 at 0, so this branch shows the count
					// popup and the refresh completes with false and the list size.
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("您有" + arts.size() + "条更新");
						// The popup is hidden by CLOSE_POPUP 3000 ms later.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
					// New articles go to the front. lastID takes their first ID and firstID is
					// re-read from the end, then the merged list is saved.
					lastID = arts.get(0).getID();
					mydata.addAll(0, arts);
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
						}, 3000);
					}
				}
				// Same rule as initListBottom, but the footer is also removed and nulled when
				// fewer than rowNum rows remain, so it can be built again later.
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

				// Shows at most one page after a refresh. For example, 35 articles gives a count
				// of 20, and 12 gives 12.
				adapter.count = (mydata.size() > rowNum) ? rowNum : mydata
						.size();
				adapter.notifyDataSetChanged();
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, mydata.size());
				}
				break;
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			case HISTORY_MSG:
				isHttpRunning = false;
				// 再次查看的更多数据
				if (arts != null && arts.size() > 0) {
					// mydata is not null by this point, since initView always sets it; older
					// articles are appended at the end.
					if (mydata == null) {
						mydata = new ArrayList<Article>();
					}
					firstID = arts.get(arts.size() - 1).getID();
					mydata.addAll(arts);
				}
				seeMore_progressBar.setVisibility(View.GONE);
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();
				// An empty reply hides the "see more" text, which reads as no older articles; a
				// null reply changes neither branch.
				if (arts != null && arts.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else if (arts != null && arts.size() >= 0) {
					loadView.setText("查看更多");
				}
				break;
			default:
				break;
			}
		}
	};

	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. The message code is the page index chosen by the slideshow
			// thread.
			awesomePager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the slideshow loop on its next check. The bottom bar's receivers are released
		// before the activity is destroyed.
		destroyed = true;
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	/**
	 * Current slide index, advanced by the slideshow thread; its value reaches the main thread as
	 * the message code.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private volatile boolean destroyed;

	private void whatOption() {
		what.incrementAndGet();
		// Wraps past the last page. With 3 pages the index runs 0, 1, 2, 0.
		if (what.get() > imageViews.length - 1) {
			what.set(0);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
				// Reveals cached rows before asking the server. With 45 cached rows and getCount()
				// at 20, 40 rows are shown. At 40, 60 > 45 and 40 ≠ 45, so all 45 are shown. At
				// 45, older articles are requested.
				if ((adapter.getCount() + rowNum) <= mydata.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == mydata.size()) {
					// The flag is set on the main thread before the thread starts, so repeated
					// clicks while loading do nothing.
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

	private void getHistory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<Article> tempdata = new ArrayList<Article>();
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("modularID", modularID + ""));
					nvps.add(new BasicNameValuePair("direct", "1"));
					// firstID, the ID of the oldest loaded article, goes in the lastID parameter
					// together with direct=1.
					nvps.add(new BasicNameValuePair("lastID", firstID + ""));
					String netJson = HttpUtil.doPost(context,
							"http://www.app-vendor.example/client/article/articleList.jsp", nvps);
					if (StrUtil.isHttpException(netJson)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = tempdata;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					} else {
						// Unlike updateData, only "[]" is treated as empty here.
						if (!"[]".equals(netJson)) {
							tempdata = new Gson().fromJson(netJson,
									new TypeToken<ArrayList<Article>>() {
									}.getType());
						}
						Message msg = new Message();
						msg.obj = tempdata;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Sets the shared tempData field, which a later failed updateData will also
					// post.
					tempData = new ArrayList<Article>();
					Message msg = new Message();
					msg.obj = tempData;
					msg.what = HISTORY_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
