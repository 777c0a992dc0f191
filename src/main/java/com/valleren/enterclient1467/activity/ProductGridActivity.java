/*
 * Shows a module's products as a grid of rows under an ad carousel header, with pull-to-refresh
 * and a "see more" footer. On create, products cached in a file for the module are grouped into
 * rows by formatList and shown. If none are cached, updateData posts the module ID to the product
 * list service on a worker thread. Results come back as messages to handler, which rebuilds the
 * rows and adapter, caches non-empty lists and shows a short status popup. Ad images download on
 * another thread, and a third thread drives the carousel through viewHandler until onDestroy sets
 * destroyed.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.AwePagerAdapter;
import com.valleren.enterclient1467.adapter.ProductGridAdapter;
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

/**
 * 产品页面
 */
public class ProductGridActivity extends Activity{
	/**
	 * Number of rows the adapter shows at first and the number each tap on the footer adds; also
	 * the row count above which the footer appears.
	 */
	private int rowNum = 4;
	private boolean isHttpRunning = false;
	/**
	 * Read from the intent in initTopBar; used both in the cache file path and as the request
	 * parameter, so each module keeps its own cache.
	 */
	private long modularID=0;
	private String modName;
	private int position;
	private int styleNo;
	private EnterpriseBaseInfo info;
	private EnterApplication config;
	private Context context;
	private ArrayList<Product> tempData;
	private LinearLayout loadingLayout;					//底部加载框
	/**
	 * Rebuilt in initView from the files directory and modularID; being static, the most recently
	 * created instance sets it.
	 */
	private static String PRO_CACHE_PATH="";
	private static final int LOCAL_NET_MSG  = 1000;
	private static final int CLOSE_POPUP  = 1009;
	

	private ProgressBar seeMore_progressBar;
	private TextView loadView;
	private PushListView listview;
	private BottomBar bottombar;
	private TopBar topbar;
	private ArrayList<Product> mydata;
	private ArrayList<ArrayList<Product>> listData;
	private ProductGridAdapter adapter;
	private TextView dialogText;
	private com.valleren.enterclient1467.model.Module md;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		config=EnterApplication.getInstance();
		info=config.getMainData();
		// Integer.parseInt throws NumberFormatException if the configured style is not a plain
		// integer.
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.product_layout); 
		
		init();
	}
	
	private void init(){
		// Must run before initView: it finds listview, reads modularID and md, and adds the ad
		// header, all of which initView uses.
		initTopBar();
		Bundle bd = getIntent().getExtras();
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		if(bd == null){
			initBottomBar();
		}else{
			String showBottom = bd.getString("showBottom");
			// Only the exact string "false" hides the bottom bar; a missing or other value
			// configures it as usual.
			if("false".equals(showBottom)){
				bottombar.setVisibility(View.GONE);
			}else{
				initBottomBar();
			}
		}
		
		initView();	
		
		// Adds the "see more" footer once there are at least rowNum rows of cached products.
		if(listData.size()>=rowNum){
			if(loadingLayout==null){
				initFooter();
				listview.addFooterView(loadingLayout);
			}else{
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * dataList按照样式组装list
	 * @param dataList
	 * @param styleNo
	 * @return
	 */
	public ArrayList<ArrayList<Product>> formatList(ArrayList<Product> dataList,int styleNo){
		// Products per row: 2 for styles 3, 6, 20 and 24, otherwise 3. For example, 7 products in
		// style 1 become rows of 3, 3 and 1.
		int eachRow = 3;
		if(styleNo == 3 || styleNo == 6 || styleNo == 20 || styleNo == 24){
			eachRow = 2;
		}
		
		ArrayList<ArrayList<Product>> listData = new ArrayList<ArrayList<Product>>();
		ArrayList<Product> data = new ArrayList<Product>();
		if(dataList != null && dataList.size() > 0){
			for(int i=0 ;i<dataList.size();i++){
				data.add(dataList.get(i));
				if(data.size() == eachRow){
					listData.add(data);
					data = new ArrayList<Product>();
				}
			}
		}
		// Keeps the last, shorter row; with null or empty input the result is an empty list.
		if(data.size() > 0){
			listData.add(data);
		}
		return listData;
	}
	
	private void initBottomBar(){
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo, 3);
	}
	
	@Override
	protected void onDestroy() {
		// Signals the carousel thread, which loops on this flag, to stop.
		destroyed = true;
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	
	private void initView(){
		PRO_CACHE_PATH = this.getFilesDir().getPath() + "/file/" + modularID
				+ "/prodatagrid.tx";
		// Falls back to an empty list when nothing is cached, so the code below never sees null.
		mydata = (ArrayList<Product>) FileUtil.getFile(PRO_CACHE_PATH);
		Logger.log("log", "----------" + md.getID());
		Logger.log("log", "++++++++++" + modularID);
		if (mydata == null) {
			mydata = new ArrayList<Product>();
		}
		listData = formatList(mydata,styleNo);
		adapter = new ProductGridAdapter(this,listData,this.rowNum,modName,styleNo);
		// The adapter receives all rows, and rowNum limits how many it shows until the footer is
		// tapped.
		listview.setAdater(adapter,PRO_CACHE_PATH);
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			public void onRefresh() {
				// Runs updateData off the UI thread; updateData starts its own worker thread as
				// well.
				new Thread() {
					public void run() {
						updateData();
					}
				}.start();
			}
		});
		
		// With an empty cache, the header is put into state 2 and a fetch starts at once instead
		// of waiting for a pull.
		if(mydata == null || mydata.size() == 0){
			listview.state = 2;
			listview.changeHeaderViewByState();
			updateData();
		}
	}
	
	private void saveProsData(ArrayList<Product> prosData) {
		try {
			FileUtil.saveFile(this.getFilesDir().getPath() + "/file/"
					+ modularID + "/", "prodatagrid.tx", prosData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ArrayList<Product> data = new ArrayList<Product>();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					Logger.log("log", "modularID=" + modularID);
					params.add(new BasicNameValuePair("modularID", modularID
							+ ""));
					String json = HttpUtil
							.doPost(
									context,
									"http://www.appvendor.example/client/product/productList.jsp",
									params);
					// On an HTTP failure, message 0 (toast and header state) is queued before
					// LOCAL_NET_MSG, which gets no list (null) and keeps the grid shown.
					if (StrUtil.isHttpException(json)) {
						handler.sendEmptyMessage(0);
						Message msg = new Message();
						msg.obj = null;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);

					} else {
						Gson gson = new Gson();
						// Gson parses the body as a JSON array of Product; a parse error lands in
						// the catch block below and is handled like a network failure.
						data = gson
								.fromJson(
										json,
										new TypeToken<ArrayList<Product>>() {
										}.getType());

						Message msg = new Message();
						msg.obj = data;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("eeeee=" + e.toString());
					// Same messages as an HTTP failure, so the toast shows and the refresh header
					// is closed.
					handler.sendEmptyMessage(0);
					Message msg = new Message();
					msg.obj = null;
					msg.what = LOCAL_NET_MSG;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	private void initTopBar(){
		modName = this.getIntent().getStringExtra("ModName");
		position = this.getIntent().getIntExtra("position",0);
		modularID = this.getIntent().getLongExtra("modularID", 0);
		// Takes the module at the intent's position, which defaults to 0.
		md = config.getMainData().getModularList().get(position);
		listview = (PushListView) findViewById(R.id.listview); 
		loader = new AsyncImageLoader();
		mInflater = getLayoutInflater();
		pgview = new ArrayList<View>();
		pagerView = LayoutInflater.from(this).inflate(R.layout.layout_viewpaer, null);
		awesomePager = (ViewPager) pagerView.findViewById(R.id.image_slide_page);
		group = (ViewGroup) pagerView.findViewById(R.id.viewGroup);
		linear1= (RelativeLayout) pagerView.findViewById(R.id.entranceActivity_bg);
		linear = (RelativeLayout) pagerView.findViewById(R.id.entranceActivity_bgId);
		// Shows the placeholder layout until handler's case 10 swaps in the loaded carousel.
		linear1.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
		// Adds the carousel header to listview, so listview must already be found.
		secADList();	
		topbar = (TopBar) findViewById(R.id.topbar);
		
		Bundle bd = getIntent().getExtras();
		// Style 1, or an explicit "false" for showBottom, gives a top bar with no back button;
		// otherwise button 1 shows a back icon that finishes the activity.
		if(styleNo == 1 || (bd != null && "false".equals(bd.getString("showBottom")))){
			topbar.showConfig(modName, false, false, false, false,styleNo);
		}else{
			topbar.showConfig(modName, true, false, false, false,styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener(){

				public void onButton1Click(View v) {
					finish();
				}

				public void onButton2Click(View v) {
				}
				
				public void onButton3Click(View v) {}
			});
		}
		
		dialogText = (TextView) findViewById(R.id.dialogText);
	}
	
	private LayoutInflater mInflater;
	private List<View>pgview;
	PagerAdUtil paerad = new PagerAdUtil();
	private AsyncImageLoader loader;
	private ImageView[] imageViews;
	View imageView;
	View imageView2;
	ImageView image;
	ImageView image1;
	ImageView topView3;
	private AwePagerAdapter aweAdapter;
	private ViewGroup group;
	private ViewPager awesomePager;
	View pagerView;
	private RelativeLayout linear;
	private RelativeLayout linear1;
	private ArrayList<EnterpriseAD> secADList;
	
	private void secADList(){
		secADList=new ArrayList<EnterpriseAD>();
		secADList=info.getSecADList();
		// The download thread starts only when ads exist; the header is added either way, leaving
		// the placeholder visible when there are none.
		if(secADList!=null&&secADList.size()>0){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						for (int i = 0; i < secADList.size(); i++) {
							String str = secADList.get(i).getImgPath();
							// Each image path is trimmed by StrUtil.cutLastlyComma before the site
							// host is prepended.
							str = StrUtil.cutLastlyComma(str);
							
							topView3 = (ImageView) mInflater.inflate(R.layout.layout1,null);
							Bitmap bt = FileUtil.getBitmapFromUrl("http://www.appvendor.example"+str);
							topView3.setImageBitmap(bt);
							topView3.invalidate();
							System.out.println("http://www.appvendor.example"+str);
							pgview.add(topView3);
						}
						// Message 10 is sent only after every image has been fetched and added to
						// pgview.
						handler.sendEmptyMessage(10);		
					}
				}).start();
		}
		
		listview.addHeaderView(pagerView);
	
	}

	
	
	private boolean isContinue = true;
	private volatile boolean destroyed;
	/**
	 * Current carousel page, shared between the carousel thread and whatOption.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
		

			// For LOCAL_NET_MSG, msg.obj is null when the request failed, else a list; an empty
			// list means "no products".
			final ArrayList<Product> list = (ArrayList<Product>) msg.obj;

			switch (msg.what) {
			case 10:
				// Builds the page indicator array from the downloaded views; its length later
				// bounds the carousel index in whatOption.
				imageViews = paerad.amllad(context, pgview,group);
				linear1.setVisibility(View.VISIBLE);
				linear.setVisibility(View.GONE);
				aweAdapter = new AwePagerAdapter(pgview);
				awesomePager.setAdapter(aweAdapter);
				awesomePager.setOnPageChangeListener(paerad);
				awesomePager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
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
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs until the activity is destroyed, sending the current index every 5 s
						// while isContinue is true. The touch listener above clears isContinue on
						// down or move, so the carousel pauses while a finger is on it.
						while (!destroyed) {
							if (isContinue) {
								viewHandler.sendEmptyMessage(what.get());
								whatOption();
							}
						}
					}

				}).start();
				break;
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接",Toast.LENGTH_SHORT).show();
				if(mydata != null && mydata.size() != 0){
					
				}else{
					// With no products on screen, the header goes to state 3; when products are
					// shown, only the toast appears.
					listview.state = 3;
					listview.changeHeaderViewByState();
				}
	
				break;
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				// A failed request (null) leaves the grid shown and only ends the refresh.
				if (list == null) {
					listview.onRefreshComplete(false, listData.size());
					break;
				}
				// mydata is emptied before the size check, so an empty response leaves mydata
				// empty, while the cache file keeps its old contents because saving happens only
				// for non-empty lists.
				mydata.clear();				
				if (list != null && list.size() > 0) {
					// Messages sent by updateData leave arg1 at 0, so they take the popup branch;
					// the popup hides itself 3 s later through CLOSE_POPUP.
					if(msg.arg1!=1){
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("更新成功");
						this.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
					mydata.addAll(list);
					saveProsData(list); // 缓存到本地
					for (int i = 0; i < list.size(); i++) {
						System.out.println(list.get(i).getName());
					}
				} else {
					if(msg.arg1!=1){
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新的产品");
						this.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
				}	
				
				listData = formatList(list,styleNo);	
				// The footer is kept only when there are more than rowNum rows; otherwise an
				// existing footer is removed and cleared so it can be rebuilt later.
				if(listData.size()>rowNum){
					if(loadingLayout==null){
						initFooter();
						listview.addFooterView(loadingLayout);
					}else{
						loadView.setText("查看更多");
						loadView.setVisibility(View.VISIBLE);	
					}
				}else if(loadingLayout!=null){
					listview.removeFooterView(loadingLayout);
					loadingLayout=null;
				}
				// A new adapter starts over from its initial row count, so rows shown by earlier
				// footer taps are collapsed again.
				adapter = new ProductGridAdapter(context,listData, rowNum,modName,styleNo);
				listview.setAdater(adapter,PRO_CACHE_PATH);
				if(msg.arg1==1){
					listview.onRefreshComplete(true,0);
				}else{
					listview.onRefreshComplete(false,listData.size());
				}
				break;
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				
				break;
			}
		}
	};

	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the page index rather than a message type.
			awesomePager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	private void whatOption() {
		what.incrementAndGet();
		// Advances the auto-scroll page index and wraps it to the first image once it passes the
		// last one. The 5 s sleep sets the carousel interval.
		if (what.get() > imageViews.length - 1) {
			what.set(0);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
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
				// Shows rowNum more rows, or all of them at the end. With 10 rows and 4 shown:
				// 4+4=8 < 10 gives 8; then 8+4=12 is not below 10, so the count becomes 10 and the
				// footer is removed.
				if(adapter.getCount()+rowNum<listData.size()){
					adapter.count = adapter.getCount()+rowNum;
					adapter.notifyDataSetChanged();
				}else{
					adapter.count = listData.size();
					adapter.notifyDataSetChanged();
					if(loadingLayout!=null){
						listview.removeFooterView(loadingLayout);
						loadingLayout=null;
					}
				}
			}
		});
	}
	protected void onResume() {
		super.onResume();

	}

}
