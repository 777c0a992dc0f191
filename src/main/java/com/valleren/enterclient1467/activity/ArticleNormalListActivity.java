/*
 * Shows one module's article list with an ad carousel as the list header and a "查看更多" footer.
 * onCreate runs initData, which reads the intent extras and builds the bars, header and list; it
 * then runs initListBottom, which adds the footer. Articles are read first from a cache file named
 * after modularID. If the cache is empty, a refresh is requested. Worker threads post JSON results
 * to handler: refreshes (direct -1) replace the list and rewrite the cache, and history fetches
 * (direct 1) append to it. The ad thread downloads banner bitmaps, then starts a loop that turns
 * the pager every 5 seconds until destroyed is set.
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
import com.valleren.enterclient1467.adapter.ArticleNormalAdapter;
import com.valleren.enterclient1467.adapter.AwePagerAdapter;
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

/**
 * 文章列表Activity
 *
 */
public class ArticleNormalListActivity extends Activity {

	// ---------------------------------------------------//

	private AsyncImageLoader loader;
	private PushListView listview;
	private TextView loadView;
	private ProgressBar seeMore_progressBar;
	private BottomBar bottombar; // 底部栏

	/**
	 * count on this adapter is the number of rows shown; the handler and the footer click change
	 * it, while mydata holds every loaded article.
	 */
	private ArticleNormalAdapter adapter;
	/**
	 * Stays null until getHistory's failure path assigns an empty list; updateData's failure path
	 * sends it as it stands.
	 */
	private ArrayList<Article> tempData;
	private LayoutInflater mInflater;
	private EnterApplication config;


	private List<View> pgview;
	private AwePagerAdapter aweAdapter;
	private ViewGroup group;
	private RelativeLayout linear1, linear;
	private ImageView imageViews[];// 广告点

	private EnterpriseBaseInfo info;
	private TopBar topbar; // 顶部栏
	private ArrayList<EnterpriseAD> secADList;
	private boolean isHttpRunning = false; // 当点击查看更多时，标示是否正在请求数据

	private Context context; // 本类的上下文
	// 获得传送过来的数据
	private String modName; // 模板名
	private int styleNo = 0; // 模板配置

	private long modularID = 0; // 模块ID
	private int position;
	/**
	 * ID of mydata's first element, sent as lastID with direct -1 on refresh.
	 */
	private long lastID = 0;
	private long firstID = 0; // 查看更多时请求历史数据的起始id
	private static String ARTS_CACHE_PATH = ""; // 缓存文章路径

	private ArrayList<Article> mydata;
	private TextView dialogText;
	/**
	 * Page size: the footer shows only once this many articles exist, and each footer click
	 * reveals this many more rows.
	 */
	private int rowNum;
	/**
	 * Set from the pager's touch listener on the UI thread and read by the carousel thread, which
	 * advances only while it is true.
	 */
	private boolean isContinue = true;
	/**
	 * Index of the ad page the carousel thread sends next; it wraps to 0 after the last dot.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Set in onDestroy so the carousel loop started in handler case 10 ends.
	 */
	private volatile boolean destroyed;

	// ---------------------------------------------------//
	private static final int LOCAL_NET_MSG = 1000;
	/**
	 * handler also uses the literal whats 0 (network-failure toast) and 10 (ads downloaded).
	 */
	private static final int HISTORY_MSG = 1002;
	private static final int CLOSE_POPUP = 1009;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		// Must run before initListBottom, because initView inside it fills mydata, which that
		// method reads.
		initData();
		initListBottom();
	}

	private void initListBottom() {
		// The footer is added only when the list holds at least rowNum (20) articles. With fewer,
		// all of them fit on one screen and "查看更多" is not offered.
		if (mydata.size() < rowNum)
			return;

		// loadingLayout doubles as a flag: the footer is inflated and added only once, and later
		// calls just reset its label and show it again.
		if (loadingLayout == null) {
			initFooter();
			listview.addFooterView(loadingLayout);
		} else {
			loadView.setText("查看更多");
			loadView.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		context = this;

		config = EnterApplication.getInstance();
		try {
			styleNo = Integer.parseInt(config.getStyleNo()); // 版式编号
		} catch (Exception e) {
			styleNo = 0;
		}
		info = config.getMainData();
		if (styleNo == 0) {
			styleNo = (int) info.getTemplateID();
		}
		rowNum = 20;
		initTopBar();
		Bundle b = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (b != null) {
			// Only the exact string "false" hides the bottom bar; an absent extra or any other
			// value shows it.
			if ("false".equals(b.getString("showBottom"))) {
				bottombar.setVisibility(View.GONE);
			} else {
				initBottomBar();
			}
		} else {
			initBottomBar();
		}
		initView();
	}

	/**
	 * 底部菜单
	 */
	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo, 7); // 初始化底部栏

	}

	private void initView() {

		// For modularID 5 this is <filesDir>/file/5/artsdata.tx, the same directory and name that
		// saveArtsData writes. The path is kept in a static field.
		ARTS_CACHE_PATH = this.context.getFilesDir().getPath()
				+ "/file/"
				+ modularID + "/artsdata.tx";
		mydata = (ArrayList<Article>) FileUtil.getFile(ARTS_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<Article>();
		}
		adapter = new ArticleNormalAdapter(this, mydata, rowNum,styleNo);
		listview.setAdater(adapter, ARTS_CACHE_PATH);
		// Pull-to-refresh starts a thread that calls updateData, which starts its own request
		// thread.
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
			
				new Thread() {
					public void run() {
						updateData(); // 更新数据
					};

				}.start();

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// Rows above getHeaderViewsCount() are headers such as the ad pager. With one
				// header, location 1 maps to mydata index 0.
				if (location >= listview.getHeaderViewsCount()) {
					Intent intent = new Intent(context,
							DetailArticleActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "article");
					intent.putExtra(
							"id",
							(long) mydata.get(
									location - listview.getHeaderViewsCount())
									.getID());
					startActivity(intent);
				}
			}
		});

		// With no cache, the header is set to state 2 and a refresh starts at once; lastID is
		// still 0 at this point.
		if (mydata == null || mydata.size() == 0) {
			listview.state = 2; // 首次启动 显示下拉更新
			listview.changeHeaderViewByState();
			updateData(); // 更新数据
		}
		// The tail's ID becomes firstID, the anchor getHistory sends for older articles.
		if (mydata.size() > 0) {
			lastID = mydata.get(0).getID();
			firstID = mydata.get(mydata.size() - 1).getID();
		}

	}

	/**
	 * 保存文章信息
	 *
	 * @param artsData
	 */
	private void saveArtsData(ArrayList<Article> artsData) {
		try {
			FileUtil.saveFile(this.context.getFilesDir().getPath()
					+ "/file/"
					+ modularID + "/",
					"artsdata.tx", artsData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <请求服务器更新文章数据>.<br/>
	 */
	private void updateData() {

		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<Article> list = new ArrayList<Article>();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("modularID", modularID
							+ ""));
					// direct -1 with lastID asks for a refresh; getHistory sends direct 1 with
					// firstID.
					params.add(new BasicNameValuePair("direct", "-1"));
					params.add(new BasicNameValuePair("lastID", lastID + ""));
					Logger.log("log", "modularID=" + modularID
							+ "&direct=-1&lastID=" + lastID);
					String url = "http://www.appserver.example"
							+ "/client/article/articleList.jsp";
					String httpResult = HttpUtil.doPost(
							ArticleNormalListActivity.this.context,url, params);
					// On a failed request, what 0 shows the network toast, and then an empty list
					// goes through the normal refresh path so the header and popup update.
					if (StrUtil.isHttpException(httpResult)) { // 请求异常
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = list;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					} else {
						// Both "[]" and the {"article":"none"} body leave the list empty, so the
						// handler shows "当前没有新文章".
						if (!"[]".equals(httpResult)
								&& !"{\"article\":\"none\"}".equals(httpResult)) {
							list = new Gson().fromJson(httpResult,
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
					// 请求异常
					Message msg = new Message();
					msg.obj = tempData;
					msg.what = LOCAL_NET_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}


	private void initTopBar() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			modName = intent.getStringExtra("ModName");
			position = intent.getIntExtra("position", 0);
		}
		// Read outside the bundle check, so with no extras modularID stays 0 and the cache lives
		// under /file/0/.
		modularID = intent.getLongExtra("modularID", 0);

		paerad = new PagerAdUtil();
		if (styleNo == 21) {
		}

		listview = (PushListView) findViewById(R.id.listview);
		mInflater = getLayoutInflater();
		pgview = new ArrayList<View>();
		pagerView = LayoutInflater.from(ArticleNormalListActivity.this).inflate(
				R.layout.layout_viewpaer, null);

		awesomePager = (ViewPager) pagerView.findViewById(R.id.image_slide_page);
		group = (ViewGroup) pagerView.findViewById(R.id.viewGroup);
		// 广告加载完成前先显示默认背景
		linear1 = (RelativeLayout) pagerView
				.findViewById(R.id.entranceActivity_bg);
		linear = (RelativeLayout) pagerView
				.findViewById(R.id.entranceActivity_bgId);
		// The default background stays visible until handler case 10 swaps it for the pager once
		// the ads are downloaded.
		linear1.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);

		// info must be set before this call; the header is added here, before initView attaches
		// the adapter.
		secADList();

		loader = new AsyncImageLoader();

		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle b = getIntent().getExtras();
		if (styleNo != 1
				&& (b == null || !"false".equals(b.getString("showBottom")))) {
			System.out
					.println("------------------------------------topbar---------------------------");
			topbar.showConfig(modName, true, false, false, false,
					styleNo); // 初始化顶部栏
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
			topbar.showConfig(modName, false, false, false, false, styleNo); // 初始化顶部栏
		}
		topbar.showButtonText("", "", "");
		dialogText = (TextView) findViewById(R.id.dialogText);

	}


	private void secADList() { // 广告栏

		secADList = new ArrayList<EnterpriseAD>();
		secADList = info.getSecADList();
		if (secADList != null && secADList.size() > 0) {

			// Each ad is inflated, and its bitmap downloaded, on this worker thread; only after
			// the loop does message 10 hand pgview to the UI thread.
			new Thread(new Runnable() {
				public void run() {
					for (int i = 0; i < secADList.size(); i++) {
						String path = secADList.get(i).getImgPath();
						// The image path is trimmed with StrUtil.cutLastlyComma before it is
						// appended to the server base.
						path = StrUtil.cutLastlyComma(path);
						topView3 = (ImageView) mInflater.inflate(R.layout.layout1,
								null);
						// -----------------------------------------------------//
						Bitmap bitmap = FileUtil
								.getBitmapFromUrl("http://www.appserver.example"
										+ path);
						topView3.setImageBitmap(bitmap);
						topView3.invalidate();
						System.out.println("http://www.appserver.example" + path);
						pgview.add(topView3);
					}
					handler.sendEmptyMessage(10);
				}
			}).start();
		}

		// The header is added even when there are no ads, so the default background row is always
		// present.
		listview.addHeaderView(pagerView);

	}
	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so the carousel thread sees it through the volatile field and
		// stops looping.
		destroyed = true;
		bottombar.unregisterIntentReceivers(); // 注销广播
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message is cast here, so whats 0, 10 and CLOSE_POPUP just carry a null obj.
			ArrayList<Article> newData = (ArrayList<Article>) msg.obj;
			switch (msg.what) {
			case LOCAL_NET_MSG: // 刷新数据返回
				isHttpRunning = false;
				if (newData != null && newData.size() > 0) {

					if (msg.arg1 != 1) { // 不是手动刷新

					}
					lastID = newData.get(0).getID();
					// 用网络查询到的新数据替换数据列表
					mydata.clear();
					mydata.addAll(0, newData);
					firstID = mydata.get(mydata.size() - 1).getID();
					saveArtsData(mydata);
				} else {
					// A null or empty result shows "当前没有新文章" for 3000 ms, then posts CLOSE_POPUP
					// to hide it.
					if (msg.arg1 != 1) { // 不是手动刷新
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新文章");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000l);
					}
				}
				// After any refresh every loaded article is shown, and initListBottom adds or
				// restores the footer when there are at least 20.
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();
				initListBottom();
				if (msg.arg1 == 1) { // 手动刷新
					listview.onRefreshComplete(true,0);
				} else {
					listview.onRefreshComplete(false, mydata.size());
				}
				break;
			case HISTORY_MSG: // 点击查看更多时
				isHttpRunning = false;
				// History is appended, and firstID moves to the last item of the new batch so the
				// next click continues from there.
				if (newData != null && newData.size() > 0) {
					if (mydata == null) {
						mydata = new ArrayList<Article>();
					}
					int size = newData.size();
					firstID = newData.get(size - 1).getID();
					mydata.addAll(newData);
				}
				seeMore_progressBar.setVisibility(View.GONE);
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();
				// An empty batch means no older articles, so the footer text is hidden; otherwise
				// the label returns from "加载中.." to "查看更多".
				if (newData != null && newData.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else {
					if (newData != null && newData.size() >= 0) {
						loadView.setText("查看更多");
					}
				}
				break;
			case 0: // 网络故障情况
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				// Header state 3 is set only when nothing is shown; cached articles stay visible
				// after a failure.
				if (mydata == null || mydata.size() == 0) {
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;

			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			case 10:
				// The dot views returned here set imageViews.length, the wrap bound whatOption
				// uses, so they must exist before the carousel thread starts.
				imageViews = PagerAdUtil.amllad(context, pgview, group);// 放小点的
				linear1.setVisibility(View.VISIBLE);
				linear.setVisibility(View.GONE);
				aweAdapter = new AwePagerAdapter(pgview);
				awesomePager.setAdapter(aweAdapter);
				awesomePager.setOnPageChangeListener(paerad);
				// Pressing or dragging pauses auto-advance, and lifting the finger resumes it.
				// Returning false lets the pager still handle the swipe.
				awesomePager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE: // 手指移动
							isContinue = false;
							break;
						case MotionEvent.ACTION_UP: // 手指松开
							isContinue = true;
							break;
						default:
							isContinue = true;
							break;

						}
						return false;
					}
				});
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (!destroyed) {
							if (isContinue) {
								// The current index is sent first and then advanced, so with three
								// ads the pages go 0, 1, 2, 0, each 5 seconds apart.
								viewHandler
										.sendEmptyMessage(what.get());
									whatOption();
							}
						}
					}
				}).start();
				break;
			}
		}
	};
	private ViewPager awesomePager;
	ImageView topView3;
	View pagerView;
	PagerAdUtil paerad;

	/**
	 * 指示器的设置
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, where setCurrentItem must be called; msg.what carries the
			// page index, not a message type.
			awesomePager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * 切换到下一张广告，到末尾后回到第一张，然后等待5秒
	 */
	private void whatOption() {
		what.incrementAndGet();
		// With three dots, what goes 1, 2, then 3, which exceeds 2 and resets to 0.
		if (what.get() > imageViews.length - 1) {
			what.set(0);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Null until the first initFooter call, which happens only once mydata holds rowNum articles.
	 */
	private LinearLayout loadingLayout;

	/**
	 * <查看更多底部>.<br/>
	 */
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
				// When getCount() reports 20 of 50 cached articles, count becomes 40. At 40, since
				// 60 exceeds 50, count jumps to 50. Once getCount() equals the list size, history
				// is fetched from the server.
				if (adapter.getCount() + rowNum <= mydata.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else {
					if (adapter.getCount() == mydata.size()) {
						// isHttpRunning blocks repeated clicks until either handler case clears
						// it.
						if (!isHttpRunning) { // 当正在从服务器请求数据时 不能再次请求
							isHttpRunning = true;
							seeMore_progressBar.setVisibility(View.VISIBLE);
							loadView.setText("加载中..");
							// 访问服务器获取历史
							new Thread(new Runnable() {
								public void run() {
									getHistory();
								}
							}).start();
						}
					} else { // 本地数据继续显示
						adapter.count = mydata.size();
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

	private void getHistory() {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<Article> newData = null;
				try {
					newData = new ArrayList<Article>();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("modularID", modularID
							+ ""));
					// lastID carries firstID here, so the server is asked for articles after the
					// current tail.
					params.add(new BasicNameValuePair("direct", "1"));
					params.add(new BasicNameValuePair("lastID", firstID + ""));
					String url = "http://www.appserver.example"
							+ "/client/article/articleList.jsp";
					String httpResult = HttpUtil.doPost(
							ArticleNormalListActivity.this.context,url, params);
					if (StrUtil.isHttpException(httpResult)) { // 网络异常
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = newData;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					} else {
						// Only "[]" is treated as empty here; any other body is parsed as an
						// article array.
						if (!"[]".equals(httpResult)) {
							newData = new Gson().fromJson(httpResult,
									new TypeToken<ArrayList<Article>>() {
									}.getType());
						}
						Message msg = new Message();
						msg.obj = newData;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The failure path sends an empty list, so the handler hides the footer text
					// as if no history remained.
					tempData = new ArrayList<Article>();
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
}
