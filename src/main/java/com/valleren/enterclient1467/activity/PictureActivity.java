/*
 * Shows a module's pictures as a pull-to-refresh list of two-picture rows, with a rotating ad
 * pager above it and, for style 10, a two-image header. onCreate reads the app config, then
 * initTopBar reads the intent extras, finds the views and starts loading ad bitmaps, and initView
 * fills the list from a cache file keyed by modularID. updateData posts the modularID on a worker
 * thread and hands the parsed pictures to handler, which saves them to that cache, regroups them
 * with formatList and rebuilds the adapter. Once the ads load, handler starts a thread that steps
 * the pager every 5 s through viewHandler until onDestroy sets destroyed.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.AwePagerAdapter;
import com.valleren.enterclient1467.adapter.PictureAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Pictures;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片配置
 */
public class PictureActivity extends Activity {
	private static final int LOCAL_NET_MSG = 1000;
	private static final int CLOSE_POPUP = 1009;
	private LinearLayout loadingLayout;// 下载更多时父布局 添加到listview的底部
	private ProgressBar seeMore_progressBar;// 查看更多进度条
	private TextView loadView;// 显示查看更多
	private PushListView listview;
	private PictureAdapter adapter;
	private com.valleren.enterclient1467.model.Module md;
	private Context context;
	private int position;
	private EnterpriseBaseInfo info;
	private ArrayList<EnterpriseAD> secADList;
	private TopBar topbar;
	private TextView dialogText;
	private BottomBar bottombar;
	private EnterApplication config;
	private AsyncImageLoader loader;
	private int styleNo;
	private String modName;
	private ArrayList<Pictures> mydata;
	/**
	 * Built in initView as <files dir>/file/<modularID>/picture.tx, and saveProsData writes the
	 * same path, so a later visit to the same module reads back the last saved list. Being static,
	 * it is shared by every instance of this activity.
	 */
	private static String PRO_CACHE_PATH = "";
	/**
	 * Row count above which the "see more" footer is added, and the number of rows each footer
	 * click adds to the adapter's count.
	 */
	private int rowNum = 4;
	// 定义布局加载器
	private LayoutInflater mInflater;
	// page往右滑动的view
	private List<View> pgview;
	private RelativeLayout linear1, linear;
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ArrayList<Pictures> temp = (ArrayList<Pictures>) msg.obj;
			switch (msg.what) {
			// Result of updateData, possibly empty, or null when the request failed. A failure
			// leaves the list shown; otherwise the list is rebuilt from it. The refresh header is
			// always completed.
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				if (temp == null) {
					listview.onRefreshComplete(false, listData.size());
					break;
				}
			
				if (temp != null && temp.size() > 0) {
					// updateData never sets arg1, so every one of its results takes this branch
					// and shows the popup, which a CLOSE_POPUP message hides 3 s later.
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("更新成功");
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
					// Only a non-empty result is written to the cache; an empty one leaves the
					// saved file as it was, though the list shown below is still rebuilt empty.
					saveProsData(temp);
				} else {
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新的产品");
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
				}

				listData = formatList(temp, styleNo);

				// If a fetch shrinks the list to rowNum rows or fewer, an existing footer is
				// removed and nulled so a later larger fetch inflates a fresh one.
				if (listData.size() > rowNum) {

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
				// A new adapter is built for each result, so any count raised by footer clicks on
				// the old adapter is dropped.
				adapter = new PictureAdapter(context, listData, rowNum,
						modName, styleNo);
				listview.setAdater(adapter, PRO_CACHE_PATH);
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true, 0);
				} else {
					listview.onRefreshComplete(false, listData.size());
				}
				// The style 10 header pictures come from listData, so they are set again after it
				// is rebuilt.
				if (styleNo == 10) {
					HeatImage();
				}
				break;
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				// Header state 3 is set only when nothing was cached at start; with cached
				// pictures the list is left as it is.
				if (mydata == null || mydata.size() == 0) {
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;
			case 10:
				// 显示图片的配置
				imageViews = PagerAdUtil.amllad(context, pgview, group);
				linear1.setVisibility(View.VISIBLE);
				linear.setVisibility(View.GONE);
				aweAdapter = new AwePagerAdapter(pgview);
				awesomePager.setAdapter(aweAdapter);
				// 绑定一个监听器
				awesomePager.setOnPageChangeListener(paerad);
				// 触摸时暂停自动轮播，松开后继续
				awesomePager.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							isContinue = false;
							break;
						case MotionEvent.ACTION_MOVE:
							isContinue = false;
							break;
						case MotionEvent.ACTION_UP:
							isContinue = true;
							break;
						default:
							isContinue = true;
							break;
						}
						// Returning false leaves the event to the ViewPager, so manual swiping
						// still works while rotation is paused.
						return false;
					}
				});

				// Auto-rotation thread. It posts the current index to viewHandler and advances it,
				// but only while isContinue is true, until the activity is destroyed.
				new Thread(new Runnable() {

					@Override
					public void run() {
						while (!destroyed) {
							if (isContinue) {
								// Sends the index as the message's what for viewHandler, then
								// whatOption advances it and sleeps; with 3 ads the pager shows 0,
								// 1, 2, 0 and so on.
								viewHandler.sendEmptyMessage(what.get());
								whatOption();
							}
						}

					}
				}).start();
				break;

			default:
				break;
			}
		}
	};
	private AwePagerAdapter aweAdapter;
	private ViewPager awesomePager;
	private ImageView[] imageViews;

	/**
	 * Advances the auto-rotation index and sleeps 5 s between slides. Once the index passes the
	 * last view it wraps to the first.
	 */
	private void whatOption() {
		what.incrementAndGet();
		// With 3 views, index 2 becomes 3, which is above 2, so it is reset to 0.
		if (what.get() > (imageViews.length - 1)) {
			what.set(0);
			

		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	private boolean isContinue = true;
	/**
	 * Set only in onDestroy; volatile so the rotation thread's loop sees the change and ends.
	 */
	private volatile boolean destroyed;

	/**
	 * Pager index read by the rotation thread and advanced by whatOption on that same thread.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * Created on the main thread, so setCurrentItem runs there although its messages come from the
	 * rotation thread.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			awesomePager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};
	PagerAdUtil paerad = new PagerAdUtil();

	/**
	 * 添加底部查看更多视图
	 * */
	private void initFooter() {
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If getCount() returns 4 with 10 rows, 4 + 4 = 8 is below 10 and count becomes 8;
				// from 8, 12 is not below 10, so count becomes 10 and the footer is removed.
				if (adapter.getCount() + rowNum < listData.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else {
					adapter.count = listData.size();
					adapter.notifyDataSetChanged();
					if (loadingLayout != null) {
						listview.removeFooterView(loadingLayout);
						loadingLayout = null;

					}

				}
			}
		};
		loadingLayout.setOnClickListener(listener);
	}

	private ArrayList<ArrayList<Pictures>> listData;
	private long modularID = 0;
	private boolean isHttpRunning = false;// 判断是不是已经在从网络获取数据
	View pagerView;

	/**
	 * 数据列表重组
	 */
	public ArrayList<ArrayList<Pictures>> formatList(ArrayList<Pictures> list,
			int styleNo) {
		// Groups pictures in order into rows of two, with an odd last picture in a row of its own:
		// 5 pictures give rows of 2, 2 and 1, and null or empty input gives an empty list.
		ArrayList<ArrayList<Pictures>> frList = new ArrayList<ArrayList<Pictures>>();
		ArrayList<Pictures> row = new ArrayList<Pictures>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				row.add(list.get(i));
				if (row.size() == 2) {
					frList.add(row);
					row = new ArrayList<Pictures>();
				}
			}

		}
		if (row.size() > 0)
			frList.add(row);
		return frList;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_layout);
		context = this;
		config = EnterApplication.getInstance();
		info = config.getMainData();
		// Parsed before init because the bars and headers branch on it; a non-numeric value throws
		// NumberFormatException here.
		styleNo = Integer.parseInt(config.getStyleNo());
		loader = new AsyncImageLoader(context);
		init();
	}

	/*
	 * 初始化
	 */
	private void init() {
		// Must run first: it reads modularID and finds listview and the headers that initView and
		// the footer code use.
		initTopBar();
		Bundle bundle = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (bundle == null) {
			initBottomBar();
		} else {
			System.out.println("bundle is not null");
			String bottom = bundle.getString("showBottom");
			System.out.println("bottom is" + bottom);
			// Only the exact string "false" hides the bottom bar; a missing extra shows it.
			if (!"false".equals(bottom)) {
				initBottomBar();
			} else {
				bottombar.setVisibility(View.GONE);
			}
		}
		initView();
		// At start the footer is added once the cached list has at least rowNum rows.
		if (listData.size() >= rowNum) {
			if (loadingLayout == null) {
				initFooter();
				listview.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
		if (styleNo == 10) {
			HeatImage();
		}
	}

	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo, 6);

	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initView() {

		PRO_CACHE_PATH = getFilesDir().getPath() + "/file/" + modularID
				+ "/picture.tx";
		// A null result from FileUtil.getFile is treated as an empty list.
		mydata = (ArrayList<Pictures>) FileUtil.getFile(PRO_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<Pictures>();
		}
		listData = formatList(mydata, styleNo);
		adapter = new PictureAdapter(this, listData, rowNum, modName, styleNo);
		listview.setAdater(adapter, PRO_CACHE_PATH);
		adapter.notifyDataSetChanged();

		listview.setonRefreshListener(new PushListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// updateData starts its own worker thread, so this outer thread only launches it.
				new Thread() {
					public void run() {
						updateData();
					}
				}.start();
			}
		});
		// With nothing cached, the header goes to state 2 and a fetch starts at once without
		// waiting for a pull.
		if (mydata == null || mydata.size() == 0) {
			listview.state = 2;
			listview.changeHeaderViewByState();
			updateData();
		}

	}

	private void HeatImage() {
		// Style 10 header shows the first picture of row 0 and the second picture of row 1, when row 1 has it.
		if (listData.size() > 0) {
			ArrayList<Pictures> listOne = listData.get(0);
			
			FileUtil.setImage(image,
					"http://www.picserver.example"
							+ (listOne.get(0).getPhotoUrl()),
					loader, R.drawable.logo1);
		}
		if (listData.size() > 1 && listData.get(1).size() > 1) {
			ArrayList<Pictures> listTwo = listData.get(1);
			
			FileUtil.setImage(image1,
					"http://www.picserver.example"
							+ (listTwo.get(1).getPhotoUrl()),
					loader, R.drawable.logo1);
		}
	}

	private void saveProsData(ArrayList<Pictures> tempData) {
		try {
			// Writes into the directory initView reads from, making this list the cache for the
			// current modularID; a failure is only printed.
			FileUtil.saveFile(getFilesDir().getPath() + "/file/" + modularID
					+ "/", "picture.tx", tempData);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private ArrayList<Pictures> tempData;

	private void updateData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<Pictures> result = new ArrayList<Pictures>();
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					Logger.log("log", "modularID=" + modularID);
					// modularID is the only form field; the response is read as a JSON array with
					// each element turned into one Pictures.
					param.add(new BasicNameValuePair("modularID", ""
							+ modularID));
					String jsonStr = HttpUtil.doPost(context,
							"http://www.picserver.example/client/photo/albumList.jsp",
							param);
					if (StrUtil.isHttpException(jsonStr)) {
						// The failure toast is followed by no result (null) so that the refresh
						// header is still completed and the list kept.
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = null;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					} else {
						JSONArray jsonArray = new JSONArray(jsonStr);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							Pictures pres = new Pictures(json);
							result.add(pres);
						}
						Message msg = new Message();
						msg.obj = result;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("eeeee=" + e.toString());
					handler.sendEmptyMessage(0);
					Message msg = new Message();
					// tempData is never assigned in this class, so null is sent: a failure.
					msg.obj = tempData;
					msg.what = LOCAL_NET_MSG;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	private ViewGroup group;
	ImageView topView3;
	ImageView image;
	ImageView image1;
	View imageView;
	View imageView2;

	/*
	 * 初始化Topbar
	 */
	private void initTopBar() {
		modName = getIntent().getStringExtra("ModName");
		position = getIntent().getIntExtra("position", 0);
		modularID = getIntent().getLongExtra("modularID", 0);
		// Picks the module by the "position" extra, which defaults to 0.
		md = config.getMainData()
				.getModularList().get(position);
		listview = (PushListView) findViewById(R.id.listview);
		mInflater = getLayoutInflater();
		pgview = new ArrayList<View>();
		LayoutInflater inflater_p = LayoutInflater.from(this);
		pagerView = inflater_p.inflate(R.layout.layout_viewpaer, null);
		awesomePager = (ViewPager) (pagerView.findViewById(R.id.image_slide_page));
		group = (ViewGroup) (pagerView.findViewById(R.id.viewGroup));
		// The pager header starts with linear shown and linear1 hidden; handler message 10 swaps
		// them once the ads have loaded.
		linear1 = (RelativeLayout) (pagerView
				.findViewById(R.id.entranceActivity_bg));
		linear = (RelativeLayout) (pagerView
				.findViewById(R.id.entranceActivity_bgId));
		linear1.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
		secADList();
		// The ad pager header was just added in secADList, so this style 10 header sits below it.
		if (styleNo == 10) {
			LayoutInflater inflater = LayoutInflater.from(this);
			imageView2 = inflater.inflate(R.layout.layout_header_image2, null);
			image = (ImageView) imageView2.findViewById(R.id.image);
			image1 = (ImageView) imageView2.findViewById(R.id.image1);
			listview.addHeaderView(imageView2);
		}
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = getIntent().getExtras();
		// The back button appears only when styleNo is not 1 and showBottom is not "false";
		// TopListener then finishes the activity on its click.
		if (styleNo == 1 || (bundle != null && "false".equals(bundle.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopListener());
		}

		dialogText = (TextView) findViewById(R.id.dialogText);
	}

	/**
	 * 顶部监听
	 */
	private class TopListener implements TopBar.TopBarListener {
		@Override
		public void onButton1Click(View v) {
			PictureActivity.this.finish();
		}

		@Override
		public void onButton2Click(View v) {
		}

		@Override
		public void onButton3Click(View v) {

		}
	}

	/***
	 * ad二级图片轮播
	 ***/
	private void secADList() {
		secADList = new ArrayList<EnterpriseAD>();
		secADList = info.getSecADList();
		// With no ads, no thread starts and message 10 is never sent, so linear stays visible and
		// no rotation runs.
		if (secADList != null && secADList.size() > 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Bitmaps are fetched one by one on this worker thread, and message 10 is sent
					// only after the loop, so the main thread sees the full pgview.
					for (int i = 0; i < secADList.size(); i++) {
						String path = StrUtil.cutLastlyComma(secADList.get(i)
								.getImgPath());
						topView3 = (ImageView) mInflater.inflate(
								R.layout.layout1, null);
						Bitmap bitMap = FileUtil.getBitmapFromUrl("http://www.picserver.example"
								+ path);
						topView3.setImageBitmap(bitMap);
						topView3.invalidate();
						System.out.println("http://www.picserver.example" + path);
						pgview.add(topView3);
					}
					handler.sendEmptyMessage(10);
				}
			}).start();

		}
		// The pager header is added whether or not any ads exist.
		listview.addHeaderView(pagerView);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
