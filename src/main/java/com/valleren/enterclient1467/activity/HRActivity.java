/*
 * Shows one module's recruitment list. Jobs cached in a per-module file are read first and shown
 * through a JobAdapter, which reveals rowNum rows at a time. Pull-to-refresh, or an empty cache at
 * start, runs updateData on a worker thread, and the newest jobs come back through the handler.
 * The footer click first reveals cached rows and calls getHistory for older jobs only once every
 * cached row is visible. All merging into mydata, the lastID/firstID updates, cache rewrites and
 * footer changes happen in the handler on the main thread.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.JobAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Job;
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

/*********************************************************************************
 * <br>
 * <br>
 * 类描述:招聘信息显示列表
 * 
 ********************************************************************************/

public class HRActivity extends Activity {
	private Context context;// 上下文
	/**
	 * Message codes for the handler; it also uses code 0 for a network failure.
	 */
	private static final int CLOSE_POPUP = 1009;// 弹框消失
	private static final int LOCAL_NET_MSG = 1000;// 网络更新标志
	private static final int HISTORY_MSG = 1002;// 历史更新标志
	private EnterApplication config;
	private ArrayList<Job> mydata;// 该模块的数据
	private PushListView listview;// 加载列表
	private LinearLayout loadingLayout;
	/**
	 * Page size: the number of rows revealed initially, after a refresh, and per footer click.
	 */
	private int rowNum = 20;// 列表要显示的条数
	private JobAdapter adapter;// 数据适配器
	private TextView dialogText;// 提示对话框
	/**
	 * Built in initView from the module ID, and also handed to the list view.
	 */
	private static String JOBS_CACHE_PATH = "";// 文件存储路径
	private ProgressBar seeMore_progressBar;// 加载进度条
	private TextView loadView;// 加载更多显示的TextView
	/**
	 * Stops the footer from starting a second history request; it is set on click and cleared by
	 * the handler.
	 */
	private boolean isHttpRunning = false;// 标记网络是否运行
	private long modularID = 0;
	private String modName;// 模块名字
	private int position;// 模块在那一个位置
	/**
	 * ID of mydata's first element, which is the newest because refreshed jobs are prepended; it
	 * is sent with refresh requests.
	 */
	private long lastID = 0;// 列表所显示的最新ID
	/**
	 * ID of mydata's last element, which is the oldest; it is sent with history requests.
	 */
	private long firstID = 0;// 列表显示的最早ID
	/**
	 * Taken from the application's module list at the index passed in the "position" extra.
	 */
	private com.valleren.enterclient1467.model.Module md;// 当前模板模块的对象
	private ArrayList<Job> tempData;// 临时变量
	private int styleNo;// 风格号
	private BottomBar bottombar;// 底导航栏
	private TopBar topbar;// 头导航栏
	private AsyncImageLoader loader;// 图片加载类

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		config = EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.hr_layout);

		// Must run before init, because it sets md and listview, which initView dereferences.
		initTopBar();
		Bundle bundle = getIntent().getExtras();
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		// The bottom bar is shown unless the extras carry showBottom "false"; missing extras or
		// any other value show it.
		if (bundle == null) {
			initBottomBar();
		} else {
			String value = bundle.getString("showBottom");
			if (!"false".equals(value)) {
				initBottomBar();
			} else {
				bottombar.setVisibility(View.GONE);
			}
		}

		init();
	}

	/** 对界面配置进行初始化 */
	private void init() {
		initView();
		// The footer is added only when the cache holds at least one page. For example, 25 cached
		// jobs with rowNum 20 get a footer, while 12 do not.
		if (mydata.size() >= rowNum) {
			if (null == loadingLayout) {
				initFooter();
				listview.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 初始化底导航 */
	private void initBottomBar() {
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo, 13);
	}

	/** 读取本地缓存并初始化列表 */
	private void initView() {
		// Uses the same directory and file name as saveJobsData, so what the handler saves is what
		// the next launch reads.
		JOBS_CACHE_PATH = context.getFilesDir().getPath() + "/file/"
				+ md.getID() + "/" + "jobsdata.tx";

		// A null result, as when no cache file exists, becomes an empty list so later size checks
		// work.
		mydata = (ArrayList<Job>) FileUtil.getFile(JOBS_CACHE_PATH);
		if (null == mydata) {
			mydata = new ArrayList<Job>();
		}

		adapter = new JobAdapter(this, mydata, rowNum);
		listview.setAdater(adapter, JOBS_CACHE_PATH);// 设置适配器
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			public void onRefresh() {
				// updateData starts its own worker thread, so this outer thread only hands off the
				// request.
				new Thread() {
					public void run() {
						updateData();
					}
				}.start();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks on header rows are ignored. With one header, position 3 maps to mydata
				// index 2.
				if (position >= listview.getHeaderViewsCount()) {
					Intent intent = new Intent(context,
							DetailArticleActivity.class);
					intent.putExtra("ModName", modName);// 模块名字
					intent.putExtra("Type", "jobs");// 模块类型
					int index = position - listview.getHeaderViewsCount();
					intent.putExtra("id", mydata.get(index).getID());// 发送所点的项ID
					startActivity(intent);
				}
			}
		});

		// With an empty cache, the header is put in state 2 and a fetch starts immediately.
		if (mydata == null || mydata.size() == 0) {
			listview.state = 2;
			listview.changeHeaderViewByState();
			updateData();
		}
		// Seeds the two IDs from the cached list so the first requests continue from it.
		if (mydata.size() > 0) {
			lastID = mydata.get(0).getID();
			firstID = mydata.get(mydata.size() - 1).getID();
		}
	}

	/*********************************************************************************
	 * <br>
	 * <br>
	 * 方法描述:把网络请求的数据保存到本地 参数:list(网络数据) 返回:void
	 * 
	 ********************************************************************************/
	private void saveJobsData(ArrayList<Job> list) {
		// The whole list is rewritten each time. A failure is only logged, so the UI keeps the
		// in-memory data.
		try {
			FileUtil.saveFile(context.getFilesDir().getPath() + "/file/"
					+ md.getID() + "/", "jobsdata.tx", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread, so every handleMessage call, and every change to mydata, runs
	 * there; worker threads only post messages.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Cast for every code; for 0 and CLOSE_POPUP the object is unused.
			ArrayList<Job> tempJobs = (ArrayList<Job>) msg.obj;
			switch (msg.what) {
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				if (tempJobs != null && tempJobs.size() > 0) {

					// Messages built with new Message() leave arg1 at 0, so the shown senders
					// always take this popup path.
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("您有" + tempJobs.size() + "条更新");
						// The popup hides itself three seconds later through CLOSE_POPUP.
						postDelayed(new Runnable() {
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
					// New jobs go in front. With mydata IDs 50..31 and a batch 55..51, lastID
					// becomes 55, the list becomes 55..31, and firstID stays 31.
					lastID = tempJobs.get(0).getID();
					mydata.addAll(0, tempJobs);
					firstID = mydata.get(mydata.size() - 1).getID();
					saveJobsData(mydata);
				} else {
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新的招聘信息");
						postDelayed(new Runnable() {
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
				}

				// Keeps the footer in step with the data. It is removed and nulled below one page,
				// so a later pass re-inflates it.
				if (mydata.size() >= rowNum) {
					if (null == loadingLayout) {
						initFooter();
						listview.addFooterView(loadingLayout);
					} else {
						loadView.setText("查看更多");
						loadView.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != loadingLayout) {
						listview.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
				// A refresh resets the visible rows to one page: 35 jobs show 20, and 8 jobs show
				// 8.
				adapter.count = mydata.size() > rowNum ? rowNum : mydata.size();
				adapter.notifyDataSetChanged();
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, mydata.size());
				}
				break;

			// Older jobs are appended, so firstID moves to the oldest job of the batch.
			case HISTORY_MSG:
				isHttpRunning = false;
				if (tempJobs != null && tempJobs.size() > 0) {

					if (mydata == null) {
						mydata = new ArrayList<Job>();
					}
					firstID = tempJobs.get(tempJobs.size() - 1).getID();
					mydata.addAll(tempJobs);
				}
				seeMore_progressBar.setVisibility(View.GONE);
				// Every loaded row is shown after a history load.
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();

				// An empty batch hides the "see more" text, meaning nothing older came back.
				if (tempJobs != null && tempJobs.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else {
					if (tempJobs != null && tempJobs.size() >= 0) {
						loadView.setText("查看更多");
					}
				}
				break;

			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				// State 3 is set only when there is nothing at all to show.
				if (mydata == null || mydata.size() == 0) {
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

	/*********************************************************************************
	 * <br>
	 * <br>
	 * 方法描述:网络请求更新数据
	 * 
	 ********************************************************************************/
	private void updateData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<Job> tempLocal = null;
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("modularID", modularID + ""));
					// Refresh requests send direct -1 with lastID; getHistory sends direct 1 with
					// firstID.
					list.add(new BasicNameValuePair("direct", "-1"));
					list.add(new BasicNameValuePair("lastID", lastID + ""));
					String result = HttpUtil
							.doPost(
									context,
									"http://www.vendor.example/client/enterManage/recruitments.jsp",
									list);
					// On an HTTP error, the failure toast is posted and so is an empty
					// LOCAL_NET_MSG. That message clears isHttpRunning and completes the refresh.
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						tempLocal = new ArrayList<Job>();
						msg.obj = tempLocal;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					} else {

						Gson gson = new Gson();
						// The TypeToken keeps the generic element type, so Gson builds Job objects
						// rather than maps.
						java.lang.reflect.Type type = new TypeToken<ArrayList<Job>>() {
						}.getType();
						tempLocal = gson.fromJson(result, type);

						Message msg = new Message();
						msg.obj = tempLocal;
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

	/** 对顶导航初始化 */
	private void initTopBar() {
		modName = getIntent().getStringExtra("ModName");
		position = getIntent().getIntExtra("position", 0);
		modularID = getIntent().getLongExtra("modularID", 0);
		md = config.getMainData().getModularList().get(position);
		listview = (PushListView) findViewById(R.id.listview);
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle extras = this.getIntent().getExtras();
		// Style 1, or a hidden bottom bar, gets no back button; otherwise button 1 finishes the
		// activity.
		if (styleNo == 1
				|| ((extras != null && "false"
						.equals(extras.getString("showBottom"))))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
			System.out.println("styleNo:" + styleNo);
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
		// Three cases. Say 45 jobs are loaded: at count 20 it grows to 40; at count 40, where
		// 40+20 is more than 45, it jumps to 45; at count 45, which equals the list size, older
		// jobs are requested if none is pending.
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (adapter.getCount() + rowNum <= mydata.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
					return;
				}
				if (adapter.getCount() == mydata.size()) {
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

	/** 加载更多数据 */
	private void getHistory() {
		// Runs on its own thread even though the footer click already started one.
		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<Job> tempLocal = null;
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("modularID", modularID + ""));
					list.add(new BasicNameValuePair("direct", "1"));
					list.add(new BasicNameValuePair("lastID", firstID + ""));
					String result = HttpUtil
							.doPost(
									context,
									"http://www.vendor.example/client/enterManage/recruitments.jsp",
									list);

					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						tempLocal = new ArrayList<Job>();
						msg.obj = tempLocal;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					} else {
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<ArrayList<Job>>() {
						}.getType();
						tempLocal = gson.fromJson(result, type);

						Message msg = new Message();
						msg.obj = tempLocal;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On failure an empty list is posted, so the handler hides the progress bar,
					// clears the flag and hides the "see more" text.
					tempData = new ArrayList<Job>();
					Message msg = new Message();
					msg.obj = tempData;
					msg.what = HISTORY_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// bottombar is looked up in onCreate even when hidden, so a reference exists here.
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
}
