/*
 * Shows one map screen for the company: a single marker, centred at zoom 15, above its contact
 * fields. Every value comes from EnterApplication's main data, so that data must be loaded before
 * this activity starts. The bottom bar and the top bar's back button follow the styleNo and the
 * "showBottom" extra. onDestroy unregisters the bottom bar's receivers.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterInfo;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.TopBar;
import com.valleren.enterclient1467.view.OverItemT;

/**
 * Module type 8, showType 1: the company on a map (its marker from OverItemT) with its telephone,
 * fax, website and e-mail below, all from the cached main data. There is no request.
 */
public class EnterMapActivity extends Activity {
	/**
	 * Hidden or configured in onCreate; onDestroy always unregisters its receivers.
	 */
	private BottomBar bottombar;
	private EnterApplication config;
	private Context context;
	private EnterpriseBaseInfo info;
	/**
	 * The "ModName" extra, used as the top bar's title.
	 */
	private String modName;
	/**
	 * The template number, parsed from the string that EntranceActivity stores.
	 */
	private int styleNo;
	private TopBar topbar;
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here. Main data and styleNo are read first because inittopbar and the
		// bottom bar use them, and the layout must be set before any findViewById.
		super.onCreate(savedInstanceState);
		this.context = this;
		this.config = EnterApplication.getInstance();
		this.info = this.config.getMainData();
		// EntranceActivity stores this as String.valueOf of an int, so the parse gets a number;
		// any other string would throw here.
		this.styleNo = Integer.parseInt(this.config.getStyleNo());
		setContentView(R.layout.map_layout);
		inittopbar();
		this.bottombar = (BottomBar) findViewById(R.id.bottombar);
		Bundle bundle = getIntent().getExtras();
		// The bottom bar shows unless the "showBottom" extra is exactly "false" (MainTabHost's tabs).
		if (bundle != null && "false".equals(bundle.getString("showBottom"))) {
			this.bottombar.setVisibility(View.GONE);
		} else {
			// The empty title, the styleNo and module type 8 configure the bar for this screen.
			this.bottombar.showConfig("", this.styleNo, 8);
		}
		initMap();
		initInfo();
	}

	private void inittopbar() {
		this.modName = getIntent().getStringExtra("ModName");
		this.topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = getIntent().getExtras();
		// Style 1, or a hidden bottom bar, gets a title only, with no back button.
		if (this.styleNo == 1 || (bundle != null && "false".equals(bundle.getString("showBottom")))) {
			this.topbar.showConfig(this.modName, false, false, false, false, this.styleNo);
		} else {
			// Only the first button is enabled here: it gets the back image and empty texts.
			this.topbar.showConfig(this.modName, true, false, false, false, this.styleNo);
			this.topbar.showButtonText("", "", "");
			this.topbar.showButtonImage(R.drawable.top_back, 0, 0);
			this.topbar.setmListener(new TopBar.TopBarListener() {
				@Override
				public void onButton1Click(View view) {
					// Back only closes this screen.
					EnterMapActivity.this.finish();
				}

				@Override
				public void onButton2Click(View view) {
				}

				@Override
				public void onButton3Click(View view) {
				}
			});
		}
	}

	/** The company's marker (OverItemT reads its position from the main data), centred. */
	private void initMap() {
		this.mapView = (MapView) findViewById(R.id.mapview);
		// OverItemT takes the info icon as its marker drawable and this activity as its context.
		OverItemT overlay = new OverItemT(getResources().getDrawable(R.drawable.infoicon), this.context);
		this.mapView.getOverlays().add(overlay);
		// Zoom is fixed at 15; only the centre depends on the data.
		this.mapView.getController().setZoom(15);
		this.mapView.getController().setCenter(overlay.getCenter());
	}

	private void initInfo() {
		// Assumes main data has a base info; the four fields are copied as they are, empty or not.
		EnterInfo baseInfo = this.info.getBaseinfo();
		((TextView) findViewById(R.id.contact_phone)).setText(baseInfo.getTel());
		((TextView) findViewById(R.id.fax)).setText(baseInfo.getFax());
		((TextView) findViewById(R.id.website)).setText(baseInfo.getHomePage());
		((TextView) findViewById(R.id.email)).setText(baseInfo.getEmail());
	}

	@Override
	protected void onDestroy() {
		// Runs even when the bottom bar was hidden; unregistering is then a no-op.
		this.bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
}
