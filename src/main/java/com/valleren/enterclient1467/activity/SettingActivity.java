/*
 * Shows a simpler settings screen as a two-row list backed by a SimpleAdapter. The first row opens
 * the feedback screen; the second asks for confirmation before clearing the cache. onCreate reads
 * the app config, sets the title bar and the optional bottom bar from intent extras, then builds
 * the row maps and binds them to the list. Actions are chosen by row position in onItemClick, so
 * the order in initdata and the checks there must stay in step.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.FileUtils;
import com.valleren.enterclient1467.util.RoundlistView;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends Activity implements AdapterView.OnItemClickListener {
	private EnterApplication config;
	private EnterpriseBaseInfo info;
	private com.valleren.enterclient1467.model.Module md;
	private TopBar topbar;
	private String modName;
	private BottomBar bottombar;
	private int position;
	private Context context;
	private RoundlistView listview;
	private List<Map<String, String>> listData = null;
	private SimpleAdapter adapter = null;
	private int styleNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		info = config.getMainData();
		// Parsed before inittopbar because the top bar set-up uses styleNo.
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.setting_layout);
		context = this;
		inittopbar();
		Bundle bd = this.getIntent().getExtras();
		bottombar = (BottomBar) this.findViewById(R.id.bottombar);
		if (bd == null) {
			initbottombar();
		} else {
			// The bottom bar is hidden only when showBottom is the string false.
			if (!"false".equals(bd.getString("showBottom")))
				initbottombar();
			else {
				bottombar.setVisibility(View.GONE);
			}
		}
		// initdata must run before init, since init passes listData to the adapter.
		initdata();
		init();
	}

	private void inittopbar() {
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
		// Reads the module at the position extra, which defaults to 0.
		md = config.getMainData().getModularList().get(position);
		topbar = (TopBar) this.findViewById(R.id.topbar);
		// The top bar here never shows a back button.
		topbar.showConfig(modName, false, false, false, false, styleNo);
	}

	private void initbottombar() {
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void init() {
		listview = (RoundlistView) findViewById(R.id.listview);
		// Each map's text value is bound to the item_title view of setting_list_item.
		adapter = new SimpleAdapter(getApplicationContext(), listData,
				R.layout.setting_list_item, new String[] { "text" },
				new int[] { R.id.item_title });
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	private void initdata() {
		listData = new ArrayList<Map<String, String>>();
		Map<String, String> map1 = new HashMap<String, String>();
		// Row order matters: onItemClick acts on indexes 0 and 1.
		map1.put("text", "客户留言");
		listData.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("text", "清空缓存");
		listData.add(map2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		// Position 0 opens the feedback screen; position 1 builds a new confirm dialog on each
		// tap, not a managed one.
		if (position == 0) {
			Intent contactIntent = new Intent();
			contactIntent.putExtra("ModName", "意见反馈");
			contactIntent.setClass(context, ContactActivity.class);
			startActivity(contactIntent);
		} else if (position == 1) {
			new AlertDialog.Builder(context).setTitle("清空缓存")
					.setMessage("确定要清空缓存吗？").setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							delAllCache();
							Toast.makeText(
									context,
									"清空成功",
									Toast.LENGTH_LONG).show();
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					}).show();
		}

	}

	/**
	 * Does the same cleanup as the FunItem settings screen: two folders, then FileUtils.delToPre.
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
