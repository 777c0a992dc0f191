/*
 * Shows the enterprise's contact details (address, e-mail and telephone) from the base info cached
 * in EnterApplication, under a top bar and an optional bottom bar. onCreate loads the config and
 * main data, then sets up the top bar, which also fills the contact views. It shows the bottom bar
 * unless the "showBottom" extra is "false". onDestroy unregisters the bottom bar's receivers.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterInfo;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.TopBar;

public class AfterActivity extends Activity {
    private BottomBar bottombar;
    private EnterApplication config;
    private TextView contact_emailId;
    private TextView contact_nameId;
    private TextView contact_phoneId;
    private Button contact_submitId;
    private Context context;
    private EnterpriseBaseInfo info;
    private EditText messageLeaved;
    private String modName;
    private TextView name;
    private int styleNo;
    private TopBar topbar;
    private ProgressDialog pd = null;
    private long modularID = 0;
    boolean showBottom = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.config = EnterApplication.getInstance();
        this.info = this.config.getMainData();
        setContentView(R.layout.after_layout);
        // inittopbar must run before initbottombar because styleNo is parsed there, and
        // initbottombar passes that value to the bottom bar.
        inittopbar();
        Bundle bundle = getIntent().getExtras();
        this.bottombar = (BottomBar) findViewById(R.id.bottombar);
        // No extras means the bottom bar is shown; the early return skips the flag check.
        if (bundle == null) {
            initbottombar();
            return;
        }
        String flag = bundle.getString("showBottom");
        if ("false".equals(flag)) {
            this.bottombar.setVisibility(View.GONE);
        } else {
            initbottombar();
        }
    }

    private void inittopbar() {
        this.modName = getIntent().getStringExtra("ModName");
        if (this.modName == null || this.modName.equals("")) {
            this.modName = getIntent().getStringExtra("ModName");
        }
        // The style number comes from the config as a string, so a non-numeric value makes
        // parseInt throw.
        this.styleNo = Integer.parseInt(this.config.getStyleNo());
        this.topbar = (TopBar) findViewById(R.id.topbar);
        Bundle bundle = getIntent().getExtras();
        // Style 1, or a hidden bottom bar, leaves the top bar without a back listener; otherwise
        // the first button finishes this screen.
        if (this.styleNo == 1 || (bundle != null && "false".equals(bundle.getString("showBottom")))) {
            this.topbar.showConfig(this.modName, false, false, false, false, this.styleNo);
        } else {
            this.topbar.showConfig(this.modName, true, false, false, false, this.styleNo);
            this.topbar.showButtonText("", "", "");
            this.topbar.showButtonImage(R.drawable.top_back, 0, 0);
            this.topbar.setmListener(new TopBar.TopBarListener() {
                @Override
                public void onButton1Click(View view) {
                    AfterActivity.this.finish();
                }

                @Override
                public void onButton2Click(View view) {
                }

                @Override
                public void onButton3Click(View view) {
                }
            });
        }
        this.contact_nameId = (TextView) findViewById(R.id.contact_nameId);
        this.contact_emailId = (TextView) findViewById(R.id.contact_emailId);
        this.contact_phoneId = (TextView) findViewById(R.id.contact_phoneId);
        EnterInfo enterpriseInfo = this.info.getBaseinfo();
        // The view with the name id receives the enterprise address.
        this.contact_nameId.setText(enterpriseInfo.getAddress());
        System.out.println(enterpriseInfo.getAddress());
        this.contact_emailId.setText(enterpriseInfo.getEmail());
        this.contact_phoneId.setText(enterpriseInfo.getTel());
    }

    private void initbottombar() {
        this.bottombar.showConfig("", this.styleNo, 8);
    }

    @Override
    protected void onDestroy() {
        // bottombar is assigned in onCreate before any branch, so it is set here even when the bar
        // is hidden.
        this.bottombar.unregisterIntentReceivers();
        super.onDestroy();
    }
}
