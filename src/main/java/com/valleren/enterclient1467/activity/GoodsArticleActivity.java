/*
 * Shows one product category as a pull-to-refresh list of two-product rows, with an ad carousel in
 * the list header. initTopBar reads the intent extras and finds the list view, so it must run
 * before initView, which shows the product list cached for catacode before any network call.
 * updateData posts modularID and catacode on a worker thread and passes the parsed list, or null,
 * to handler as LOCAL_NET_MSG. handler then saves non-empty results to the same cache file,
 * rebuilds the adapter and adds or removes the "see more" footer. Ad images are downloaded on
 * another thread, and message 10 binds them to the ViewPager and starts a loop that turns the page
 * every five seconds through viewHandler until onDestroy sets destroyed.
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
import com.valleren.enterclient1467.adapter.GoodsArticleAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Product;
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

public class GoodsArticleActivity extends Activity {
	private int position;
	private String catacode;
	private String modularID;
	private EnterpriseBaseInfo info;
	private EnterApplication config;
	private ArrayList<Product> mydata;
	private ArrayList<ArrayList<Product>> listData;
	private com.valleren.enterclient1467.model.Module md;
	private Context context;
	private PushListView listview;
	/**
	 * Set in initView to <filesDir>/file/<catacode>/prodata<catacode>.tx, so catacode "A1" gives
	 * .../file/A1/prodataA1.tx, and a null catacode becomes the text null in the path. It is
	 * static, so every instance shares the last value written.
	 */
	private static String PRO_CACHE_PATH = "";
	private TopBar topbar;
	private BottomBar bottombar;
	private String modName;
	/**
	 * Rows, not products: each row holds up to two products, so four rows show up to eight. It is
	 * both the footer threshold and the step each "see more" click adds.
	 */
	private int rowNum = 4;
	private final static int LOCAL_NET_MSG = 1000;
	private static final int CLOSE_POPUP = 1009;
	private GoodsArticleAdapter adapter;
	private boolean isHttpRunning = false;
	private TextView dialogText; 
	private int styleNo;
//------------------广告数据
	View pagerView;
	PagerAdUtil paerad = new PagerAdUtil();
	private ViewGroup group;
	/**
	 * Cleared while the pager is touched and set again on release; the rotation loop posts page
	 * changes only while it is true.
	 */
	private boolean isContinue = true;
	private ViewPager awesomePager;
	private ImageView[] imageViews;
	private List<View> pgview;
	private AwePagerAdapter aweAdapter;
	private RelativeLayout linear1, linear;
	private ArrayList<EnterpriseAD> secADList;	
	/**
	 * Current carousel page, shared by the rotation thread (which advances it) and viewHandler
	 * (which receives it as msg.what).
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Volatile so rotation threads see the write made in onDestroy on the UI thread.
	 */
	private volatile boolean destroyed;
	ImageView image, image1;
	View imageView,imageView2;
	ImageView topView3;
	private LayoutInflater mInflater;
	private AsyncImageLoader loader;
	//-------------上拉刷新
	private LinearLayout loadingLayout;
	private ProgressBar seeMore_progressBar;
	private TextView loadView;
	private ArrayList<Product> tempData;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = GoodsArticleActivity.this;
		config = EnterApplication.getInstance();
		info = config.getMainData();
		try {
			// Falls back to style 2 when the style number is missing or not numeric; styleNo must be
			// set before init(), because the top bar, bottom bar and adapter all read it.
			styleNo = Integer.parseInt(config.getStyleNo());
		} catch (Exception e) {
			styleNo = 2;
		}
		// Must come before init(), because every step of init looks up views in this layout.
		setContentView(R.layout.product_layout);
		init();
	}

	/**
	 * 初始化资源数据
	 */
	private void init() {
		// Runs first because it sets catacode, modName and listview, which initView and the cache
		// path depend on.
		initTopBar();

		Bundle extras = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// The bottom bar is hidden only when the extra showBottom is exactly "false"; missing
		// extras or any other value show it. initTopBar applies the same test to decide on the
		// back button.
		if (extras == null) {
			initBottomBar();
		} else {
			if (!"false".equals(extras.getString("showBottom"))) {
				initBottomBar();
			} else {
				bottombar.setVisibility(View.GONE);
			}
		}
		initView();
		// listData here holds only the cached rows, so the footer reflects the cache until the
		// first server result arrives.
		if (listData.size() >= rowNum) {
			if (loadingLayout == null) {
				initFooter();
				listview.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Groups products in pairs in list order, whatever styleNo is; five products give
	 * [[p0,p1],[p2,p3],[p4]], and a null or empty list gives an empty result.
	 */
	public ArrayList<ArrayList<Product>> formatList(ArrayList<Product> mlist,
			int styleNo) {
		ArrayList<ArrayList<Product>> all = new ArrayList<ArrayList<Product>>();
		ArrayList<Product> list = new ArrayList<Product>();
		if (null != mlist) {
			for (int i = 0; i < mlist.size(); i++) {

				list.add(mlist.get(i));
				if (list.size() == 2) {
					all.add(list);
					// A new row list is started after each pair, so rows already added to all are
					// not changed later.
					list = new ArrayList<Product>();
				}
			}
		}
		// Keeps the last product of an odd count as a one-item row.
		if (list.size() > 0) {
			all.add(list);
		}

		return all;
	}

	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// Passes an empty title and the current style to the bottom bar.
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		// Done before super.onDestroy(); bottombar is always assigned in init, so it is non-null
		// here.
		bottombar.unregisterIntentReceivers();// 注销receiver
		super.onDestroy();
		// Ends each rotation loop at its next check of destroyed.
		destroyed = true;
	}

	/**
	 * listview以及线程事件
	 */
	private void initView() {
		// 显示缓存资源
		PRO_CACHE_PATH = this.getFilesDir().getPath() + "/file/" + catacode
				+ "/prodata" + catacode + ".tx";
		// The cached list is null when no file exists yet, which is replaced by an empty list so
		// formatList and the adapter always get a list.
		mydata = (ArrayList<Product>) FileUtil.getFile(PRO_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<Product>();
		}
		listData = formatList(mydata, styleNo);
		adapter = new GoodsArticleAdapter(this, listData, rowNum, modName,
				styleNo);
		// The cache path is passed along with the adapter.
		listview.setAdater(adapter, PRO_CACHE_PATH);

		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// This thread only calls updateData, which starts its own worker thread for the
				// request.
				new Thread() {
					@Override
					public void run() {
						updateData();
					}
				}.start();
			}
		});

		// 第一次没有网络的正确处理办法
		if (mydata == null || mydata.size() == 0) {
			listview.state = 2;// 数据为空
			listview.changeHeaderViewByState();
			updateData();
		}
	}

	/**
	 * Fills the two style-10 header images: the first from the first product of row 0, the second
	 * from index 1 of row 1. Each click opens DetailProductActivity with ModName, Type "product"
	 * and that product's ID.
	 */
	private void HeatImage() {
		if (listData.size() > 0) {
			final ArrayList<Product> img = listData.get(0);
			FileUtil.setImage(image, "http://www.shopserver.example"
					+ img.get(0).getImagePath(), loader, R.drawable.samulu);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							DetailProductActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "product");
					intent.putExtra("id", img.get(0).getProductID());
					context.startActivity(intent);
				}
			});
		}

		if (listData.size() > 1) {
			final ArrayList<Product> img = listData.get(1);
			FileUtil.setImage(image1, "http://www.shopserver.example"
					+ img.get(1).getImagePath(), loader, R.drawable.samulu);
			image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							DetailProductActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "product");
					intent.putExtra("id", img.get(1).getProductID());
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Writes to the same directory and file name that make up PRO_CACHE_PATH. Errors are only
	 * printed, so a failed write leaves the previous cache in place.
	 */
	private void saveProsData(ArrayList<Product> li) {
		try {
			// 写入缓存
			FileUtil.saveFile(this.getFilesDir().getPath() + "/file/"
					+ catacode + "/", "prodata" + catacode + ".tx", li);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both messages sent here leave arg1 at 0, so handler takes the branch that shows the status
	 * popup.
	 */
	private void updateData() {
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					ArrayList<Product> proList = new ArrayList<Product>();
					List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
					Logger.log("log", "modularID=" + modularID + "&catacode="
							+ catacode);
					// Appending "" turns a null modularID or catacode into the text null rather
					// than omitting the parameter.
					paramList.add(new BasicNameValuePair("modularID", modularID
							+ ""));
					paramList.add(new BasicNameValuePair("catacode", catacode
							+ ""));
					String proJson = HttpUtil.doPost(context,
							"http://www.shopserver.example/client/product/cataProduct.jsp", paramList);
					// On a network error, message 0 shows the toast and a null result follows, so
					// the rows already shown stay.
					if(StrUtil.isHttpException(proJson)){
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = tempData;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}else{
						// Gson returns null for an empty body, which handler treats like a failed
						// request; malformed JSON throws and reaches the catch block.
						Gson gson = new Gson();
						proList = gson.fromJson(proJson, 
								new TypeToken<ArrayList<Product>>() {}.getType());
						
						Message msg = new Message();
						msg.obj = proList;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("eeeee="+e.toString());
					Message msg = new Message();
					// On an exception, tempData (never assigned, so null) is sent and the rows
					// already shown stay.
					msg.obj = tempData;
					msg.what = LOCAL_NET_MSG;//原来数据
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * 头部
	 */
	private void initTopBar() {
		// Fixed title used for the top bar, the adapter and the detail intents.
		modName = "产品列表";
		position = getIntent().getIntExtra("position", 0);
		catacode = getIntent().getStringExtra("catacode");
		modularID = getIntent().getStringExtra("modularID");
		// position defaults to 0, so without the extra the first module is taken.
		md = config.getMainData()
				.getModularList().get(position);
		listview = (PushListView) findViewById(R.id.listview);
		loader = new AsyncImageLoader();
		mInflater = getLayoutInflater();
		// Filled by the ad download thread and read by handler when message 10 arrives.
		pgview = new ArrayList<View>();
		// ----------------------开始动画并显示头部图片
		pagerView = LayoutInflater.from(GoodsArticleActivity.this).inflate(
				R.layout.layout_viewpaer, null);
		awesomePager = (ViewPager) pagerView.findViewById(R.id.image_slide_page);
		group = (ViewGroup) pagerView.findViewById(R.id.viewGroup);
		linear1 = (RelativeLayout) pagerView.findViewById(R.id.entranceActivity_bg);
		linear = (RelativeLayout) pagerView.findViewById(R.id.entranceActivity_bgId);
		// The placeholder stays visible until message 10 swaps in the real carousel; with no ads
		// it is never swapped.
		linear1.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
		// secADList adds the carousel header first, so for style 10 the two-image header added
		// next appears below it.
		secADList();
		if (styleNo == 10) {
			imageView2 = LayoutInflater.from(GoodsArticleActivity.this).inflate(
					R.layout.layout_header_image2, null);
			image = (ImageView) imageView2.findViewById(R.id.image);
			image1 = (ImageView) imageView2.findViewById(R.id.image1);
			listview.addHeaderView(imageView2);
		}
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle extras = getIntent().getExtras();
		// The back button appears only when the style is not 1 and the bottom bar is shown; button
		// 1 closes the activity.
		if (styleNo != 1
				&& (extras == null || !"false".equals(extras
						.getString("showBottom")))) {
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

	/**
	 * 获取广告业务
	 */
	private void secADList() {
		// The empty list is replaced at once by the list from the main data. When that list is
		// null or empty, no thread starts and message 10 is never sent.
		secADList = new ArrayList<EnterpriseAD>();
		secADList = info.getSecADList();
		if (secADList != null && secADList.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Images are downloaded one after another, and one view per ad is added to
					// pgview in ad order before message 10 is sent.
					for (int i = 0; i < secADList.size(); i++) {
						String path = StrUtil.cutLastlyComma(secADList.get(i)
								.getImgPath());
						topView3 = (ImageView) mInflater.inflate(
								R.layout.layout1, null);
						Bitmap bitmap = FileUtil.getBitmapFromUrl("http://www.shopserver.example" + path);
						topView3.setImageBitmap(bitmap);
						topView3.invalidate();
						System.out.println("http://www.shopserver.example" + path);
						pgview.add(topView3);
					}
					handler.sendEmptyMessage(10);
				}
			}).start();
		}
		// The carousel header is added whether or not there are ads.
		listview.addHeaderView(pagerView);
	}

	// --------------------------------------------------处理更新数据-------------------------------------------------------------------------
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Cast before the switch; for messages 0, 10 and CLOSE_POPUP the obj is null and li is
			// not used.
			ArrayList<Product> li = (ArrayList<Product>) msg.obj;
			switch (msg.what) {
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				// The network-error header state is shown only when there is no cached list to
				// fall back on.
				if (mydata == null || mydata.size() == 0) {
					listview.state = 3;//网络问题
					listview.changeHeaderViewByState();
				}
				break;			
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				// A null result keeps the current rows and only ends the refresh animation.
				if (li == null) {
					listview.onRefreshComplete(false, listData.size());
					break;
				}
				// A non-empty result shows "更新成功" for three seconds and overwrites the cache.
				if (li != null && li.size() > 0) {
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("更新成功");
						handler.postDelayed(new Runnable() {
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
					saveProsData(li);
				}else{
					// An empty list shows "当前没有新的产品"; the cache file keeps its old content, but
					// listData below becomes empty, so the list is cleared on screen.
					if(msg.arg1 != 1){
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新的产品");
						handler.postDelayed(new Runnable() {
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
				}
				listData = formatList(li, styleNo);
				// Nine products give five rows, which is more than four, so the footer is added or
				// its text reset.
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
						// Cleared so initFooter builds a new footer the next time one is needed.
						loadingLayout = null;
					}
				}
				// A new adapter replaces the old one rather than updating it.
				adapter = new GoodsArticleAdapter(context, listData, rowNum,
						modName, styleNo);
				listview.setAdater(adapter, PRO_CACHE_PATH);
				if(msg.arg1 == 1){
					listview.onRefreshComplete(true,0);
				}else{
					listview.onRefreshComplete(false, listData.size());
				}
				break;
			case 10:
				// The length of the returned array is the page count at which whatOption wraps the
				// index back to 0.
				imageViews = PagerAdUtil.amllad(context, pgview, group);
				linear1.setVisibility(View.VISIBLE);
				linear.setVisibility(View.GONE);
				aweAdapter = new AwePagerAdapter(pgview);
				awesomePager.setAdapter(aweAdapter);
				awesomePager.setOnPageChangeListener(paerad);
				// Returning false lets the ViewPager still handle the swipe; the listener only
				// pauses rotation during down and move events.
				awesomePager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v,
							MotionEvent event) {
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
						return false;
					}
				});
				// Each message 10 starts its own rotation thread, which ends once the activity is
				// destroyed; it posts the current page index and then waits in whatOption.
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (!destroyed) {
							if (isContinue) {
								viewHandler.sendEmptyMessage(what.get());
								whatOption();
							}
						}
					}
				}).start();

				break;
			}
		};
	};

	// --------------------------------------------设置轮换图片---------------------------------------------------

	private final Handler viewHandler = new Handler() {

		// msg.what carries the page index from the rotation thread.
		public void handleMessage(Message msg) {
			awesomePager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Advances and wraps the page index, then sleeps five seconds on the rotation thread; with
	 * three pages the index goes 0, 1, 2, 0. The loop posts the index before calling this, so page
	 * 0 is shown first. An interrupt only cuts the sleep short.
	 */
	private void whatOption() {
		this.what.incrementAndGet();
		if (what.get() > imageViews.length - 1) {
			this.what.set(0);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}
	
	// --------------------------------------------上拉刷新-------------------------------------------------	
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
				// Shows rowNum more rows per click: with count 4 and nine rows, 4+4 < 9 gives 8;
				// next click 8+4 ≥ 9 sets count to 9 and removes the footer.
				if (adapter.getCount() + rowNum < listData.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else {
					adapter.count = listData.size();
					adapter.notifyDataSetChanged();
					if(loadingLayout != null){
						listview.removeFooterView(loadingLayout);	
						loadingLayout = null;
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
