package com.valleren.enterclient1467.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.activity.MainTabHost;
import com.valleren.enterclient1467.config.Constants;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Module;

import java.util.ArrayList;

/**
 * The bottom bar for screens opened outside MainTabHost's tabs. It shows the same buttons as
 * MainTabHost (home, navigation modules 0-2, more/settings); a tap returns to MainTabHost on
 * that tab, which opens the module's screen.
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {

	private static final int[] NAVI_BUTTONS = { R.id.radio_button1, R.id.radio_button2,
			R.id.radio_button3 };

	private RadioGroup mainRadio;
	private BroadcastReceiver receiver;
	private PointUtil point;

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showConfig(String name, int styleNo) {
		showConfig(name, styleNo, 0);
	}

	/**
	 * moduleType is the calling screen's module type, whose button is checked. The
	 * name and styleNo do not change the bar.
	 */
	public void showConfig(String name, int styleNo, int moduleType) {
		final EnterApplication config = EnterApplication.getInstance();
		ArrayList<Module> listData = config.getMainData().getNaviList();
		if (mainRadio == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.bottom_bar, this, true);
			mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		}
		findViewById(R.id.radio_button0).setOnClickListener(this);
		RadioButton more = (RadioButton) findViewById(R.id.radio_button4);
		more.setOnClickListener(this);
		for (int i = 0; i < listData.size() && i < 3; i++) {
			RadioButton rb = (RadioButton) findViewById(NAVI_BUTTONS[i]);
			rb.setText(listData.get(i).getModularName());
			// Icon "…ico_<N>.png" picks nav_images[N-1], as in MainTabHost.
			String iconUrl = listData.get(i).getModularIcon();
			int imageIndex = Integer.valueOf(iconUrl.substring(iconUrl.lastIndexOf("o") + 2,
					iconUrl.indexOf(".")));
			rb.setCompoundDrawablesWithIntrinsicBounds(0, Constants.nav_images[imageIndex - 1], 0, 0);
			rb.setVisibility(View.VISIBLE);
			rb.setOnClickListener(this);
		}
		if (listData.size() > 3) {
			more.setText("更多");
			more.setCompoundDrawablesWithIntrinsicBounds(0, Constants.nav_images[22], 0, 0);
		}

		// 选中当前模块的按钮
		mainRadio.clearCheck();
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).getType() == moduleType) {
				mainRadio.check(i < 3 ? NAVI_BUTTONS[i] : R.id.radio_button4);
				break;
			}
		}

		if (receiver == null) {
			point = new PointUtil(mainRadio, (Activity) getContext(), listData, config);
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if ("com.valleren.enter.recevice.changemessage".equals(intent.getAction())) {
						point.setPointNum(config.getMessageCount());
					} else {
						point.hidePoint();
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.valleren.enter.recevice.changemessage");
			filter.addAction("com.valleren.enter.recevice.clearmessage");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getContext().registerReceiver(receiver, filter);
			}
		}
	}

	/** 注销广播接收 */
	public void unregisterIntentReceivers() {
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Button n is MainTabHost's tab "tab" + n.
		int id = v.getId();
		String tab = "tab0";
		if (id == R.id.radio_button1) {
			tab = "tab1";
		} else if (id == R.id.radio_button2) {
			tab = "tab2";
		} else if (id == R.id.radio_button3) {
			tab = "tab3";
		} else if (id == R.id.radio_button4) {
			tab = "tab4";
		}
		Intent intent = new Intent(getContext(), MainTabHost.class);
		intent.putExtra("checkTabhost", tab);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getContext().startActivity(intent);
	}
}
