/*
 * Builds an enterprise app's home screen and picks one of many layout variants from the style
 * number stored in the application config. onCreate reads the cached main data. init then splits
 * the module list into one or two lists, fills the grids, lists, product headers and top bars for
 * that style, and starts a worker thread that downloads the ad banners. Two Handlers bring work
 * back to the UI thread: handler builds the paged module view (message 1) and the ad pager with
 * its rotation thread (message 10), and viewHandler moves the ad pager. Every module tap goes
 * through ListMethod, which maps the module's type and showType to a target screen and passes
 * along its ID, name and position.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.ADAdapter;
import com.valleren.enterclient1467.adapter.ADSubAdapter;
import com.valleren.enterclient1467.adapter.AdvAdapter;
import com.valleren.enterclient1467.adapter.GridAdapter;
import com.valleren.enterclient1467.adapter.MainAdapter;
import com.valleren.enterclient1467.adapter.MyListAdapter;
import com.valleren.enterclient1467.adapter.PicListAdapter;
import com.valleren.enterclient1467.adapter.SimpleListAdapter;
import com.valleren.enterclient1467.config.Constant;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterInfo;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.model.SubModule;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.DateUtil;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.GridViewUtil;
import com.valleren.enterclient1467.util.ListViewUtil;
import com.valleren.enterclient1467.util.PrefUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements OnKeyListener so Enter in the search box starts a search, OnClickListener for the
 * three module slots and the two arrows of the module pager, and OnItemClickListener for the
 * product list that style 23 fills with ADAdapter.
 */
public class MainActivity extends Activity implements OnKeyListener,
		OnClickListener, OnItemClickListener {
	/**
	 * Pager of module pages, three modules per page. It is filled only for styles 22, 23, 25 and
	 * 26, through message 1 of handler.
	 */
	private ViewPager advPager;// 活动首页图片展示
	private ImageView ad_img;
	private ImageView topView3;
	/**
	 * Pager of ad banners. It gets its adapter in message 10, after the worker thread in
	 * indexADList has downloaded every banner.
	 */
	private ViewPager ad_advPager;// 活动首页图片展示
	private AdvAdapter advadapter;
	private AdvAdapter ad_advadapter;
	private View ad_imageView;
	/**
	 * One dot per module page, rebuilt by Dot. Its indexes match the pages of advPager.
	 */
	private ImageView[] imageViews;
	/**
	 * One dot per ad page, built by amllad. Its length is the wrap point for the rotation index in
	 * whatOption.
	 */
	private ImageView[] ad_imageViews;
	private List<View> pgview;
	/**
	 * Filled by the ad download thread and handed to ad_advadapter only after that thread sends
	 * message 10.
	 */
	private List<View> ad_pgview;
	private ViewGroup group;
	private ViewGroup ad_group;
	private Context context;
	ImageView button_left;
	ImageView button_right;
	/**
	 * The module list cut into pages of three by formatList, then sent to handler as message 1.
	 */
	private ArrayList<ArrayList<Module>> CgData;
	/**
	 * The product list cut by SubformatList into rows of two (style 26) or three (style 25) for
	 * ADSubAdapter.
	 */
	private ArrayList<ArrayList<SubModule>> SubData;
	private View v;
	private ImageView main_image01Id, main_image01Id1, main_image01Id2;
	private TextView main_textId, main_textId1, main_textId2;
	private RelativeLayout layout, layout1, layout2;
	private MainAdapter adapter;
	private MainAdapter adapter1;
	private GridAdapter gadapter;
	private ImageView logo;
	private RelativeLayout main;
	private GridViewUtil gridview;
	private ListView list;
	private ListView list1;
	/**
	 * The raw module list from the main data, before hidden modules are dropped. Style 30 reads it
	 * directly.
	 */
	private ArrayList<Module> tempListData;
	/**
	 * The visible modules shown in the main grid or list. The grid and list click handlers index
	 * into it by position.
	 */
	private ArrayList<Module> listData;
	/**
	 * The second column of modules for split styles. Only the alternating or first-four rules in
	 * init fill it.
	 */
	private ArrayList<Module> listData1;
	private int ScreenWidth, ScreenHeight;
	/**
	 * The pages received in message 1. onClick uses it to map a slot on the current page to a
	 * module.
	 */
	private ArrayList<ArrayList<Module>> myData = null;
	/**
	 * Index of the module page now shown. onPageSelected sets it, and the arrow clicks move it
	 * within 0 to myData.size() - 1.
	 */
	private int pagearg = 0;
	/**
	 * Rechecked on every tap of a type 12 module, so a login that happens after onCreate still
	 * counts.
	 */
	private boolean isLogin; // 是否登录
	private LocationManager locationManager;
	private EnterpriseBaseInfo info;
	private EnterApplication config;
	private EnterInfo ent;
	private AsyncImageLoader loader;
	private LinearLayout show_product;
	private View imageView;
	private ADAdapter adadapter;
	private ADSubAdapter subadapter;
	private ImageView image1, image2, image3, image4;
	private TextView name, name1, name2, name3;
	private String modName;
	/**
	 * The layout variant, kept as a string and compared with equals throughout. initTopBar also
	 * parses it as an integer.
	 */
	private String styleNo;
	private int pagerIndex = 0;
	/**
	 * 1 sends searches to SearchActivity, 2 to NewsSearchActivity. showDialogPopup switches it.
	 */
	private int search_type = 1;
	private EditText search_content;
	private TextView searchType;
	private Button btn_search;
	private ImageButton btn_search1;
	private ImageView top_clear;
	private LayoutInflater mInflater;
	private TopBar topbar;
	private AlertDialog alertDialog;
	/**
	 * Ads from the main data. Each entry becomes one page of ad_advPager.
	 */
	private ArrayList<EnterpriseAD> indexADList;
	/**
	 * Products from the main data. Header slots and DetailProductActivity clicks read entries by
	 * fixed index.
	 */
	private ArrayList<SubModule> subs;
	private RelativeLayout rlGroup;
	private RelativeLayout rl_vpeger;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The style number and main data come from the application object, so onCreate reads state
		// that is already loaded and does not fetch it.
		config = EnterApplication.getInstance();
		styleNo = config.getStyleNo();
		context = this;
		PrefUtil pref = new PrefUtil(context);
		// A member ID above zero in the stored login info counts as logged in.
		if (pref.getLoginInfo().getMemberID() > 0)
			isLogin = true;
		else
			isLogin = false;

		// A missing or empty style falls back to "1", and the fallback is written back to the
		// config as well.
		if (styleNo == null || styleNo.equals("")) {
			styleNo = "1";
			config.setStyleNo(styleNo);
		}

		// info may be null here. init then substitutes an empty EnterpriseBaseInfo, and ent stays
		// null, so code that reads ent checks it first.
		info = config.getMainData();

		if (info != null) {
			ent = info.getBaseinfo();
		}

		// The layout must be set before init, because init looks up every view by ID in it.
		setContentView(R.layout.main_layout_001);
		// Registered in the shared list so onBackPressed can finish every registered activity at
		// once.
		Constant.activities.add(this);

		// Screen size in pixels, used by styles 29 and 30 to size views built in code.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;

		init();

	}

	/**
	 * Runs the downloads off the UI thread. Each ad becomes one inflated ImageView appended to
	 * ad_pgview in list order. Once the loop ends, message 10 tells handler to build the pager.
	 * With an empty ad list the loop adds nothing, but message 10 is still sent and the pager gets
	 * an empty adapter.
	 */
	private void indexADList() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < indexADList.size(); i++) {

					// The stored image path goes through StrUtil.cutLastlyComma and is then
					// appended to the portal host prefix to form the download address.
					String imgPath = StrUtil.cutLastlyComma(indexADList.get(i)
							.getImgPath());
					topView3 = (ImageView) mInflater.inflate(R.layout.layout1,
							null);
					Bitmap bt = FileUtil.getBitmapFromUrl("http://www.portal.example"
							+ imgPath);
					topView3.setImageBitmap(bt);

					topView3.invalidate();

					System.out.println("http://www.portal.example" + imgPath);
					ad_pgview.add(topView3);
				}

				// Sent only after every page is in ad_pgview, so the adapter created for message
				// 10 sees the complete list.
				handler.sendEmptyMessage(10);

			}
		}).start();

	}

	/**
	 * Cleared while a finger is down or moving on the ad pager and set again on release. The
	 * rotation thread sends a page change only while it is true.
	 */
	private boolean isContinue = true;
	/**
	 * Set in onDestroy to end the rotation loop. It is volatile so the worker thread sees the
	 * write made on the UI thread.
	 */
	private volatile boolean destroyed;
	/**
	 * Index of the next ad page to show. The rotation thread sends it as the message code and then
	 * advances it in whatOption.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * Created on the UI thread with the activity, so handleMessage runs there and may touch views.
	 * Messages from init and from the ad download thread both land here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Builds one pager page per group of up to three modules. Slot n is filled and made
			// clickable only when the group has more than n modules. For example, seven modules
			// give pages of 3, 3 and 1, and the last page shows only its first slot.
			case 1:
				myData = (ArrayList<ArrayList<Module>>) msg.obj;
				try {
					for (int i = 0; i < myData.size(); i++) {
						v = mInflater.inflate(
								R.layout.main_list_item_layout22, null);
						layout = (RelativeLayout) v.findViewById(R.id.layout);
						layout1 = (RelativeLayout) v.findViewById(R.id.layout1);
						layout2 = (RelativeLayout) v.findViewById(R.id.layout2);
						main_image01Id = (ImageView) v
								.findViewById(R.id.main_image01Id);
						main_image01Id1 = (ImageView) v
								.findViewById(R.id.main_image01Id1);
						main_image01Id2 = (ImageView) v
								.findViewById(R.id.main_image01Id2);
						main_textId = (TextView) v.findViewById(R.id.main_textId);
						main_textId1 = (TextView) v.findViewById(R.id.main_textId1);
						main_textId2 = (TextView) v.findViewById(R.id.main_textId2);
						ArrayList<Module> listData = myData.get(i);

						if (listData.size() > 0) {
							main_textId.setText(listData.get(0).getModularName());
							FileUtil.setImage(
									main_image01Id,
									"http://www.portal.example/enter/modularManage/"
											+ listData.get(0).getModularIcon(),
									loader, R.drawable.news01);
							// The slot click goes to this activity's onClick, which uses pagearg
							// to find which group the slot belongs to.
							layout.setOnClickListener(MainActivity.this);
						}
						if (listData.size() > 1) {
							main_textId1.setText(listData.get(1).getModularName());
							FileUtil.setImage(
									main_image01Id1,
									"http://www.portal.example/enter/modularManage/"
											+ listData.get(1).getModularIcon(),
									loader, R.drawable.news01);
							layout1.setOnClickListener(MainActivity.this);
						}
						if (listData.size() > 2) {
							main_textId2.setText(listData.get(2).getModularName());
							FileUtil.setImage(
									main_image01Id2,
									"http://www.portal.example/enter/modularManage/"
											+ listData.get(2).getModularIcon(),
									loader, R.drawable.news01);
							layout2.setOnClickListener(MainActivity.this);
						}
						pgview.add(v);
						// A new adapter is built and set on every pass. After the last group, the
						// pager holds all the pages built so far.
						advadapter = new AdvAdapter(context, pgview);
						advPager.setAdapter(advadapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Three or fewer modules fit on one page, so there is nothing to the right.
				if (listData.size() <= 3) {
					button_right.setVisibility(View.GONE);
				}
				// Dots are built only after pgview is complete, giving one dot per page.
				Dot();
				break;
			case 10:
				// amllad must run first: the rotation thread started below reads
				// ad_imageViews.length in whatOption.
				amllad();
				// Shows the banner container and hides the static image that style 35 uses
				// instead.
				rl_vpeger.setVisibility(View.VISIBLE);
				ad_img.setVisibility(View.GONE);
				ad_advadapter = new AdvAdapter(context, ad_pgview);
				ad_advPager.setAdapter(ad_advadapter);
				ad_advPager.setOnPageChangeListener(new ADPageChangeListener());
				// Down and move pause the rotation and keep parent views from taking the drag. Up
				// and any other action resume it. Returning false lets the pager still handle the
				// touch itself.
				ad_advPager.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							isContinue = false;
							ad_advPager.requestDisallowInterceptTouchEvent(true);
							break;
						case MotionEvent.ACTION_UP:
							isContinue = true;
							break;
						case MotionEvent.ACTION_MOVE:
							isContinue = false;
							ad_advPager.requestDisallowInterceptTouchEvent(true);
							break;
						default:
							isContinue = true;
							break;
						}
						return false;
					}
				});

				// 自动轮播广告
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Each pass sends the current index and then advances it and sleeps 5 s,
						// so page 0 is shown first, page 1 five seconds later, and so on. The loop
						// ends on the first check after onDestroy sets destroyed, which is at most
						// one sleep later.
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
		}

	};

	/**
	 * Also bound to the UI thread, since it is created with the activity. The rotation thread
	 * moves the pager only through its messages, where msg.what is the target page index.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ad_advPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Advances the auto-rotation index and then blocks the rotation thread for 5 seconds, so one
	 * page is shown per 5 s. When the index passes the last dot it wraps to the first page. An
	 * interrupt only ends the current wait early.
	 */
	private void whatOption() {
		what.incrementAndGet();
		// For example, with three ads the index goes 0, 1, 2, then 3, which is past the last index
		// (2), so it is reset to 0.
		if (what.get() > ad_imageViews.length - 1) {
			what.set(0);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The company name is the title (empty without main data). Styles 19, 22, 23 and 26 get the
	 * search button. styleNo must parse as an integer. Button 1 closes the screen and button 3 opens
	 * SearchActivity.
	 */
	private void initTopBar() {
		String name = ent != null ? ent.getName() : "";
		topbar = (TopBar) findViewById(R.id.topbar);
		// Clears all three button labels, so the buttons show images only.
		topbar.showButtonText("", "", "");
		if (styleNo.equals("19") || styleNo.equals("22") || styleNo.equals("23")
				|| styleNo.equals("26")) {
			topbar.showConfig(name, false, false, true, false,
					Integer.parseInt(styleNo));
			topbar.showButtonImage(0, 0, R.drawable.top_search);
		}else{
			topbar.showConfig(name, false, false, false, false,
					Integer.parseInt(styleNo));
			topbar.showButtonImage(0, 0, 0);
		}

		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton1Click(View v) {
				finish();
			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton3Click(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SearchActivity.class);
				startActivity(intent);
			}

		});
	}

	/**
	 * Used by style 20. It fills the three product slots of layout_top_image from subs, each
	 * opening DetailProductActivity with that product's ID, and adds the header to show_product.
	 * Only the first slot also passes ModName.
	 */
	private void ShowCase() {
		imageView = LayoutInflater.from(this).inflate(
				R.layout.layout_top_image, null);
		image1 = (ImageView) imageView.findViewById(R.id.image);
		image2 = (ImageView) imageView.findViewById(R.id.image1);
		image3 = (ImageView) imageView.findViewById(R.id.image2);
		name = (TextView) imageView.findViewById(R.id.name);
		name1 = (TextView) imageView.findViewById(R.id.name1);
		name2 = (TextView) imageView.findViewById(R.id.name2);

		if (subs != null && subs.size() > 0) {
			name.setText(subs.get(0).getName());
			FileUtil.setImage(image1,
					"http://www.portal.example" + subs.get(0).getImagePath(),
					loader, R.drawable.logo1);
			image1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							DetailProductActivity.class);
					intent.putExtra("ModName", modName);
					intent.putExtra("id", subs.get(0).getProductID());
					startActivity(intent);
				}
			});
		}

		// The later slots check only the size, so they rely on subs not being null. init sets subs
		// either to a new list or to the product list from the main data.
		if (subs.size() > 1) {
			name1.setText(subs.get(1).getName());
			FileUtil.setImage(image2,
					"http://www.portal.example" + subs.get(1).getImagePath(),
					loader, R.drawable.logo1);
			image2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							DetailProductActivity.class);
					intent.putExtra("id", subs.get(1).getProductID());
					startActivity(intent);
				}
			});

		}
		if (subs.size() > 2) {
			name2.setText(subs.get(2).getName());
			Log.i("Log.i", "http://www.portal.example" + subs.get(2).getImagePath());
			FileUtil.setImage(image3,
					"http://www.portal.example" + subs.get(2).getImagePath(),
					loader, R.drawable.logo1);
			image3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							DetailProductActivity.class);
					intent.putExtra("id", subs.get(2).getProductID());
					startActivity(intent);
				}
			});
		}
		show_product.addView(imageView);
	}

	/**
	 * Reads the main data, splits the modules, then runs the branch for the current style. Styles
	 * 22, 23, 25 and 26 form one branch and all other styles the other. Styles 29 and 30 add their
	 * own code-built views after that split. Most branches set the top bar, search and list
	 * heights. Message 1 and the ad thread finish the paged parts later on the UI thread.
	 */
	private void init() {

		// Empty defaults, replaced below by the main data's lists when main data exists.
		indexADList = new ArrayList<EnterpriseAD>();

		subs = new ArrayList<SubModule>();

		listData = new ArrayList<Module>();
		listData1 = new ArrayList<Module>();

		// Without main data, an empty EnterpriseBaseInfo keeps the setModularList calls below
		// working, and every list stays empty.
		if (info == null) {
			tempListData = new ArrayList<Module>();
			info = new EnterpriseBaseInfo();
		} else {
			tempListData = info.getModularList();
			indexADList = info.getIndexADList();
			subs = info.getProductList();
		}

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		rlGroup = (RelativeLayout) findViewById(R.id.rl);
		logo = (ImageView) findViewById(R.id.logo);
		main = (RelativeLayout) findViewById(R.id.main);
		gridview = (GridViewUtil) findViewById(R.id.main_gridview);
		list = (ListView) findViewById(R.id.main_listId);
		show_product = (LinearLayout) findViewById(R.id.show_product);
		list1 = (ListView) findViewById(R.id.main_listId1);

		rl_vpeger = (RelativeLayout) findViewById(R.id.rl_vpeger);
		advPager = (ViewPager) findViewById(R.id.adv_pager);
		ad_img = (ImageView) findViewById(R.id.ad_img);

		group = (ViewGroup) findViewById(R.id.viewGroup);
		ad_advPager = (ViewPager) findViewById(R.id.ad_advpager);
		ad_group = (ViewGroup) findViewById(R.id.ad_viewGroup);
		button_left = (ImageView) findViewById(R.id.ivButton_left);
		button_right = (ImageView) findViewById(R.id.ivButton_right);
		pgview = new ArrayList<View>();
		ad_pgview = new ArrayList<View>();
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);

		// index counts only visible modules with non-zero type and drives the alternating split.
		// copyindex counts every module, hidden ones included, and drives the style 21 split.
		int index = 0;
		int copyindex = 0;

		mInflater = getLayoutInflater();
		loader = new AsyncImageLoader();

		for (int i = 0; i < tempListData.size(); i++) {
			Module temp = tempListData.get(i);

			// Hidden modules (isHidden 1) are dropped in every style. A visible type 0 module
			// always goes to listData and does not advance index.
			if (temp.getType() != 0 && temp.getIsHidden() != 1) {
				if (styleNo.equals("5") || styleNo.equals("9")
						|| styleNo.equals("13") || styleNo.equals("24")
						|| styleNo.equals("29") || styleNo.equals("32")) {
					// Alternates starting from the total count. With four modules, the first gets
					// (4 - 0) % 2 = 0 and goes to listData1, the next gets 1 and goes to listData.
					// With five modules, listData gets the 1st, 3rd and 5th and listData1 the 2nd
					// and 4th.
					int layoutIndex = (tempListData.size() - index) % 2;
					if (layoutIndex == 0) {
						listData1.add(temp);
					} else {
						listData.add(temp);
					}
					index++;
				} else if(styleNo.equals("21")){
					// Style 21 puts modules at raw positions 0 to 3 into listData and the rest
					// into listData1. Because copyindex counts hidden modules, a hidden module
					// among the first four leaves listData with fewer than four.
					if(copyindex<4){
						listData.add(temp);
					}else{
						listData1.add(temp);
					}
				} else {
					listData.add(temp);
				}

			} else if (temp.getType() == 0 && temp.getIsHidden() != 1) {
				listData.add(temp);
			}
			copyindex++;
		}

		// Style 35 never downloads ads, so message 10 never arrives and the ad pager and rotation
		// thread are never set up.
		if(!styleNo.equals("35")){
			indexADList();	
		}
		
		// Stores the filtered split lists on info in place of the raw list read above.
		info.setModularList(listData);
		info.setModularList1(listData1);

		// Styles 16, 20, 21 and 28 use four columns and style 19 uses one per module up to five:
		// three modules give three columns, eight give five. All other styles use three.
		if (styleNo.equals("16") || styleNo.equals("20")
				|| styleNo.equals("21") || styleNo.equals("28")) {
			gridview.setNumColumns(4);
		} else if (styleNo.equals("19")) {
			if (listData.size() < 5) {
				gridview.setNumColumns(listData.size());
			} else {
				gridview.setNumColumns(5);
			}
		} else {
			gridview.setNumColumns(3);
		}



		// The pager styles. Modules go through handler message 1 instead of a direct adapter. The
		// page change listener keeps pagearg and the dots in step with swipes.
		if (styleNo.equals("22") || styleNo.equals("23")
				|| styleNo.equals("25") || styleNo.equals("26")) {
			initTopBar();
			
			CgData = formatList(listData);
			if (CgData.size() > 0 || CgData != null) {
				// Posting the message instead of building at once means the pages are built after
				// init and onCreate return, on the UI thread's queue.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = CgData;
				handler.sendMessage(msg);
			}
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			// Style 22 shows a four-product header with name, date and image. Each slot is filled
			// and made clickable only when subs has an item at that index.
			if (styleNo.equals("22")) {
				imageView = LayoutInflater.from(this).inflate(
						R.layout.layout_top_enter22, null);
				ImageView image = (ImageView) imageView
						.findViewById(R.id.image);
				ImageView image1 = (ImageView) imageView
						.findViewById(R.id.image2);
				ImageView image2 = (ImageView) imageView
						.findViewById(R.id.image3);
				ImageView image3 = (ImageView) imageView
						.findViewById(R.id.image4);
				TextView name = (TextView) imageView.findViewById(R.id.name);
				TextView name1 = (TextView) imageView.findViewById(R.id.name2);
				TextView name2 = (TextView) imageView.findViewById(R.id.name3);
				TextView name3 = (TextView) imageView.findViewById(R.id.name4);

				TextView time = (TextView) imageView.findViewById(R.id.time);
				TextView time1 = (TextView) imageView.findViewById(R.id.time2);
				TextView time2 = (TextView) imageView.findViewById(R.id.time3);
				TextView time3 = (TextView) imageView.findViewById(R.id.time4);

				if (subs != null && subs.size() > 0) {
					FileUtil.setImage(image, "http://www.portal.example"
							+ subs.get(0).getImagePath(), loader,
							R.drawable.logo1);
					time.setText(DateUtil.parseDate(subs.get(0)
							.getMobiCreateTime()));
					name.setText(subs.get(0).getName());
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									DetailProductActivity.class);
							intent.putExtra("id", subs.get(0).getProductID());
							startActivity(intent);
						}
					});

					if (subs.size() > 1) {
						FileUtil.setImage(image1, "http://www.portal.example"
								+ subs.get(1).getImagePath(), loader,
								R.drawable.logo1);
						time1.setText(DateUtil.parseDate(subs.get(1)
								.getMobiCreateTime()));
						name1.setText(subs.get(1).getName());

						image1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										DetailProductActivity.class);
								intent.putExtra("id", subs.get(1).getProductID());
								startActivity(intent);
							}
						});

					}
					if (subs.size() > 2) {
						FileUtil.setImage(image2, "http://www.portal.example"
								+ subs.get(2).getImagePath(), loader,
								R.drawable.logo1);
						time2.setText(DateUtil.parseDate(subs.get(2)
								.getMobiCreateTime()));
						name2.setText(subs.get(2).getName());

						image2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										DetailProductActivity.class);
								intent.putExtra("id", subs.get(2).getProductID());
								startActivity(intent);
							}
						});
					}

					if (subs.size() > 3) {
						FileUtil.setImage(image3, "http://www.portal.example"
								+ subs.get(3).getImagePath(), loader,
								R.drawable.logo1);
						time3.setText(DateUtil.parseDate(subs.get(3)
								.getMobiCreateTime()));
						name3.setText(subs.get(3).getName());

						image3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										DetailProductActivity.class);
								intent.putExtra("id", subs.get(3).getProductID());
								startActivity(intent);
							}
						});
					}
				}
				show_product.addView(imageView);

			} else if (styleNo.equals("25") || styleNo.equals("26")) {
				initTopBar();
				SubData = SubformatList(subs);
				if (SubData.size() > 0 || SubData != null) {

					subadapter = new ADSubAdapter(this, SubData, styleNo);
					list.setAdapter(subadapter);
					ListViewUtil.setListViewHeightBasedOnChildren(list);
				}
			} else {
				adadapter = new ADAdapter(this, subs, styleNo);
				list.setAdapter(adadapter);
				ListViewUtil.setListViewHeightBasedOnChildren(list);
				list.setOnItemClickListener(this);
			}

		} else {
			// These styles show modules in the grid. All others show them in list through
			// MainAdapter. Both adapters are built over listData, which the click handlers below
			// rely on.
			if (styleNo.equals("16") || styleNo.equals("18")
					|| styleNo.equals("35") || styleNo.equals("19")
					|| styleNo.equals("20") || styleNo.equals("21")) {
				gadapter = new GridAdapter(this, listData, styleNo);
				gridview.setAdapter(gadapter);
			} else {
				this.adapter = new MainAdapter(this, listData, styleNo);
				list.setAdapter(adapter);
			}
			
			// The split styles get a second list over listData1. The extra argument 1 to
			// MainAdapter sets this list apart from the first.
			if (styleNo.equals("5") || styleNo.equals("9") || styleNo.equals("13")
					|| styleNo.equals("21") || styleNo.equals("24") || styleNo.equals("32")) {
				this.adapter1 = new MainAdapter(this, listData1, styleNo, 1);
				list1.setAdapter(adapter1);
			}
			// Style 1 shows a cached background image unless the template ID is 2, plus the
			// company logo when ent has an image path.
			if (styleNo.equals("1")) {
				
				Drawable logoImg = loader.getImage("background.jpg");
				if (logoImg != null) if(info.getTemplateID()!=2) main.setBackgroundDrawable(logoImg);
				if (ent != null && ent.getImagePath() != null)
					FileUtil.setImage(logo, "http://www.portal.example"
							+ ent.getImagePath(), loader, R.drawable.logo1);
				
			} else if (styleNo.equals("2") || styleNo.equals("4")
					|| styleNo.equals("6") || styleNo.equals("10")
					|| styleNo.equals("12")) {
				initTopBar();
				ListViewUtil.setListViewHeightBasedOnChildren(list);
				if (styleNo.equals("10") || styleNo.equals("12")) {
					imageView = LayoutInflater.from(this).inflate(
							R.layout.layout_top_image4, null);
					image4 = (ImageView) imageView.findViewById(R.id.image3);
					name3 = (TextView) imageView.findViewById(R.id.name3);
					name3.setVisibility(View.GONE);
				} else {
					imageView = LayoutInflater.from(this).inflate(
							R.layout.layout_top_image, null);
				}
				image1 = (ImageView) imageView.findViewById(R.id.image);
				image2 = (ImageView) imageView.findViewById(R.id.image1);
				image3 = (ImageView) imageView.findViewById(R.id.image2);
				name = (TextView) imageView.findViewById(R.id.name);
				name1 = (TextView) imageView.findViewById(R.id.name1);
				name2 = (TextView) imageView.findViewById(R.id.name2);
				
				
				getSearch();
				
				
				// For these styles the names are set below but kept hidden, so only the images
				// show.
				if (styleNo.equals("2") || styleNo.equals("6") || styleNo.equals("10")
						|| styleNo.equals("12")) {
					name.setVisibility(View.GONE);
					name1.setVisibility(View.GONE);
					name2.setVisibility(View.GONE);
				}

				if (subs != null && subs.size() > 0) {
					name.setText(subs.get(0).getName());
					FileUtil.setImage(image1, "http://www.portal.example"
							+ subs.get(0).getImagePath(), loader,
							R.drawable.logo1);
					image1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MainActivity.this,
									DetailProductActivity.class);
							intent.putExtra("ModName", modName);
							intent.putExtra("id", subs.get(0).getProductID());
							startActivity(intent);
						}
					});

					if (subs.size() > 1) {
						name1.setText(subs.get(1).getName());
						FileUtil.setImage(image2, "http://www.portal.example"
								+ subs.get(1).getImagePath(), loader,
								R.drawable.logo1);
						image2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										DetailProductActivity.class);
								intent.putExtra("id", subs.get(1).getProductID());
								startActivity(intent);
							}
						});

					}
					if (subs.size() > 2) {
						name2.setText(subs.get(2).getName());
						Log.i("Log.i", "http://www.portal.example" + subs.get(2).getImagePath());
						FileUtil.setImage(image3, "http://www.portal.example"
								+ subs.get(2).getImagePath(), loader,
								R.drawable.logo1);
						image3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										DetailProductActivity.class);
								intent.putExtra("id", subs.get(2).getProductID());
								startActivity(intent);
							}
						});
					}
					// On this path name3 is assigned only by the four-slot branch above, so the
					// fourth product is shown only for styles 10 and 12.
					if (subs.size() > 3 && name3 != null) {
						name3.setText(subs.get(3).getName());
						FileUtil.setImage(image4, "http://www.portal.example"
								+ subs.get(3).getImagePath(), loader,
								R.drawable.logo1);
						image4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										DetailProductActivity.class);
								intent.putExtra("id", subs.get(3).getProductID());
								startActivity(intent);
							}
						});
					}
				
					// The header is added only when at least one product exists. Otherwise nothing
					// is shown above the list.
					show_product.addView(imageView);
				}
			} else if (styleNo.equals("3") || styleNo.equals("8")
					|| styleNo.equals("11") || styleNo.equals("14")
					|| styleNo.equals("15") || styleNo.equals("17")) {
				initTopBar();
				getSearch();
				ListViewUtil.setListViewHeightBasedOnChildren(list);
			} else if (styleNo.equals("5") || styleNo.equals("9")
					|| styleNo.equals("7") || styleNo.equals("13") || styleNo.equals("16") || styleNo.equals("19") || styleNo.equals("24") || styleNo.equals("32")) {
				initTopBar();
				if(!styleNo.equals("32")){
					getSearch();
				}
				ListViewUtil.setListViewHeightBasedOnChildren(list);
				ListViewUtil.setListViewHeightBasedOnChildren(list1);
				// Styles 5 and 24 show an image-only four-product header when products exist.
				// Otherwise they show a company header with the company image and its product and
				// service text.
				if (styleNo.equals("5") || styleNo.equals("24")) {
					if (subs != null && subs.size() > 0) {
						imageView = LayoutInflater.from(this).inflate(
								R.layout.layout_top_image4, null);
						image1 = (ImageView) imageView.findViewById(R.id.image);
						image2 = (ImageView) imageView
								.findViewById(R.id.image1);
						image3 = (ImageView) imageView
								.findViewById(R.id.image2);
						image4 = (ImageView) imageView
								.findViewById(R.id.image3);
						name = (TextView) imageView.findViewById(R.id.name);
						name1 = (TextView) imageView.findViewById(R.id.name1);
						name2 = (TextView) imageView.findViewById(R.id.name2);
						name3 = (TextView) imageView.findViewById(R.id.name3);
						name.setVisibility(View.GONE);
						name1.setVisibility(View.GONE);
						name2.setVisibility(View.GONE);
						name3.setVisibility(View.GONE);
						
						if (subs != null && subs.size() > 0) {
							name.setText(subs.get(0).getName());
							FileUtil.setImage(image1, "http://www.portal.example"
									+ subs.get(0).getImagePath(), loader,
									R.drawable.logo1);
							image1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("ModName", modName);
									intent.putExtra("id",
											subs.get(0).getProductID());
									startActivity(intent);
								}
							});
						}

						if (subs.size() > 1) {
							name1.setText(subs.get(1).getName());
							FileUtil.setImage(image2, "http://www.portal.example"
									+ subs.get(1).getImagePath(), loader,
									R.drawable.logo1);
							image2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("id",
											subs.get(1).getProductID());
									startActivity(intent);
								}
							});

						}
						if (subs.size() > 2) {
							name2.setText(subs.get(2).getName());
							Log.i("Log.i", "http://www.portal.example"
									+ subs.get(2).getImagePath());
							FileUtil.setImage(image3, "http://www.portal.example"
									+ subs.get(2).getImagePath(), loader,
									R.drawable.logo1);
							image3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("id",
											subs.get(2).getProductID());
									startActivity(intent);
								}
							});
						}
						if (subs.size() > 3) {
							name3.setText(subs.get(3).getName());
							FileUtil.setImage(image4, "http://www.portal.example"
									+ subs.get(3).getImagePath(), loader,
									R.drawable.logo1);
							image4.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("id",
											subs.get(3).getProductID());
									startActivity(intent);
								}
							});
						}
						show_product.addView(imageView);
					} else {
						View top4Image = LayoutInflater.from(this).inflate(
								R.layout.layout_top_enter, null);
						ImageView ent_img = (ImageView) top4Image
								.findViewById(R.id.image);
						TextView ent_text = (TextView) top4Image
								.findViewById(R.id.name);
						if (ent != null && (ent.getImagePath() != null|| ent.getProductAndService() != null)) {
							ent_text.setText(ent.getProductAndService());
							FileUtil.setImage(ent_img, "http://www.portal.example"
									+ ent.getImagePath(), loader,
									R.drawable.logo1);
						}

						show_product.addView(top4Image);
					}
				}

				// Style 19 shows up to two products with date and name. Each row is made visible
				// only when its product exists.
				if (styleNo.equals("19")) {
					Log.e("test", "-----------------19----------------");
					View top4Image = LayoutInflater.from(this).inflate(
							R.layout.layout_top_enter19, null);
					LinearLayout layout = (LinearLayout) top4Image
							.findViewById(R.id.layout01);
					LinearLayout layout1 = (LinearLayout) top4Image
							.findViewById(R.id.layout02);
					ImageView ent_img = (ImageView) top4Image
							.findViewById(R.id.image);
					TextView ent_name = (TextView) top4Image
							.findViewById(R.id.name);
					TextView ent_time = (TextView) top4Image
							.findViewById(R.id.time);

					ImageView ent_img1 = (ImageView) top4Image
							.findViewById(R.id.image1);
					TextView ent_name1 = (TextView) top4Image
							.findViewById(R.id.name1);
					TextView ent_time1 = (TextView) top4Image
							.findViewById(R.id.time1);
					if (subs != null && subs.size() > 0) {
						layout.setVisibility(View.VISIBLE);
						FileUtil.setImage(ent_img,
								"http://www.portal.example"
										+ subs.get(0).getImagePath(), loader,
								R.drawable.logo1);
						ent_time.setText(DateUtil.parseDate(subs.get(0)
								.getMobiCreateTime()));
						ent_name.setText(subs.get(0).getName());

						ent_img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										DetailProductActivity.class);
								intent.putExtra("id", subs.get(0)
										.getProductID());
								startActivity(intent);
							}
						});
						if (subs.size() > 1) {
							layout1.setVisibility(View.VISIBLE);
							FileUtil.setImage(ent_img1,
									"http://www.portal.example"
											+ subs.get(1).getImagePath(),
									loader, R.drawable.logo1);
							ent_time1.setText(DateUtil.parseDate(subs.get(1)
									.getMobiCreateTime()));
							ent_name1.setText(subs.get(1).getName());

							ent_img1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("id", subs.get(1)
											.getProductID());
									startActivity(intent);
								}
							});
						}
					}

					show_product.addView(top4Image);
				}
				// Style 16 shows the first product's image, name and description, and a tap opens
				// its detail screen.
				if (styleNo.equals("16")) {
					View top4Image = LayoutInflater.from(this).inflate(
							R.layout.layout_top_enter16, null);
					ImageView ent_img = (ImageView) top4Image
							.findViewById(R.id.image);
					TextView ent_name = (TextView) top4Image
							.findViewById(R.id.name);

					TextView ent_text = (TextView) top4Image
							.findViewById(R.id.context);

					if (subs != null && subs.size() > 0) {
						FileUtil.setImage(ent_img,
								"http://www.portal.example"
										+ subs.get(0).getImagePath(), loader,
								R.drawable.logo1);
						ent_text.setText(subs.get(0).getProductDesc());
						ent_name.setText(subs.get(0).getName());

						ent_img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										DetailProductActivity.class);
								intent.putExtra("id", subs.get(0)
										.getProductID());
								startActivity(intent);
							}
						});

					}

					show_product.addView(top4Image);
				}

				// Style 13 fills up to six image slots with the first six products. Slot n is
				// wired only when subs has more than n items.
				if (styleNo.equals("13")) {
					View top4Image = LayoutInflater.from(this).inflate(
							R.layout.layout_top_image13, null);
					ImageView ent_img = (ImageView) top4Image
							.findViewById(R.id.image);
					ImageView ent_img1 = (ImageView) top4Image
							.findViewById(R.id.image1);
					ImageView ent_img2 = (ImageView) top4Image
							.findViewById(R.id.image2);
					ImageView ent_img3 = (ImageView) top4Image
							.findViewById(R.id.image3);
					ImageView ent_img4 = (ImageView) top4Image
							.findViewById(R.id.image4);
					ImageView ent_img5 = (ImageView) top4Image
							.findViewById(R.id.image5);

					if (subs != null && subs.size() > 0) {

						FileUtil.setImage(ent_img,
								"http://www.portal.example"
										+ subs.get(0).getImagePath(), loader,
								R.drawable.logo1);
						ent_img.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										DetailProductActivity.class);
								intent.putExtra("id", subs.get(0)
										.getProductID());
								startActivity(intent);
							}
						});

						if (subs.size() > 1) {
							FileUtil.setImage(ent_img1,
									"http://www.portal.example"
											+ subs.get(1).getImagePath(),
									loader, R.drawable.logo1);
							ent_img1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("id", subs.get(1)
											.getProductID());
									startActivity(intent);
								}
							});
						}
						if (subs.size() > 2) {
							FileUtil.setImage(ent_img2,
									"http://www.portal.example"
											+ subs.get(2).getImagePath(),
									loader, R.drawable.logo1);

							ent_img2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("id", subs.get(2)
											.getProductID());
									startActivity(intent);
								}
							});

						}
						if (subs.size() > 3) {
							FileUtil.setImage(ent_img3,
									"http://www.portal.example"
											+ subs.get(3).getImagePath(),
									loader, R.drawable.logo1);

							ent_img3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("id", subs.get(3)
											.getProductID());
									startActivity(intent);
								}
							});

						}

						if (subs.size() > 4) {
							FileUtil.setImage(ent_img4,
									"http://www.portal.example"
											+ subs.get(4).getImagePath(),
									loader, R.drawable.logo1);

							ent_img4.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("id", subs.get(4)
											.getProductID());
									startActivity(intent);
								}
							});
						}

						if (subs.size() > 5) {
							FileUtil.setImage(ent_img5,
									"http://www.portal.example"
											+ subs.get(5).getImagePath(),
									loader, R.drawable.logo1);
							ent_img5.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(MainActivity.this,
											DetailProductActivity.class);
									intent.putExtra("id", subs.get(5)
											.getProductID());
									startActivity(intent);
								}
							});
						}

					}

					show_product.addView(top4Image);
				}				
				

			} else if (styleNo.equals("20")) {
				initTopBar();
				getSearch();
				ShowCase();
			} else if (styleNo.equals("21")) {
				initTopBar();
				list1.setHeaderDividersEnabled(false);
				list1.setFooterDividersEnabled(false);
				ListViewUtil.setListViewHeightBasedOnChildren(list1);
			} else if (styleNo.equals("28")) {
				initTopBar();
				gadapter = new GridAdapter(this, listData, styleNo);
				gridview.setAdapter(gadapter);
			}

			// Style 35 shows the app icon in ad_img in place of the banner pager. The icon view is
			// hidden again when the main data has no icon path.
			if (styleNo.equals("18") || styleNo.equals("35")) {
				initTopBar();
				getSearch();
				if(styleNo.equals("35")){
					ad_img.setVisibility(View.VISIBLE);
					String APKIcon = info.getAPKIcon();
					if(APKIcon!=null&&!APKIcon.equals("")){
						FileUtil.setImage(ad_img, "http://www.portal.example"+APKIcon, loader, R.drawable.logo);
					}else{
						ad_img.setVisibility(View.GONE);
					}
				}
			}

			// Grid positions index listData, which is the list GridAdapter was built over.
			gridview.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Module item = listData.get(position);
					ListMethod(item, position);
				}
			});

			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Module item = null;
					// Styles 23, 25 and 26 take the empty branch, which does nothing on a list
					// tap.
					if(styleNo.equals("26") || styleNo.equals("25") || styleNo.equals("23")){
						
					}else{
						item = listData.get(position);
						ListMethod(item, position);
					}
				}
			});
			// Positions in the second list index listData1, and that same position is passed on as
			// the module's position.
			list1.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Module item = listData1.get(position);
					ListMethod(item, position);
				}
			});
		}
		// Style 29 builds its screen in code: a picture list of the ads on the left and, on the
		// right, a column 30% of the screen wide (324 px on a 1080 px screen) holding the two
		// module lists.
		if (styleNo.equals("29")) {
			initTopBar();
			
			rlGroup.setBackgroundResource(R.drawable.bg);
			ListView mList = new ListView(context);
			mList.setVerticalScrollBarEnabled(false);
			android.widget.RelativeLayout.LayoutParams listParams = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// LEFT_OF refers to ID 2, which setId gives the column below, so the picture list ends
			// where the column begins.
			listParams.addRule(RelativeLayout.LEFT_OF, 2);
			LinearLayout linear = new LinearLayout(context);
			linear.setId(2);
			linear.setOrientation(LinearLayout.VERTICAL);
			android.widget.RelativeLayout.LayoutParams mParams = new android.widget.RelativeLayout.LayoutParams(
					(int) (ScreenWidth * 0.3), LayoutParams.FILL_PARENT);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mList.setAdapter(new PicListAdapter(context, indexADList));
			rlGroup.addView(mList, listParams);
			final ListView mListView = new ListView(context);
			mListView.setDivider(null);
			mListView.setDividerHeight(30);
			mListView.setSelector(R.color.transparent);
			mListView.setScrollingCacheEnabled(false);
			final ListView mListView1 = new ListView(context);
			mListView1.setDivider(null);
			mListView1.setDividerHeight(30);
			mListView1.setSelector(R.color.transparent);
			mListView1.setScrollingCacheEnabled(false);
			LinearLayout.LayoutParams veack = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			LinearLayout.LayoutParams veack1 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Weight 1 on both lists splits the column height evenly. Each list also gets a top
			// margin of 5% of the screen height.
			veack.weight = 1;
			veack.setMargins(0, (int) (ScreenHeight * 0.05), 0, 0);
			veack1.weight = 1;
			veack1.setMargins(0, (int) (ScreenHeight * 0.05), 0, 0);
			SimpleListAdapter myAdpter = new SimpleListAdapter(context, listData);
			SimpleListAdapter myAdpter1 = new SimpleListAdapter(context,
					listData1);
			mListView.setAdapter(myAdpter);
			mListView1.setAdapter(myAdpter1);
			linear.addView(mListView, veack);
			linear.addView(mListView1, veack1);
			rlGroup.addView(linear, mParams);

			
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {

					Module item = listData.get(index);
					ListMethod(item, index);
				}
			});

			mListView1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					Module item = listData1.get(index);
					ListMethod(item, index);
				}
			});

		}
		// Style 30 builds a scrolling column in code: the banner container, a bar with the first
		// two modules as buttons, then a list of the remaining modules.
		if (styleNo.equals("30")) {

			initTopBar();
			rlGroup.setBackgroundResource(R.color.black);
			ScrollView sv = new ScrollView(context);
			sv.setVerticalScrollBarEnabled(false);
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			final RelativeLayout rl_vpeger = (RelativeLayout) findViewById(R.id.rl_vpeger);
			rl_vpeger.setVisibility(View.VISIBLE);
			RelativeLayout framelayout_view = (RelativeLayout) findViewById(R.id.main);
			// getChildAt(2) and getChildAt(0) depend on the child order in main_layout_001.
			// Changing that layout changes which container is emptied here.
			LinearLayout linear = (LinearLayout) framelayout_view.getChildAt(2);
			LinearLayout linear1 = (LinearLayout) linear.getChildAt(0);
			linear1.removeAllViews();
			
			
			// TextView
			linearlayout.addView(rl_vpeger);
			RelativeLayout teLayout = new RelativeLayout(context);
			teLayout.setBackgroundResource(R.drawable.bd2);
			teLayout.setGravity(Gravity.CENTER);
			TextView textView = new TextView(context);
			// The fixed IDs let RIGHT_OF place the second button beside the first.
			textView.setId(1001);
			TextView textView1 = new TextView(context);
			textView1.setId(1002);
			android.widget.RelativeLayout.LayoutParams tvParams = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			android.widget.RelativeLayout.LayoutParams tvParams1 = new android.widget.RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvParams.setMargins(0, 0, 80, 0);
			tvParams1.addRule(RelativeLayout.RIGHT_OF, 1001);
			textView.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn1, 0, 0);
			textView1.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn2, 0, 0);
			// Reads tempListData, the unfiltered list, so hidden modules are included. It needs at
			// least two modules, or get throws IndexOutOfBoundsException.
			textView.setText(tempListData.get(0).getModularName());
			textView1.setText(tempListData.get(1).getModularName());
			teLayout.addView(textView, tvParams);
			teLayout.addView(textView1, tvParams1);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Module item = tempListData.get(0);
					ListMethod(item, 0);
				}
			});
			textView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Module item = tempListData.get(1);
					ListMethod(item, 1);
				}
			});
			linearlayout.addView(teLayout, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			
			ListView mlist = new ListView(context);
			
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(10, 0, 10, 10);
			mlist.setLayoutParams(layoutParams);
			mlist.setDivider(null);
			mlist.setSelector(R.color.transparent);
			// A view over modules 2 onward. The list position, which starts at 0 within this view,
			// is passed as the module position.
			final List<Module> tempListData1 = tempListData.subList(2,
					tempListData.size());

			mlist.setAdapter(new MyListAdapter(tempListData1, context));
			ListViewUtil.setListViewHeightBasedOnChildren(mlist);
			mlist.setBackgroundColor(Color.WHITE);
			mlist.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Module item = tempListData1.get(position);
					ListMethod(item, position);
				}
			});

			linearlayout.addView(mlist);
			sv.addView(linearlayout);
			rlGroup.addView(sv);
		}

	}
	
	/**
	 * The three slot layouts and the two arrows share this handler, and it acts only once the
	 * module pager has data. pagearg is the current page, so slot n opens module pagearg * 3 + n.
	 * The arrows move one page, and onPageSelected then sets pagearg to the page actually shown.
	 */
	@Override
	public void onClick(View view) {
		// Does nothing until message 1 has delivered at least one page. Before that the arrows and
		// slots ignore taps.
		if (!(myData == null || myData.size() <= 0)) {
			ArrayList<Module> listData = myData.get(pagearg);
			switch (view.getId()) {
			case R.id.layout:

				Module item = listData.get(0);
				ListMethod(item, pagearg * 3);
				break;

			case R.id.layout1:
				item = listData.get(1);
				// For example, on the second page (pagearg 1) the middle slot opens the page's
				// second module and passes position 4.
				ListMethod(item, pagearg * 3 + 1);
				break;
			case R.id.layout2:
				item = listData.get(2);
				ListMethod(item, pagearg * 3 + 2);
				break;
			case R.id.ivButton_left:
				// Clamped, so left on the first page and right on the last page stay where they
				// are.
				pagearg = Math.max(pagearg - 1, 0);
				advPager.setCurrentItem(pagearg);
				break;
			case R.id.ivButton_right:
				pagearg = Math.min(pagearg + 1, myData.size() - 1);
				advPager.setCurrentItem(pagearg);
				break;
			default:

				break;
			}
		}
	}
	



	/**
	 * 模块翻页监听
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Stops parent views from taking the horizontal drag while this nested pager scrolls.
			advPager.requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageSelected(int index) {

			int count = pgview.size() - 1;
			pagearg = index;
			for (int i = 0; i < imageViews.length; i++) {
				// The selected page's dot gets banner_dian_blur and every other dot gets
				// banner_dian_focus, the same marking Dot gives page 0 at start.
				imageViews[index].setBackgroundResource(R.drawable.banner_dian_blur);
				if (index != i) {
					imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
				}
			}

			// With three pages (count 2), page 0 shows only the right arrow, page 1 both arrows
			// and page 2 only the left arrow.
			if (styleNo.equals("23") || styleNo.equals("25") || styleNo.equals("26")) {
				if (index >= 0 && index < count) {
					button_right.setVisibility(View.VISIBLE);
				} else {
					button_right.setVisibility(View.GONE);
				}
				if (index > 0 && index <= count) {
					button_left.setVisibility(View.VISIBLE);
				} else {
					button_left.setVisibility(View.GONE);
				}
			}
		}

	}
	
	/**
	 * 广告翻页监听
	 */
	private final class ADPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			ad_advPager.requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageSelected(int index) {
			for (int i = 0; i < ad_imageViews.length; i++) {
				if (index != i) {
					ad_imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
				} else {
					ad_imageViews[index].setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}

	}

	/**
	 * Stops both services by their action strings, in the app's package, and the ad rotation,
	 * before teardown.
	 */
	@Override
	protected void onDestroy() {
		stopService(new Intent(
				"com.valleren.service.action").setPackage(getPackageName()));
		stopService(new Intent(
				"com.baidu.location.service_v2.4").setPackage(getPackageName()));
		if (locationManager != null) {
			locationManager = null;
		}
		// Ends the ad rotation loop. The worker thread leaves at its next check, at most one
		// 5-second sleep later.
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * Replaces the default back action: every activity in the shared list is finished, this one
	 * included, so the app leaves its registered screens at once.
	 */
	public void onBackPressed() {
		for (int i = 0; i < Constant.activities.size(); i++) {
			Constant.activities.get(i).finish();
		}
	}

	// 展示菜单
	private void showDialogPopup() {
		String[] sItem = new String[] { "产品", "资讯" };
		new AlertDialog.Builder(context).setTitle("选择搜索类型")
				.setItems(sItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							searchType.setText("产品");
							search_type = 1;

							break;
						case 1:
							searchType.setText("资讯");
							search_type = 2;

							break;
						}
					}
				}).show();
	}

	// 搜索
	public void getSearch() {
		searchType = (TextView) findViewById(R.id.searchType);
		searchType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogPopup();

			}
		});

		search_content = (EditText) findViewById(R.id.search_content);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search1 = (ImageButton) findViewById(R.id.mysearch);

		// This activity acts as the key listener, so onKey runs a search when Enter is released.
		search_content.setOnKeyListener(this);
		top_clear = (ImageView) findViewById(R.id.top_clear);

		btn_search1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Search();

			}
		});

		if (styleNo.equals("7") || styleNo.equals("9") || styleNo.equals("13")) {

			btn_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Search();
				}
			});

		} else {

			search_content.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					top_clear.setVisibility(View.VISIBLE);
					btn_search1.setVisibility(View.VISIBLE);
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}
			});
			top_clear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					search_content.setText("");
					btn_search1.setVisibility(View.GONE);
					top_clear.setVisibility(View.GONE);
				}
			});
		}
	}

	// list点击事件
	public void ListMethod(Module item, int position) {
		
		
		Intent intent = new Intent();
		int type = item.getType();
		int showType = item.getShowType();

		Bundle bd = new Bundle();

		switch (type) {
		case 1: {
			intent.setClass(this, AboutUSActivity.class);
			break;
		}
		case 2:
		{
			intent.setClass(this, NewsActivity.class);
			break;
		}
		case 3:
		{
			if (showType == 1) {
				// Type 3 with showType 1 picks a product screen by style. Styles 18 and 35 go to
				// ListingActivity, which also gets the module ID as a string under "saveid".
				if (styleNo.equals("2") || styleNo.equals("3") || styleNo.equals("6")||styleNo.equals("10") || styleNo.equals("20")
						|| styleNo.equals("22") || styleNo.equals("23") || styleNo.equals("24")) {
					intent.setClass(this, ProductGridActivity.class);
				} else if (styleNo.equals("18") || styleNo.equals("35")) {
					intent.setClass(this, ListingActivity.class);
					intent.putExtra("saveid", "" + item.getID());
				} else {
					intent.setClass(this, ProductActivity.class);
				}

			} else if (showType == 2) {
				intent.setClass(this, GoodsSortActivity.class);
			}

			break;
		}

		case 5:
			intent.setClass(this, PictureActivity.class);
			break;
		case 6:
			intent.setClass(this, PictureActivity.class);
			break;
		case 7: {
			if (showType == 1) {
				intent.setClass(this, ArticleNormalListActivity.class);
			} else if (showType == 2) {
				intent.setClass(this, ArticleSortActivity.class);
			}  else if (showType == 3) {
				intent.setClass(this, SlidingNewsActivity.class);
			} else if (showType == 5 || showType == 4) {
				intent.setClass(this, NewsNormalListActivity.class);
				bd.putInt("showType", showType);
			} else if(showType == 6){
				intent.setClass(this, NewsGridActivity.class);
			}
			break;
		}
		case 8: {

			if (showType == 1) {
				intent.setClass(this, EnterMapActivity.class);
			} else if (showType == 2) {
				intent.setClass(this, AfterActivity.class);
			}

			break;
		}
		case 9: {
			if (showType == 1) {
				intent.setClass(this, BookingActivity.class);
			} else if (showType == 2) {
				intent.setClass(this, ContactActivity.class);
			}
			break;
		}
		case 10:
			intent.setClass(this, WeiboActivity.class);
			break;
		case 11: {
			intent.setClass(this, LinkActivity.class);
			bd.putString("linkUrl", item.getLinkUrl());
			break;
		}
		case 12:
			// Reads the stored login again, so a member logged in elsewhere goes straight to
			// PersonActivity. Otherwise LoginActivity opens with "my" as its success target.
			PrefUtil pref = new PrefUtil(context);
			if (pref.getLoginInfo().getMemberID() > 0) {
				isLogin = true;
			} else {
				isLogin = false;
			}

			if (!isLogin) {
				intent.setClass(context, LoginActivity.class);
				intent.putExtra("onSuccessActivity", "my");
			} else {
				intent.setClass(this, PersonActivity.class);
			}
			break;
		case 13:
			intent.setClass(this, HRActivity.class);
			break;
		case 14:
			intent.setClass(this, WaveActivity.class);
			break;
		default:
			Toast.makeText(this, "正在努力开发中……", Toast.LENGTH_SHORT).show();
			return;
		}
		// A showType that no branch above routes has no screen either.
		if (intent.getComponent() == null) {
			Toast.makeText(this, "正在努力开发中……", Toast.LENGTH_SHORT).show();
			return;
		}

		// These extras are added on every routed path, beside any type-specific ones already in
		// bd.
		bd.putLong("modularID", item.getID());

		bd.putString("ModName", item.getModularName());
		bd.putInt("position", position);
		intent.putExtras(bd);
		startActivity(intent);
	}

	// 每三个模块分为ViewPager的一页
	public ArrayList<ArrayList<Module>> formatList(ArrayList<Module> data) {
		ArrayList<ArrayList<Module>> newData = new ArrayList<ArrayList<Module>>();
		ArrayList<Module> tempData = new ArrayList<Module>();
		for (int i = 0; i < data.size(); i++) {
				tempData.add(data.get(i));
				if (tempData.size() == 3) {
					newData.add(tempData);
					tempData = new ArrayList<Module>();
				}
		}
		if (tempData.size() > 0) {
			newData.add(tempData);
		}
		return newData;
	}

	// 格式化listdata
	public ArrayList<ArrayList<SubModule>> SubformatList(
			ArrayList<SubModule> data) {
		// Style 26 uses rows of two, every other style rows of three: five products give 2, 2, 1
		// for style 26 and 3, 2 otherwise.
		int no = 3;
		if(styleNo.equals("26")){
			no = 2;
		}else{
			no = 3;
		}
		ArrayList<ArrayList<SubModule>> newData = new ArrayList<ArrayList<SubModule>>();
		ArrayList<SubModule> tempData = new ArrayList<SubModule>();
		for (int i = 0; i < data.size(); i++) {
			tempData.add(data.get(i));
			if (tempData.size() == no) {
				newData.add(tempData);
				tempData = new ArrayList<SubModule>();
			}
		}
		if (tempData.size() > 0) {
			newData.add(tempData);
		}
		return newData;
	}

	// 创建圆点
	public void Dot() {
		/* 初始化底部小圆点 */
		imageViews = new ImageView[pgview.size()];
		for (int i = 0; i < pgview.size(); i++) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(9, 9));
			imageView.setPadding(30, 30, 30, 30);
			imageViews[i] = (ImageView) imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
			}
			group.addView(imageViews[i]);
		}
	}

	// 创建圆点
	private void amllad() {
		/* 初始化广告的底部小圆点 */
		ad_imageViews = new ImageView[ad_pgview.size()];
		for (int i = 0; i < ad_pgview.size(); i++) {
			ad_imageView = new ImageView(context);
			ad_imageView.setLayoutParams(new LayoutParams(9, 9));
			ad_imageView.setPadding(30, 30, 30, 30);
			ad_imageViews[i] = (ImageView) ad_imageView;
			if (i == 0) {
				ad_imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			} else {
				ad_imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
			}
			ad_group.addView(ad_imageViews[i]);
		}
	}

	// 搜索
	public void Search() {
		Intent intent = new Intent();
		String content = search_content.getText().toString();
		if (content.equals("")) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (search_type == 1) {
				intent.setClass(this, SearchActivity.class);

			} else if (search_type == 2) {
				intent.setClass(this, NewsSearchActivity.class);
			}
			intent.putExtra("content", content);
			startActivity(intent);
		}
	}

	/**
	 * Used only by the style 23 product list, whose adapter is built over subs, so p indexes subs
	 * directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> a, View v, int p, long id) {
		Intent intent = new Intent();
		intent.setClass(this, DetailProductActivity.class);
		intent.putExtra("id", subs.get(p).getProductID());
		startActivity(intent);
	}

	/**
	 * Its single View parameter gives it the signature a layout's onClick attribute needs. It
	 * opens PullToFreshListActivity.
	 */
	public void pushlist(View v) {
		Intent intent = new Intent(context, PullToFreshListActivity.class);
		startActivity(intent);
	}

	/**
	 * enter搜索
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// One Enter press starts one search, on release. Returning false lets the EditText still
		// handle the key.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			Search();
		}
		return false;
	}
	

}
