/*
 * Builds a settings screen as a ListView of FunItem rows, each carrying its own click callback, so
 * the single item-click handler just runs the callback of the tapped row. onCreate reads the
 * shared EnterApplication data for the hotline number and style number, then sets up the top and
 * bottom bars from intent extras, then fills the list. The style number chooses between a full
 * menu (share, clear cache, feedback, update check, about, hotline) and a reduced one (clear
 * cache, update check, hotline). Clearing the cache goes through a managed dialog whose confirm
 * button deletes two folders and calls FileUtils.delToPre.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.FunItemAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterInfo;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.FunItem;
import com.valleren.enterclient1467.update.UpdateManager;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.FileUtils;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;

public class SettingAct extends Activity implements AdapterView.OnItemClickListener {
	private EnterApplication config;
	private EnterpriseBaseInfo info;
	EnterInfo ent;
	private TopBar topbar;
	private String modName;
	private BottomBar bottombar;
	private int position;
	private Activity context;
	/**
	 * Starts at 1 and is replaced in onCreate by the configured style. Values below 1000 select
	 * the full menu, and 1 also gives a top bar without a back button.
	 */
	private int styleNo = 1;
	private ListView menuList;
	FunItemAdapter adapter;
	private ArrayList<FunItem> myData;
	String tel;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; the framework builds the dialog for
	 * this id once and reuses it on later calls.
	 */
	private final static int CLEARCACHE_DIALOG = 1;
	/**
	 * Tag strings passed as the last FunItem constructor argument, one per kind of menu row.
	 */
	private final String FLAG_CLEAR_CACHE = "clearcache";
	private final String FLAG_JOY = "joy";
	private final String FLAG_FEEDBACK = "feedback";
	private final String FLAG_VERSION = "version";
	private final String FLAG_ABOUT = "about";
	private final String FLAG_TEL = "tel";
	private final String FLAG_TX = "tx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		info = config.getMainData();
		ent = info.getBaseinfo();
		tel = ent.getTel();
		// Falls back to an empty string so the hotline label shows just its prefix rather than the
		// text null.
		if (tel == null)
			tel = "";
		// The style is stored as text; a non-numeric value makes parseInt throw and onCreate fail.
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.settingact_layout);
		// Must come after styleNo is parsed, because the top bar set-up depends on it.
		inittopbar();
		Bundle bd = this.getIntent().getExtras();
		// The bottom bar is shown unless the intent extras carry showBottom as the string false;
		// an intent with no extras at all shows it.
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		if (bd == null) {
			initbottombar();
		} else {
			if (!"false".equals(bd.getString("showBottom")))
				initbottombar();
			else {
				bottombar.setVisibility(View.GONE);
			}
		}
		// The list is built last, once both bars are configured.
		init();
	}

	/**
	 * initdata fills myData before the adapter is created over it.
	 */
	private void init() {
		menuList = (ListView) findViewById(R.id.advancedFunList);
		initdata();
		adapter = new FunItemAdapter(this, myData);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
	}

	private void initdata() {
		myData = new ArrayList<FunItem>();
		// A FunItem built with true instead of a label and callback; such rows are placed before,
		// between and after the groups of entries.
		final FunItem item = new FunItem(true);
		myData.add(item);
		// Styles below 1000 get the full menu; otherwise only cache clearing, the update check and
		// the hotline are listed, with no separator among them.
		if (styleNo < 1000) {
			FunItem fun1 = new FunItem("软件分享", new FunItem.ClickLisener() {
				public void onclick() {
					Intent i1 = new Intent(android.content.Intent.ACTION_SEND);// 创建一个Action_send的隐晦Intent,不知道要发给谁
					i1.setType("text/plain");
					i1.putExtra(android.content.Intent.EXTRA_SUBJECT, "好友推荐");
					i1.putExtra(Intent.EXTRA_TEXT, "嗨，我正在使用蓝鲸客户端，赶快来试试吧！！");
					i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Wrapping the intent in a chooser makes the system show the app picker every
					// time rather than a remembered default.
					context.startActivity(Intent.createChooser(i1, "软件分享"));
				}
			}, SettingAct.this.FLAG_JOY);
			myData.add(fun1);

			FunItem fun2 = new FunItem("清除缓存", new FunItem.ClickLisener() {
				public void onclick() {
					// The dialog itself is built in onCreateDialog the first time this id is
					// shown.
					showDialog(CLEARCACHE_DIALOG);
				}
			}, SettingAct.this.FLAG_CLEAR_CACHE);
			myData.add(fun2);

			FunItem second = new FunItem(true);
			myData.add(second);
			FunItem second1 = new FunItem("意见反馈", new FunItem.ClickLisener() {
				public void onclick() {
					Intent contactIntent = new Intent();
					contactIntent.putExtra("ModName", "意见反馈");
					contactIntent.setClass(context, ContactActivity.class);
					startActivity(contactIntent);
				}
			}, SettingAct.this.FLAG_FEEDBACK);
			myData.add(second1);
			FunItem second2 = new FunItem("版本更新", new FunItem.ClickLisener() {
				public void onclick() {
					// A new UpdateManager is created on each tap and given this activity as its
					// context.
					UpdateManager manager = new UpdateManager(context);
					manager.checkUpdate();
				}
			}, SettingAct.this.FLAG_VERSION);
			myData.add(second2);
			FunItem second3 = new FunItem("关于我们", new FunItem.ClickLisener() {
				public void onclick() {
					Intent i1 = new Intent();
					i1.putExtra("ModName", "关于我们");
					i1.setClass(context, AboutUSActivity.class);
					startActivity(i1);
				}
			}, SettingAct.this.FLAG_ABOUT);
			myData.add(second3);
			// The label is fixed when the list is built, so it shows the number read in onCreate.
			FunItem second4 = new FunItem("客户热线:" + tel,
					new FunItem.ClickLisener() {
						public void onclick() {
							if (tel != null) {
								Intent i2 = new Intent();
								// ACTION_CALL places the call directly instead of opening the
								// dialer, which Android only allows with the CALL_PHONE
								// permission.
								i2.setAction(Intent.ACTION_CALL);
								i2.setData(Uri.parse("tel:" + tel));
								startActivity(i2);
							}
						}
					}, SettingAct.this.FLAG_TEL);
			myData.add(second4);
			FunItem third = new FunItem(true);
			myData.add(third);
		} else {
			FunItem fun2 = new FunItem("清除缓存", new FunItem.ClickLisener() {
				public void onclick() {
					showDialog(CLEARCACHE_DIALOG);
				}
			}, SettingAct.this.FLAG_CLEAR_CACHE);
			myData.add(fun2);

			FunItem second2 = new FunItem("版本更新", new FunItem.ClickLisener() {
				public void onclick() {
					UpdateManager manager = new UpdateManager(context);
					manager.checkUpdate();
				}
			}, SettingAct.this.FLAG_VERSION);
			myData.add(second2);

			FunItem second4 = new FunItem("客户热线:" + tel,
					new FunItem.ClickLisener() {
						public void onclick() {
							if (tel != null) {
								Intent i2 = new Intent();
								i2.setAction(Intent.ACTION_CALL);
								i2.setData(Uri.parse("tel:" + tel));
								startActivity(i2);
							}
						}
					}, SettingAct.this.FLAG_TEL);
			myData.add(second4);
			FunItem third = new FunItem(true);
			myData.add(third);
		}
	}

	/**
	 * Called by the framework the first time showDialog runs for an id. For CLEARCACHE_DIALOG it
	 * builds a confirm dialog: confirming clears the cache and shows a toast, and cancelling
	 * closes it. Any other id goes to the default implementation.
	 */
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dia = null;
		switch (id) {
		case CLEARCACHE_DIALOG:
			dia = new AlertDialog.Builder(this).setTitle("操作")
					.setMessage("确定要清除缓存文件吗?").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Deletion is requested before the success toast is shown.
									delAllCache();
									Toast.makeText(context, "清空成功",
											Toast.LENGTH_LONG).show();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create();
			break;
		default:
			dia = super.onCreateDialog(id);
		}
		return dia;
	}

	/**
	 * Shows the bottom bar with an empty title and the current style number.
	 */
	private void initbottombar() {
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, whether or not the bar was hidden.
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void inittopbar() {
		// The title comes from the ModName extra, then from the extras bundle if it is blank, and
		// falls back to the settings label only when it is still null.
		modName = getIntent().getStringExtra("ModName");
		if (modName == null || modName.equals("")) {
			Bundle b = this.getIntent().getExtras();
			if (b != null) {
				modName = b.getString("ModName");
			}
		}
		if (modName == null) {
			modName = "设置";
		}
		position = getIntent().getIntExtra("position", 0);
		topbar = (TopBar) this.findViewById(R.id.topbar);
		Bundle bd = this.getIntent().getExtras();
		// Style 1 never gets a back button; other styles get one unless showBottom is false.
		if (styleNo != 1) {
			if (bd == null || !"false".equals(bd.getString("showBottom"))) {
				topbar.showConfig(modName, true, false, false, false, styleNo);
				topbar.showButtonText("", "", "");
				topbar.showButtonImage(R.drawable.top_back, 0, 0);
				// Only the first button acts: it closes this screen.
				topbar.setmListener(new TopBar.TopBarListener() {
					public void onButton1Click(View v) {
						finish();
					}

					@Override
					public void onButton2Click(View v) {
					}

					@Override
					public void onButton3Click(View v) {
					}
				});
			} else {
				topbar.showConfig(modName, false, false, false, false,
						styleNo);
			}
		} else
			topbar.showConfig(modName, false, false, false, false, styleNo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes straight into myData as built by initdata, so the tapped row's own
		// callback runs.
		myData.get(position).getListener().onclick();
	}

	/**
	 * Deletes a folder on external storage and a file folder under internal app storage, then
	 * calls FileUtils.delToPre with this context.
	 */
	private void delAllCache() {
		String path = Environment.getExternalStorageDirectory()
				+ "/tixa/enter";
		String path2 = context.getFilesDir().getPath() + "/file";
		FileUtil.delFolder(path);
		FileUtil.delFolder(path2);
		FileUtils.delToPre(context);
	}
}
