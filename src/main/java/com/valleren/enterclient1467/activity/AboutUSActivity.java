/*
 * Screen that shows the enterprise's product-and-service text and image, taken from the data
 * shared through the application. onCreate reads the style number and main data from the
 * EnterApplication singleton and builds the top bar. It then shows or hides the bottom bar from
 * the "showBottom" extra and fills the text and image views. A Handler can replace that content
 * with a Product's description and picture when it gets code 2; codes 0 and 1 show network-error
 * and no-data toasts. The bottom bar's receivers are unregistered in onDestroy.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterInfo;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.TopBar;

public class AboutUSActivity extends Activity {
    private BottomBar bottombar;
    private EnterApplication config;
    private Context context;
    private long id;
    private ImageView img;
    private EnterpriseBaseInfo info;
    private AsyncImageLoader loader;
    private String modName;
    private int styleNo;
    private TextView tvSmall;
    private TopBar topbar;
    private ProgressDialog pd = null;
    /**
     * Runs on the main thread. Code 0 means network failure, 1 means no data, and 2 carries a
     * Product in msg.obj whose description and image replace the shown content.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(AboutUSActivity.this.context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    Toast.makeText(AboutUSActivity.this.context, "暂无数据", Toast.LENGTH_SHORT).show();
                    return;
                case 2:
                    Product p = (Product) msg.obj;
                    AboutUSActivity.this.tvSmall.setText(p.getProductDesc());
                    // The server gives a relative image path, so it is appended to the server base
                    // URL; logo1 is the drawable handed to FileUtil along with the loader.
                    FileUtil.setImage(AboutUSActivity.this.img, "http://www.app-server.example" + p.getImagePath(), AboutUSActivity.this.loader, R.drawable.logo1);
                    // A scrolling movement method lets long descriptions scroll inside the
                    // TextView.
                    AboutUSActivity.this.tvSmall.setMovementMethod(ScrollingMovementMethod.getInstance());
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.config = EnterApplication.getInstance();
        // The style number is stored as a string, so a non-numeric value makes parseInt throw and
        // creation fails.
        this.styleNo = Integer.parseInt(this.config.getStyleNo());
        this.info = this.config.getMainData();
        setContentView(R.layout.about_us_layout);
        inittopbar();
        Bundle bundle = getIntent().getExtras();
        this.bottombar = (BottomBar) findViewById(R.id.bottombar);
        // Without extras the bottom bar is shown; only the exact string "false" under "showBottom"
        // hides it.
        if (bundle == null) {
            initbottombar();
        } else {
            String flag = bundle.getString("showBottom");
            if ("false".equals(flag)) {
                this.bottombar.setVisibility(View.GONE);
            } else {
                initbottombar();
            }
        }
        initi();
    }

    private void inittopbar() {
        this.modName = getIntent().getStringExtra("ModName");
        // A missing or empty "ModName" extra falls back to a fixed default title.
        if (this.modName == null || this.modName.equals("")) {
            this.modName = "关于我们";
        }
        this.topbar = (TopBar) findViewById(R.id.topbar);
        Bundle bundle = getIntent().getExtras();
        // Style 1, or a hidden bottom bar, gives a top bar with no back listener. Otherwise the
        // first button shows the back image and finishes the activity.
        if (this.styleNo == 1 || (bundle != null && "false".equals(bundle.getString("showBottom")))) {
            this.topbar.showConfig(this.modName, false, false, false, false, this.styleNo);
            return;
        }
        this.topbar.showConfig(this.modName, true, false, false, false, this.styleNo);
        this.topbar.showButtonText("", "", "");
        this.topbar.showButtonImage(R.drawable.top_back, 0, 0);
        this.topbar.setmListener(new TopBar.TopBarListener() {
            @Override
            public void onButton1Click(View view) {
                AboutUSActivity.this.finish();
            }

            @Override
            public void onButton2Click(View view) {
            }

            @Override
            public void onButton3Click(View view) {
            }
        });
    }

    private void initbottombar() {
        this.bottombar = (BottomBar) findViewById(R.id.bottombar);
        this.bottombar.showConfig("", this.styleNo, 1);
    }

    private void initi() {
        this.loader = new AsyncImageLoader();
        this.img = (ImageView) findViewById(R.id.interviewDetails_Images);
        this.tvSmall = (TextView) findViewById(R.id.interviewDetails_SmallTextId);
        // The text comes from the base info cached in the application; only the image is fetched,
        // by URL, through the async loader.
        EnterInfo enterpriseInfo = this.info.getBaseinfo();
        Logger.log("Log", "content:" + enterpriseInfo.getProductAndService());
        Logger.log("Log", "Img:" + enterpriseInfo.getImagePath());
        this.tvSmall.setText(enterpriseInfo.getProductAndService());
        FileUtil.setImage(this.img, "http://www.app-server.example" + enterpriseInfo.getImagePath(), this.loader, R.drawable.logo1);
    }

    @Override
    protected void onDestroy() {
        // bottombar is looked up in onCreate whether or not it is shown, so it is set here; its
        // receivers are unregistered before super.onDestroy.
        this.bottombar.unregisterIntentReceivers();
        super.onDestroy();
    }
}
