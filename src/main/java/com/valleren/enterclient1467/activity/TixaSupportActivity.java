/*
 * Shows a support screen from its layout with the shared top and bottom bars, configured from the
 * application's style number and the launch extras. onCreate parses the style and sets the layout,
 * then sets up the top bar, then the bottom bar, and finally looks up the versionid view.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.TopBar;

public class TixaSupportActivity extends Activity {
	private Context context;
	private TextView versionid;
	private TopBar topbar;
	private EnterApplication config;
	private BottomBar bottombar;
	private String modName;
	private int styleNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		// Parsed before the top bar is set up because inittopbar reads styleNo; a style that is
		// not an integer throws NumberFormatException.
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.tixasupport_layout);
		inittopbar();

		Bundle bundle = this.getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (bundle == null) {
			initbottombar();
		} else {
			if (!"false".equals(bundle.getString("showBottom"))) {
				initbottombar();
			} else {
				bottombar.setVisibility(View.GONE);
			}
		}

		init();

	}

	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = this.getIntent().getExtras();
		// Style 1, or showBottom set to "false", gives a top bar without the back button;
		// otherwise button 1 closes the screen.
		if (styleNo == 1
				|| (bundle != null && "false".equals(bundle
						.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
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
					TixaSupportActivity.this.finish();
				}
			});
		}
	}

	private void initbottombar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		// The bottom bar's receivers are released before the activity is destroyed.
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	};

	private void init() {
		versionid = (TextView) findViewById(R.id.versionid);
	}
}
