/*
 * Hosts the app's bottom navigation: a TabActivity that embeds one activity per tab, plus a
 * RadioGroup of up to five buttons that switches between them by tag. onCreate reads the login
 * state and the module list from the EnterApplication singleton, then labels buttons 1–3 from the
 * first three modules. prepareIntent then adds tabs tagged tab0, tab4, tab1… and picks each module
 * tab's activity from its type and showType. Button clicks, a "checkTabhost" extra on the launch
 * or new intent, and broadcasts all switch tabs by tag. Type-12 modules are gated by isLogin and
 * open LoginActivity instead, type 20 opens a share chooser, and the receiver keeps isLogin and
 * the message badge current until onDestroy unregisters it.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.Constants;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.PointUtil;
import com.valleren.enterclient1467.util.PrefUtil;

import java.util.ArrayList;

/**
 * 导航主类
 * 
 */
@SuppressWarnings({ "deprecation" })
public class MainTabHost extends TabActivity implements View.OnClickListener {

	private static final String TAB0 = "tab0";
	private static final String TAB1 = "tab1";
	private static final String TAB2 = "tab2";
	private static final String TAB3 = "tab3";
	private static final String TAB4 = "tab4";

	// Static and assigned in onCreate before prepareIntent runs, because buildTabSpec and the
	// module loop build their specs through this field rather than a local TabHost.
	private static TabHost tabHost;
	private Intent intent0;
	private Intent intent2;
	private Intent intent3;
	private Intent intent4;
	private Intent intent;
	private Activity context;
	// 当前新建活动的模块数目
	private int size = 0;
	// Holds the last "checkTabhost" extra; LogUser reuses it to pick the tab once the login check
	// passes.
	private String tab;
	// Starts from the stored member ID and is then flipped by the log, detail and logout
	// broadcasts; it only gates type-12 modules.
	private boolean isLogin;
	public static String DIRPATH = Constants.IMG_DIRPATH;
	private String styleNo;
	private AsyncImageLoader loader;
	private ArrayList<Module> listData;
	private RadioGroup mainRadio;
	// currentTab is the button of the tab really on screen; it is re-checked when a tap does not
	// change the tab (share, login redirect), so the group shows the right button again.
	private RadioButton radio_button0, radio_button1, radio_button2, radio_button3, radio_button4, currentTab;
	private EnterApplication config;
	private PointUtil point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_tab);
		context = this;
		config = EnterApplication.getInstance();
		styleNo = config.getStyleNo();

		// 通过检查制定用户ID的个人信息是否存在判断用户是否已经登录。
		if (new PrefUtil(context).getLoginInfo().getMemberID() > 0) {
			isLogin = true;
		} else {
			isLogin = false;
		}

		EnterpriseBaseInfo mainsData = config.getMainData();
		// Without main data, listData is empty and size stays 0, so only buttons 0 and 4 and tabs
		// tab0 and tab4 are set up.
		if (mainsData == null) {
			listData = new ArrayList<Module>();
			mainsData = new EnterpriseBaseInfo();
		} else {
			listData = mainsData.getNaviList();
			size = listData.size();
		}
		tabHost = getTabHost();
		registerIntentReceivers();
		loader = new AsyncImageLoader();
		mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button4 = (RadioButton) findViewById(R.id.radio_button4);

		radio_button0.setOnClickListener(this);
		radio_button4.setOnClickListener(this);
		// Buttons 1–3 are shown only when a module exists at index 0, 1 or 2; each takes that
		// module's name and an icon chosen from its icon name.
		if (size > 0) {
			radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
			radio_button1.setText(listData.get(0).getModularName());
			String iconUrl = listData.get(0).getModularIcon();
			// The number between two characters after the last "o" and the first "." picks the
			// icon; for example "ico_5.png" gives "5", so imageIndex 5 selects nav_images[4].
			String str = iconUrl.substring(iconUrl.lastIndexOf("o") + 2, iconUrl.indexOf("."));
			int imageIndex = Integer.valueOf(str);
			radio_button1.setCompoundDrawablesWithIntrinsicBounds(0, Constants.nav_images[imageIndex - 1], 0, 0);

			radio_button1.setVisibility(View.VISIBLE);
			radio_button1.setOnClickListener(this);
		}
		if (size > 1) {
			radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
			radio_button2.setText(listData.get(1).getModularName());
			String iconUrl = listData.get(1).getModularIcon();
			String str = iconUrl.substring(iconUrl.lastIndexOf("o") + 2, iconUrl.indexOf("."));
			int imageIndex = Integer.valueOf(str);
			radio_button2.setCompoundDrawablesWithIntrinsicBounds(0, Constants.nav_images[imageIndex - 1], 0, 0);

			radio_button2.setVisibility(View.VISIBLE);
			radio_button2.setOnClickListener(this);
		}
		if (size > 2) {
			radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
			radio_button3.setText(listData.get(2).getModularName());
			String iconUrl = listData.get(2).getModularIcon();
			String str = iconUrl.substring(iconUrl.lastIndexOf("o") + 2, iconUrl.indexOf("."));
			int imageIndex = Integer.valueOf(str);
			radio_button3.setCompoundDrawablesWithIntrinsicBounds(0, Constants.nav_images[imageIndex - 1], 0, 0);

			radio_button3.setOnClickListener(this);
			radio_button3.setVisibility(View.VISIBLE);
		}
		// With more than three modules, button 4 turns into a "更多" entry, and prepareIntent points
		// tab4 at MoreActivity instead of SettingAct.
		if (size > 3) {
			radio_button4.setText("更多");
			radio_button4.setCompoundDrawablesWithIntrinsicBounds(0, Constants.nav_images[22], 0, 0);
		}
		// Starts on tab0; checkTabhost may then move to the tab named in the launch intent.
		radio_button0.setChecked(true);
		currentTab = radio_button0;
		prepareIntent();
		tabHost.setCurrentTabByTag(TAB0);

		checkTabhost(getIntent());
		// Created last, once listData is known; the receiver's message actions call into this
		// object.
		point = new PointUtil(mainRadio, context, listData, config);
	}

	/**
	 * 新建每个模块的跟活动
	 */
	private void prepareIntent() {
		TabHost tabs = getTabHost();
		intent0 = new Intent(this, MainActivity.class);
		try {
			int style = Integer.parseInt(styleNo);
			// A styleNo that is not a number throws NumberFormatException, which is caught, so
			// tab0 keeps MainActivity.
			if (style > 1000 || style == 34 || style == 33 || style >= 36) {
				intent0 = new Intent(this, SimpleMainActivity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// tab0 is added first, so it is the host's first tab; tab4 follows, then the module tabs.
		tabs.addTab(buildTabSpec(TAB0, intent0));

		if (size > 3) {
			intent4 = new Intent(this, MoreActivity.class);
		} else {
			intent4 = new Intent(this, SettingAct.class);
		}
		tabs.addTab(buildTabSpec(TAB4, intent4));

		// Module i gets tag "tab" + (i + 1), which is the same tag that radio_button(i+1) and
		// buttonClick(i+1) use.
		if (listData.size() > 0) {
			for (int i = 0; i < size; i++) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(this, MainActivity.class);
				// The activity is chosen by module type and then by showType; a showType that no
				// branch matches keeps the MainActivity intent made just above.
				int showType = listData.get(i).getShowType();
				switch (listData.get(i).getType()) {
				case 1:
					intent = new Intent(this, AboutUSActivity.class);
					break;
				case 2:
					intent = new Intent(this, NewsActivity.class);
					break;
				case 3:
					if (showType == 1) {
						if (styleNo.equals("2") || styleNo.equals("3") || styleNo.equals("6")
								|| styleNo.equals("10") || styleNo.equals("20") || styleNo.equals("22") || styleNo.equals("23") || styleNo.equals("24")) {
							intent = new Intent(this, ProductGridActivity.class);
						} else if (styleNo.equals("18")) {
							intent = new Intent(this, ListingActivity.class);
							// ListingActivity also gets the module ID as a string extra "saveid".
							intent.putExtra("saveid", "" + listData.get(i).getID());
						} else {
							intent = new Intent(this, ProductActivity.class);
						}

					} else if (showType == 2) {
						intent = new Intent(this, GoodsSortActivity.class);
					}
					break;
				case 5:
					intent = new Intent(this, PictureActivity.class);
					break;
				case 6:
					intent = new Intent(this, PictureActivity.class);
					break;
				case 7:
					if (showType == 1) {
						intent = new Intent(this, ArticleNormalListActivity.class);
					} else if (showType == 2) {
						intent = new Intent(this, ArticleSortActivity.class);
					} else if (showType == 3) {
						intent = new Intent(this, SlidingNewsActivity.class);
					} else if (showType == 5 || showType == 4) {
						intent = new Intent(this, NewsNormalListActivity.class);

						// showType 4 and 5 share NewsNormalListActivity, which gets showType in
						// its bundle to tell them apart.
						bundle.putInt("showType", showType);

					} else if (showType == 6) {
						intent = new Intent(this, NewsGridActivity.class);
					}
					intent.putExtra("modularID", "" + listData.get(i).getID());

					break;
				case 8:
					if (showType == 1) {
						intent = new Intent(this, EnterMapActivity.class);
					} else if (showType == 2) {
						intent = new Intent(this, AfterActivity.class);
					}
					break;
				case 9:
					if (showType == 1) {
						intent = new Intent(this, BookingActivity.class);
					} else if (showType == 2) {
						intent = new Intent(this, ContactActivity.class);
					}
					break;
				case 10:
					intent = new Intent(this, WeiboActivity.class);
					break;
				case 11:
					intent = new Intent(this, LinkActivity.class);
					bundle.putString("linkUrl", listData.get(i).getLinkUrl());
					break;
				case 12:
					intent = new Intent(this, PersonActivity.class);
					break;
				case 13:
					intent = new Intent(this, HRActivity.class);
					break;
				case 14:
					intent = new Intent(this, WaveActivity.class);
					break;
				case 19:
					intent = new Intent(this, MessageActivity.class);
					break;
				case 20:
					intent = new Intent(this, SimpleMainActivity.class);
					break;
				default:
					intent = new Intent(this, MainActivity.class);
					break;
				}
				// Every module activity gets showBottom "false", as tab0 and tab4 do through
				// buildTabSpec, plus its module ID and name.
				bundle.putString("showBottom", "false");
				bundle.putLong("modularID", listData.get(i).getID());
				bundle.putString("ModName", listData.get(i).getModularName());
				intent.putExtras(bundle);
				// The indicator is only the tag text; users move between tabs through the
				// RadioGroup.
				tabHost.addTab(tabHost.newTabSpec("tab" + (i + 1)).setIndicator("tab" + (i + 1)).setContent(intent));
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent); // must store the new intent unless

		// getIntent() will return the old one
		super.onNewIntent(intent);
		// Runs the same tab selection when the running activity receives a new intent, so a
		// "checkTabhost" extra works here too.
		checkTabhost(intent);
	}

	// Merges showBottom "false" into the intent's extras and uses the tag as both the tag and the
	// indicator.
	private TabHost.TabSpec buildTabSpec(String tag, Intent content) {
		Bundle bundle = new Bundle();
		bundle.putString("showBottom", "false");
		content.putExtras(bundle);
		return tabHost.newTabSpec(tag).setIndicator(tag).setContent(content);
	}

	/**
	 * 保证在Activity下执行该按钮的事件
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gives the embedded activity of the current tab the touch first, then handles it here as
		// usual.
		getCurrentActivity().onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * 分享软件界面
	 * 
	 */
	private void share() {

		String share = "嗨，我正在使用示例客户端，赶快来试试吧！！";
		// If getMainData() is null, the exception is swallowed; that case, like null or empty
		// share content, falls back to the default text.
		try {
			share = config.getMainData().getShareContent();
		} catch (Exception e) {

		}
		if (share == null || share.equals("")) {
			share = "嗨，我正在使用示例客户端，赶快来试试吧！！";
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
		shareIntent.putExtra(Intent.EXTRA_TEXT, share);
		// NEW_TASK is set on the send intent, and the chooser is started from this activity.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(shareIntent, "软件分享"));
	}

	// Extras "tab1"–"tab3" read listData at indexes 0–2, so the named module must exist; type-12
	// modules go through LogUser instead of switching tabs directly.
	private void checkTabhost(Intent intent) {
		if (intent == null) {
			return;
		}
		tab = intent.getStringExtra("checkTabhost");
		if (tab != null) {
			if (tab.equals(TAB0)) {
				tabHost.setCurrentTabByTag(tab);
				radio_button0.setChecked(true);
				currentTab = radio_button0;
			} else if (tab.equals(TAB1)) {
				if (listData.get(0).getType() == 12) {
					LogUser(radio_button1);
				} else {
					tabHost.setCurrentTabByTag(tab);
					radio_button1.setChecked(true);
					currentTab = radio_button1;
				}
			} else if (tab.equals(TAB2)) {
				if (listData.get(1).getType() == 12) {
					LogUser(radio_button2);
				} else {
					tabHost.setCurrentTabByTag(tab);
					radio_button2.setChecked(true);
					currentTab = radio_button2;
				}
			} else if (tab.equals(TAB3)) {
				if (listData.get(2).getType() == 12) {
					LogUser(radio_button3);
				} else {
					tabHost.setCurrentTabByTag(tab);
					radio_button3.setChecked(true);
					currentTab = radio_button3;
				}
			} else if (tab.equals(TAB4)) {
				tabHost.setCurrentTabByTag(tab);
				radio_button4.setChecked(true);
				currentTab = radio_button4;
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Logger.log("log", "onDestroy");

		unregisterIntentReceivers();
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key-down is not passed to super; it only opens a confirm dialog, and only its 确定
		// button finishes the activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("您确定退出吗？").setTitle("友情提示")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();

							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainTabHost.this.finish();
							}
						});
				builder.create().show();
				return false;
			} else {
				return super.dispatchKeyEvent(event);
			}

		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 生命周期开始
	@Override
	protected void onStart() {
		super.onStart();
	}

	// 导航按钮点击事件
	private void buttonClick(int flag) {
		// For example, flag 2 selects tag "tab2", the tab built from listData.get(1).
		String name = "tab" + flag;
		tabHost.setCurrentTabByTag(name);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Intent intent = new Intent();
		if (viewId == R.id.radio_button0) {
			buttonClick(0);
			currentTab = radio_button0;

		} else if (viewId == R.id.radio_button1) {
			if (listData.get(0).getType() == 12) {
				LogUserButt(radio_button1, 1);
			} else if (listData.get(0).getType() == 20) {// 分享
				share();
				currentTab.setChecked(true);
			} else {
				buttonClick(1);
				currentTab = radio_button1;
			}

		} else if (viewId == R.id.radio_button2) {
			// Type 12 needs login and goes through LogUserButt; type 20 shares and stays on the
			// current tab.
			if (listData.get(1).getType() == 12) {
				LogUserButt(radio_button2, 2);
			} else if (listData.get(1).getType() == 20) {// 分享
				share();
				currentTab.setChecked(true);
			} else {
				buttonClick(2);
				currentTab = radio_button2;
			}

		} else if (viewId == R.id.radio_button3) {
			if (listData.get(2).getType() == 12) {

				LogUserButt(radio_button3, 3);

			} else if (listData.get(2).getType() == 20) {// 分享
				share();
				currentTab.setChecked(true);
			} else {
				buttonClick(3);
				currentTab = radio_button3;
			}

		} else if (viewId == R.id.radio_button4) {
			// Button 4 always opens tab4, whichever activity prepareIntent gave it.
			buttonClick(4);
			currentTab = radio_button4;

		}
	}

	// Called from checkTabhost: if logged in it switches to the tag held in field tab without
	// changing currentTab, otherwise it undoes the check and opens LoginActivity.
	public void LogUser(RadioButton b) {
		if (!isLogin) {
			b.setChecked(false);
			currentTab.setChecked(true);
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			intent.putExtra("onSuccessActivity", "my");
			startActivity(intent);
		} else {
			tabHost.setCurrentTabByTag(tab);
			b.setChecked(true);
		}
	}

	// Called from clicks: same login check as LogUser, but on success it switches by index i and
	// makes b the current tab.
	public void LogUserButt(RadioButton b, int i) {
		if (!isLogin) {
			b.setChecked(false);
			currentTab.setChecked(true);
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			intent.putExtra("onSuccessActivity", "my");
			startActivity(intent);
		} else {
			buttonClick(i);
			currentTab = b;
		}
	}

	private BroadcastReceiver receiver;

	private void unregisterIntentReceivers() {
		try {
			// unregisterReceiver throws if the receiver is not registered; that exception is
			// swallowed here.
			this.unregisterReceiver(receiver);
		} catch (Exception e) {
		}

	}

	private void registerIntentReceivers() {
		receiver = new loginReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.enter.receive.log");
		filter.addAction("com.valleren.enter.receive.detail");
		filter.addAction("com.valleren.enter.receive.logout");
		filter.addAction("com.valleren.enter.recevice.changemessage");
		filter.addAction("com.valleren.enter.recevice.clearmessage");
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from within the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	class loginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.valleren.enter.receive.log")) {
				isLogin = true;
				// The person module's tab, if one of the three navigation buttons holds it.
				for (int i = 0; i < size && i < 3; i++) {
					if (listData.get(i).getType() == 12) {
						currentTab.setChecked(false);
						currentTab = (RadioButton) mainRadio.getChildAt(i + 1);
						buttonClick(i + 1);
						currentTab.setChecked(true);
						break;
					}
				}

			} else if (action.equals("com.valleren.enter.receive.detail")) {
				// The detail action only marks the user as logged in and leaves the tab unchanged.
				isLogin = true;

			} else if (action.equals("com.valleren.enter.receive.logout")) {
				isLogin = false;
				currentTab.setChecked(false);
				// On logout the screen returns to tab0 and button 0 is checked.
				tabHost.setCurrentTabByTag(TAB0);
				radio_button0.setChecked(true);
			} else if (action.equals("com.valleren.enter.recevice.changemessage")) {// 收到留言改变消息
				System.out.println("---------------------CHANGE_MESSAGE---------------------");
				// The badge shows the message count held by the application object.
				point.setPointNum(config.getMessageCount());
			} else if (action.equals("com.valleren.enter.recevice.clearmessage")) {// 清除留言消息
				point.hidePoint();

			}
		}

	}

}
