/*
 * Shows one module's news list. Items cached in a per-module file are shown first. Pull-to-refresh
 * fetches items newer than lastID with direct=-1, and the "查看更多" footer fetches items older than
 * firstID with direct=1. Worker threads post their results to handler on the main thread, which
 * merges them into mydata, saves new items, sets how many rows the adapter shows, and shows or
 * hides the footer. A header ad pager is filled by a download thread, and then a second thread
 * moves it forward every 5 seconds through viewHandler until onDestroy sets destroyed.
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
import com.valleren.enterclient1467.adapter.NewsAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.News;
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

public class NewsActivity extends Activity {

	/**
	 * Message codes for handler: LOCAL_NET_MSG carries newer items from updateData and HISTORY_MSG
	 * carries older items from getHistory, both as an ArrayList<News> in msg.obj; code 0 signals a
	 * network failure and code 10 signals that the ad views are ready.
	 */
	private static final int LOCAL_NET_MSG = 1000;
	private static final int HISTORY_MSG = 1002;

	/**
	 * Sent by updateData's catch block; it stays null until getHistory's catch assigns it, and the
	 * LOCAL_NET_MSG branch treats null the same as an empty list.
	 */
	private ArrayList<News> tempData;

	/**
	 * Ordered newest first: lastID is the ID of element 0 and firstID is the ID of the last
	 * element.
	 */
	private ArrayList<News> mydata;
	private NewsAdapter adapter;
	private EnterpriseBaseInfo info;

	/**
	 * Static, and reassigned in initView from the current modularID.
	 */
	private static String NEWS_CACHE_PATH = "";
	/**
	 * context:上下文
	 * config：全部变量
	 * rowNum：每页多少行
	 * loadingLayout：分页加载相关
	 * isHttpRunning：发送网络请求状态
	 * md：模块
	 * modName:模块名称
	 */
	private Context context;
	private EnterApplication config;
	/**
	 * Page size, set to 20 in onCreate; adapter.count is the number of rows the adapter currently
	 * exposes, which grows by this step.
	 */
	private int rowNum;
	private LinearLayout loadingLayout;
	private TextView loadView;
	private ProgressBar seeMore_progressBar;
	/**
	 * Stops the footer from starting a second history request while one runs; both the
	 * LOCAL_NET_MSG and HISTORY_MSG branches clear it.
	 */
	private boolean isHttpRunning = false;
	private TopBar topbar;
	private BottomBar bottombar;
	private String modName;
	private int position;
	private com.valleren.enterclient1467.model.Module md;
	private long modularID = 0;//模块编号
	/**
	 * lastID is the newest ID, sent with direct=-1; firstID is the oldest ID, sent with direct=1.
	 */
	private long lastID = 0;
	private long firstID = 0;
	private PushListView listview;

	private TextView dialogText;
	private static final int CLOSE_POPUP = 1009;
	private AsyncImageLoader loader;
	private int styleNo;
	/**
	 * viewpager：控件
	 * aweAdapter：适配器
	 * pgview：缓存
	 * 		   
	 */
	private ViewPager awesomePager;  
	ImageView topView3;  
	private AwePagerAdapter aweAdapter;  
	private List<View> pgview;   
	private ViewGroup group;
	private LayoutInflater mInflater;
	private ArrayList<EnterpriseAD> secADList;

	/* 当前向导图片*/  
	private ImageView[] imageViews;  
	/**viewPager视图区域*/  
	View pagerView;  
	PagerAdUtil paerad = new PagerAdUtil();  
	private RelativeLayout linear;
	private RelativeLayout linear1;
	/**
	 * isContinue is paused by touches on the pager, what is the page index the scroll thread posts
	 * and advances, and destroyed is volatile so the scroll thread sees the write made in
	 * onDestroy.
	 */
	private boolean isContinue = true; 
	private AtomicInteger what = new AtomicInteger(0);
	private volatile boolean destroyed;

	private Handler handler = new Handler(){

		// msg.obj is null for codes 0, 10 and CLOSE_POPUP; casting null is harmless, and those
		// branches never read newsList.
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<News> newsList = (ArrayList<News>) msg.obj;

			switch (msg.what) {
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				if (newsList!=null && newsList.size() > 0) {
					// The shown senders build messages with new Message() and never set arg1, so
					// it is 0 here and the popup plus onRefreshComplete(false, size) path is
					// taken.
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("您有"+newsList.size()+"条更新");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
					//内容-----------------------
					lastID = newsList.get(0).getID();
					mydata.addAll(0, newsList);
					firstID = mydata.get(mydata.size()-1).getID();
					saveNewsData(mydata);
				} else {
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新新闻");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}

				}
				//分页加载-----------------------------------------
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
				//分页加载---------------------------------------
				adapter.count = mydata.size() > rowNum ? rowNum : mydata.size();
				adapter.notifyDataSetChanged();
				if (msg.arg1 == 1) {
					listview.onRefreshComplete(true,0);
				} else {
					listview.onRefreshComplete(false,mydata.size());
				}
				break;
			case HISTORY_MSG:
				isHttpRunning = false;
				// Older items are appended, and the tail of the response becomes the new firstID.
				if (newsList != null && newsList.size() > 0) {
					if (mydata==null) {
						mydata = new ArrayList<News>();
					}
					firstID = newsList.get(newsList.size()-1).getID();
					mydata.addAll(newsList);
				}
				seeMore_progressBar.setVisibility(View.GONE);
				// After a history load every held item is exposed, not just another rowNum step.
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();

				// An empty page means there is nothing older, so the prompt is hidden.
				// getHistory's failure paths also send an empty list and end up here. Otherwise
				// the label goes back from "加载中.." to "查看更多".
				if (newsList!= null && newsList.size() ==0) {
					loadView.setVisibility(View.GONE);
				} else {
					if (newsList !=null && newsList.size()>=0) {
						loadView.setText("查看更多");
					}
				}
				break;
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			// Sent by both fetchers when StrUtil.isHttpException flags the response, just before
			// their empty-list message.
			case 0://未连接到Internet
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				if (mydata==null || mydata.size()==0) {
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
				break;
			case 10:
				// Builds the indicator dots from the views that secADList filled into pgview;
				// whatOption uses imageViews.length to wrap the page index.
				imageViews = paerad.amllad(context, pgview, group);  
				linear1.setVisibility(View.VISIBLE);
				linear.setVisibility(View.GONE);

				aweAdapter = new AwePagerAdapter(pgview);  
				awesomePager.setAdapter(aweAdapter);  
				awesomePager.setOnPageChangeListener(paerad);  
				// Returning false lets the pager still handle the gesture. Down and move pause
				// auto-scroll, and up or any other action resumes it.
				awesomePager.setOnTouchListener(new View.OnTouchListener()  
				{  
					@Override  
					public boolean onTouch(View v, MotionEvent event)  
					{  
						//当滑屏幕时滚动图不滚动 
						switch (event.getAction())  
						{  
						case MotionEvent.ACTION_DOWN:  
							//根据需求选择暂停还是继续滚动 
							isContinue = false;
							break;  

						case MotionEvent.ACTION_MOVE:  
							//根据需求选择暂停还是继续滚动 
							isContinue = false;

							break; 
						case MotionEvent.ACTION_UP:

							isContinue = true;
							break;  
						default:  
							isContinue = true;
							break;  
						}  
						return false;//此设置true/false会影响子项的本身点击事件 
					}  

				});  


				new Thread(new Runnable() {

					@Override
					public void run() {
						// Runs until onDestroy. While isContinue is true it posts the current page index
						// to viewHandler, since the pager may only be changed on the UI thread.
						while (!destroyed) { 

							if (isContinue) {

								// Posts the current index before advancing it, so page 0 is shown
								// first, and then whatOption sleeps 5 s.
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

	/**
	 * Created on the main thread, so setCurrentItem runs there; msg.what is the page index posted
	 * by the scroll thread.
	 */
	private final Handler viewHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {  

			awesomePager.setCurrentItem(msg.what);  

			super.handleMessage(msg);  
		}  
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config=EnterApplication.getInstance();
		info = config.getMainData();
		rowNum = 20;
		// The config value must parse as an integer, or parseInt throws and the activity fails to
		// start.
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.news_layout);
		// Must run before init: it reads modularID, which sets the cache path, and it finds
		// listview, which initView configures.
		initTopBar();
		Bundle extras =this.getIntent().getExtras();
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		// The bottom bar is hidden only when the extra showBottom equals "false"; with no extras
		// it is shown.
		if (extras == null) {
			initBottomBar();
		} else {
			if (!"false".equals(extras.getString("showBottom"))) {
				initBottomBar();
			} else {
				bottombar.setVisibility(View.GONE);
			}
		}
		init();
	}

	private void init(){
		initView();
		//分页加载----------------------------------------
		if (mydata.size() >= rowNum) {
			if (loadingLayout == null) {
				initFooter();
				listview.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
		//分页加载----------------------------------------
	}


	private void initBottomBar() {
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		bottombar.showConfig("",styleNo,2);
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	private void initView(){
		// Keyed by module, for example modularID 7 gives <filesDir>/file/7/newsdata.tx;
		// saveNewsData writes to the same place.
		NEWS_CACHE_PATH = this.getFilesDir().getPath()+"/file/"+modularID+"/newsdata.tx";
		mydata = (ArrayList<News>) FileUtil.getFile(NEWS_CACHE_PATH);
		if (mydata == null) {
			mydata = new ArrayList<News>();
		}

		adapter=new NewsAdapter(this,mydata,rowNum);
		listview.setAdater(adapter,NEWS_CACHE_PATH);

		listview.setonRefreshListener(new PushListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// This thread only calls updateData, which starts its own thread for the request.
				new Thread() {
					public void run() {
						updateData();
					};
				}.start();

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				//PushListView新加后列出下标从1开始
				if (index >= listview.getHeaderViewsCount()) {
					Intent intent=new Intent(context,DetailArticleActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("Type", "news");
					intent.putExtra("id", mydata.get(index-listview.getHeaderViewsCount()).getID());
					startActivity(intent);
				}
			}

		});

		// An empty cache shows header state 2 and fetches at once with lastID still 0.
		if (mydata==null || mydata.size()==0) {
			listview.state = 2;
			listview.changeHeaderViewByState();
			//初始化
			updateData();
		}

		//更新上下标
		if (mydata.size()>0) {
			lastID = mydata.get(0).getID();
			firstID = mydata.get(mydata.size()-1).getID();
		}
	}

	private void saveNewsData(ArrayList<News> news){
		try {
			// Write failures are printed and swallowed, so the on-screen list stays as merged.
			FileUtil.saveFile( this.getFilesDir().getPath()+"/file/"+modularID+"/","newsdata.tx",news);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateData(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<News> newsList = new ArrayList<News>();
					/**
					 * 初始化全ID(lastID)：0
					 * direct:1 查看历史记录 -1 更新新纪录
					 * 
					 */
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// direct -1 asks for items newer than lastID.
					params.add(new BasicNameValuePair("modularID", modularID + ""));
					params.add(new BasicNameValuePair("direct", "-1"));
					params.add(new BasicNameValuePair("lastID", lastID+""));

					String myjson=HttpUtil.doPost(context, "http://www.newsclient.example/client/enterManage/enterNews.jsp",params);
					Logger.log("log", "http://www.newsclient.example/client/enterManage/enterNews.jsp"+"modularID=" + modularID + "&direct=-1&lastID="+lastID);

					// On an HTTP failure the network toast (code 0) runs first; the empty list
					// that follows then completes the refresh and shows "当前没有新新闻".
					if(StrUtil.isHttpException(myjson)){
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = newsList;//当前线程不能处理网络异常
						msg.what=LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}else{
						// A "[]" body skips Gson and keeps the empty list; a body Gson cannot
						// parse throws into the catch below.
						if (!"[]".equals(myjson)){
							Gson gson = new Gson();
							newsList = gson.fromJson(myjson, new TypeToken<ArrayList<News>>(){}.getType());
						}
						Message msg = new Message();
						msg.obj = newsList;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}

				}catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = tempData;//当前线程不能处理网络异常
					msg.what=LOCAL_NET_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}


	private void initTopBar(){
		modName = this.getIntent().getStringExtra("ModName");
		position = this.getIntent().getIntExtra("position", 0);
		modularID = this.getIntent().getLongExtra("modularID", 0);
		// get throws if the position extra is outside the module list.
		md = config.getMainData().getModularList().get(position);

		listview=(PushListView)findViewById(R.id.listview);
		//广告image
		mInflater = getLayoutInflater();  
		pgview = new ArrayList<View>();  
		// This layout becomes a list header in secADList; the placeholder linear stays visible and
		// linear1 hidden until message 10 swaps them.
		pagerView = LayoutInflater.from(this).inflate(R.layout.layout_viewpaer, null);  
		awesomePager = (ViewPager) pagerView.findViewById(R.id.image_slide_page);  
		group = (ViewGroup) pagerView.findViewById(R.id.viewGroup);  
		linear1 = (RelativeLayout)pagerView.findViewById(R.id.entranceActivity_bg);
		linear = (RelativeLayout)pagerView.findViewById(R.id.entranceActivity_bgId);
		linear1.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
		//广告图片
		secADList();

		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle extras =this.getIntent().getExtras();
		// For style 1 or a hidden bottom bar no back button is configured; otherwise button 1
		// finishes the activity.
		if (styleNo == 1 || (extras!=null && "false".equals(extras.getString("showBottom"))) ) {
			topbar.showConfig(modName,false,false,false,false,styleNo);
		} else {
			topbar.showConfig(modName,true,false,false,false,styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener() {

				@Override
				public void onButton3Click(View v) {}

				@Override
				public void onButton2Click(View v) {}

				@Override
				public void onButton1Click(View v) {
					NewsActivity.this.finish();
				}
			});
		}

		dialogText = (TextView) findViewById(R.id.dialogText);
	}

	private void secADList(){
		secADList = new ArrayList<EnterpriseAD>();
		// The fresh list is replaced at once by info's list; if that is null or empty, no download
		// thread starts and the pager header stays empty.
		secADList = info.getSecADList();  
		if(secADList!=null && secADList.size() > 0){
			new Thread(new Runnable(){

				@Override
				public void run() {
					// Images download one after another on this thread, and pgview is complete
					// before message 10 is sent, so the pager adapter gets the full list.
					for (int i = 0 ; i < secADList.size() ; i++) {  
						// The path is passed through StrUtil.cutLastlyComma and then appended to
						// the host.
						String imgPath = StrUtil.cutLastlyComma(secADList.get(i).getImgPath());
						topView3 = (ImageView) mInflater.inflate(  
								R.layout.layout1, null);  

						Bitmap bit = FileUtil.getBitmapFromUrl("http://www.newsclient.example"+imgPath);  
						topView3.setImageBitmap(bit);  
						topView3.invalidate();
						System.out.println("http://www.newsclient.example"+imgPath);
						pgview.add(topView3);  
					}  
					handler.sendEmptyMessage(10);
				}

			}).start();

		}
		// The pager header is added whether or not there are ads.
		listview.addHeaderView(pagerView);  
	}

	/**
	 * Advances the auto-scroll page index and then sleeps 5 s, which sets the slide interval. Past
	 * the last index it wraps to the first: with four ad images the order is 0, 1, 2, 3, then 4
	 * becomes 0.
	 */
	private void whatOption() {  

		what.incrementAndGet();  
		if (what.get() > imageViews.length -1)  
		{  

			what.set(0);  

		}  
		try  
		{  
			Thread.sleep(5000);  
		}  
		catch (InterruptedException e)  
		{  
		}  
	}  

	private void initFooter(){
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example with 45 items: count 20 becomes 40; at 40, 40+20 exceeds 45, so all 45
				// are shown; at 45 a history request starts if none is running.
				if (adapter.getCount() + rowNum <= mydata.size()) {
					adapter.count = adapter.getCount()+rowNum;
					adapter.notifyDataSetChanged();
				} else {
					if (adapter.getCount() == mydata.size() ) {
						if (!isHttpRunning) {
							isHttpRunning = true;
							seeMore_progressBar.setVisibility(View.VISIBLE);
							loadView.setText("加载中..");
							// This thread only calls getHistory, which starts its own thread.
							new Thread(new Runnable() {

								@Override
								public void run() {

									getHistory();//加载历史


								}
							}).start();
						}
					} else {
						adapter.count = mydata.size();
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void getHistory(){

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<News> newsList = new ArrayList<News>();
					/**
					 * 初始化全ID(lastID)：0
					 * direct:1 查看历史记录 -1 更新新纪录
					 * 
					 */
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("modularID", modularID + ""));
					// direct 1 with firstID asks for items older than the oldest one held.
					params.add(new BasicNameValuePair("direct", "1"));
					params.add(new BasicNameValuePair("lastID", firstID+""));
					String myjson=HttpUtil.doPost(context, "http://www.newsclient.example/client/enterManage/enterNews.jsp",params);

					// The failure toast comes first; the empty HISTORY_MSG then hides the prompt
					// and clears isHttpRunning.
					if(StrUtil.isHttpException(myjson)){
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = newsList;//当前线程不能处理网络异常
						msg.what=HISTORY_MSG;
						handler.sendMessage(msg);
					}else{

						if (!"[]".equals(myjson)){
							Gson gson = new Gson();
							newsList = gson.fromJson(myjson, new TypeToken<ArrayList<News>>(){}.getType());

						}
						Message msg = new Message();
						msg.obj = newsList;
						msg.what=HISTORY_MSG;
						handler.sendMessage(msg);
					}


				}catch (Exception e) {
					e.printStackTrace();
					// Assigned here, so later updateData failures send this empty list instead of
					// null.
					tempData = new ArrayList<News>();
					Message msg = new Message();
					msg.obj = tempData;//当前线程不能处理网络异常
					msg.what=HISTORY_MSG;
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
