/*
 * Builds the 'more' menu, a list made of a header item, an optional entry for the last navigation
 * module, a settings entry and a footer item. Each item carries its own click listener, which
 * onItemClick calls by list position. The module entry opens the screen that GetData picks from
 * that module's type and show type, passing the module's id and name and this screen's position.
 * The showBottom extra decides whether the bottom bar is configured or hidden.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.FunItemAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.FunItem;
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;

public class MoreActivity extends Activity implements AdapterView.OnItemClickListener {

	private EnterpriseBaseInfo info;
	private int styleNo = 1;
	private Activity context;
	private BottomBar bottombar;
	private FrameLayout fl_tixang;
	private TopBar topbar;
	private String modName;
	private int position;
	private Module md;
	private ListView menuList;
	private ArrayList<Module> listData;
	FunItemAdapter adapter;
	private EnterApplication config;
	private final String FLAG_CLEAR_CACHE = "clearcache";

	private final String FLAG_JOY = "joy";

	private final String FLAG_FEEDBACK = "feedback";

	private final String FLAG_VERSION = "version";

	private final String FLAG_ABOUT = "about";

	private final String FLAG_TEL = "tel";
	private final String FLAG_TX = "tx";
	private ArrayList<FunItem> myData;
	/**
	 * Number of navigation modules. It stays 0 when no main data exists, which hides the module
	 * entry.
	 */
	private int size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		info = config.getMainData();
		styleNo = Integer.parseInt(config.getStyleNo());
		// Without main data, an empty module list and blank info are used so the later code still
		// has objects to read.
		if (info == null) {
			listData = new ArrayList<Module>();
			info = new EnterpriseBaseInfo();
		} else {
			listData = info.getNaviList();
			size = listData.size();
		}
		setContentView(R.layout.settingact_layout);
		inittopbar();
		Bundle bl = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// No extras, or any showBottom value other than 'false', shows the bottom bar.
		if (bl == null) {
			initbottombar();
		} else if ("false".equals(bl.getString("showBottom"))) {
			bottombar.setVisibility(View.GONE);
		} else {
			initbottombar();
		}
		init();
	}

	private void init() {
		menuList = (ListView) findViewById(R.id.advancedFunList);
		fl_tixang = (FrameLayout) findViewById(R.id.fl_tixang);
		fl_tixang.setVisibility(View.GONE);
		initdata();
		adapter = new FunItemAdapter(this, myData);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
	}

	/**
	 * The order of the add calls is the display order, and onItemClick relies on it because the
	 * list index equals the myData index.
	 */
	private void initdata() {
		myData = new ArrayList<FunItem>();

		FunItem head = new FunItem(true);
		myData.add(head);

		// With five navigation modules, size is 5 and the entry shows the name of module index 4.
		// With three or fewer modules no entry is added.
		if (size > 3) {
			FunItem liuyan = new FunItem(
					listData.get(size - 1).getModularName(),
					new FunItem.ClickLisener() {
						@Override
						public void onclick() {
							GetData();
						}
					}, FLAG_JOY);
			myData.add(liuyan);
		}

		// Opens the settings screen; the item is tagged with the clear-cache flag.
		FunItem about = new FunItem("设置", new FunItem.ClickLisener() {
			@Override
			public void onclick() {
				Intent intent = new Intent();
				intent.setClass(context, SettingAct.class);
				startActivity(intent);
			}
		}, FLAG_CLEAR_CACHE);
		myData.add(about);

		FunItem foot = new FunItem(true);
		myData.add(foot);

	}

	/**
	 * 
	 * 区别跳转检测
	 * */
	public void GetData() {
		// Chooses the target screen from the last module's type, with showType choosing the list
		// or sorted variant. Unknown types and show types show a toast and start nothing.
		if (listData.size() > 0) {
			Intent intent = new Intent();
			// 定义一个类型flag
			int flag = listData.get(size - 1).getType();
			int flag2 = listData.get(size - 1).getShowType();
			Bundle bundle = new Bundle();
			switch (flag) {
			case 1:
				// 关于我们
				intent.setClass(context, AboutUSActivity.class);
				break;
			case 2:
				// 新闻
				intent.setClass(context, NewsActivity.class);
				break;

			case 3:
				// 产品
				if (flag2 == 1) {// 列表式
					// For list-style products the style number picks the screen. Style 2 is not
					// listed and goes to the grid screen, while style 18 goes to ListingActivity
					// with the module id as a string extra.
					if (styleNo == 1 || styleNo == 4 || styleNo == 5
							|| styleNo == 8 || styleNo == 7 || styleNo == 9
							|| styleNo == 11 || styleNo == 12 || styleNo == 13
							|| styleNo == 14 || styleNo == 15 || styleNo == 16
							|| styleNo == 17 || styleNo == 19 || styleNo == 21
							|| styleNo == 22 || styleNo == 23) {
						intent.setClass(context, ProductActivity.class);
					} else if (styleNo == 18) {
						intent.setClass(context, ListingActivity.class);
						intent.putExtra("saveid", "" + listData.get(size - 1).getID());
					} else {
						intent.setClass(context, ProductGridActivity.class);
					}
				} else if (flag2 == 2) {
					intent.setClass(context, GoodsSortActivity.class);
				}
				break;

			case 5:
				intent.setClass(context, PictureActivity.class);
				break;
			case 6:
				intent.setClass(context, PictureActivity.class);
				break;
			case 7:
				if (flag2 == 1) {
					intent.setClass(context, ArticleNormalListActivity.class);
				} else if (flag2 == 2) {
					intent.setClass(context, ArticleSortActivity.class);
				}
				break;

			case 8:
				if (flag2 == 1) {
					intent.setClass(context, EnterMapActivity.class);
				} else if (flag2 == 2) {
					intent.setClass(context, AfterActivity.class);
				}
				break;

			case 9:
				if (flag2 == 1) {
					intent.setClass(context, BookingActivity.class);
				} else if (flag2 == 2) {
					intent.setClass(context, ContactActivity.class);
				}
				break;
			case 10:
				intent.setClass(context, WeiboActivity.class);
				break;
			case 11:
				intent.setClass(context, LinkActivity.class);
				// Link modules also pass their URL. putExtras below adds the bundle to these
				// extras rather than replacing them.
				intent.putExtra("linkUrl", listData.get(size - 1).getLinkUrl());
				break;

			case 13:
				// 企业招聘
				intent.setClass(context, HRActivity.class);
				break;
			default:
				Toast.makeText(context, "正在努力开发中……", Toast.LENGTH_SHORT)
						.show();
				// 未开发的模块没有目标页面
				return;
			}
			// A showType that no branch above routes has no screen either.
			if (intent.getComponent() == null) {
				Toast.makeText(context, "正在努力开发中……", Toast.LENGTH_SHORT).show();
				return;
			}
			// Every routed screen receives the module id, the module name as its title, and this
			// screen's position.
			bundle.putLong("modularID", listData.get(size - 1).getID());
			bundle.putString("ModName", listData.get(size - 1).getModularName());
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 初始底部
	 * */
	private void initbottombar() {
		bottombar.showConfig("", styleNo);
	}

	/**
	 * 重置
	 * */
	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	/**
	 * 初始top
	 * */
	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		// Falls back to the ModName value in the extras bundle, then to a default title.
		if (modName == null || modName.equals("")) {
			Bundle bl = getIntent().getExtras();
			if (bl != null) {
				modName = bl.getString("ModName");
			}
		}

		if (modName == null)
			modName = "更多";
		position = getIntent().getIntExtra("position", 0);
		// When main data exists, position must be a valid index into the module list, or get
		// throws IndexOutOfBoundsException.
		if (config.getMainData() != null)
			md = config.getMainData().getModularList().get(position);
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig(modName, false, false, false, false, styleNo);
	}

	private static final int CLEARCACHE_DIALOG = 1;

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
		// Delegates to the clicked item's own listener. The index matches myData because this list
		// adds no header views.
		myData.get(index).getListener().onclick();
	}

}
