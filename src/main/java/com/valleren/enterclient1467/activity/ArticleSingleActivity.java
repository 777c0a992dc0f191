/*
 * Shows one article page for the module at the intent's "position" in the application's main data.
 * onCreate wires the views, then the top bar, then the bottom bar, then initi fills the content,
 * and initi relies on the views found by initView. The page text comes from the module's first
 * sub-item, and a top advert image is loaded from a fixed server prefix plus the module's ad path.
 * The top bar's back button and the bottom bar both depend on the style number read from
 * EnterApplication.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.SubModule;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;

public class ArticleSingleActivity extends Activity {
	
	private Context context;
	private TextView tv;
	private String modName;
	private EnterApplication config;
	private TopBar topbar;
	private BottomBar bottombar;
	private int styleNo;
	/**
	 * Index into the main data's module list, read from the "position" extra in initi and
	 * defaulting to 0.
	 */
	private int position;		
	private com.valleren.enterclient1467.model.Module md;
		
	private ImageView view;
	private AsyncImageLoader loader;
	private RelativeLayout progress;
	private ArrayList<SubModule> subList;
	private RelativeLayout data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		inittopbar();
		initbottombar();
		initi();
	}
	
	private void initView(){
		this.setContentView(R.layout.article_single_details);	
		this.context = this;
		config=EnterApplication.getInstance();
		// parseInt throws NumberFormatException if the configured style is not numeric, so the
		// activity cannot start without a numeric style.
		styleNo = Integer.parseInt(EnterApplication.getInstance().getStyleNo());
		tv=(TextView) findViewById(R.id.single_detail);
		progress = (RelativeLayout) findViewById(R.id.progress);
		data = (RelativeLayout) findViewById(R.id.data);
		loader = new AsyncImageLoader();
		view = (ImageView) findViewById(R.id.ad);
	}
	
	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		styleNo=Integer.parseInt(config.getStyleNo());
		topbar=(TopBar)findViewById(R.id.topbar);
		Bundle extras = getIntent().getExtras();				
		// && binds tighter than ||, so style 1, or a "showBottom" extra equal to "false", gives a
		// bare title with no back button; any other case gets a back button that finishes the
		// activity.
		if(styleNo==1||extras!=null&&"false".equals(extras.getString("showBottom"))){
			topbar.showConfig(modName, false, false, false, false, styleNo);
			
		}else{
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener(){
				@Override
				public void onButton3Click(View view) {
					
				}

				@Override
				public void onButton2Click(View view) {
					
				}

				@Override
				public void onButton1Click(View view) {
					finish();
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
		// The bottom bar is told to unregister its receivers before the activity is torn down.
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	
	/**
	 * get(position) throws if the position is outside the module list. If the module's type list
	 * is empty, the progress layout stays visible and the data layout stays hidden.
	 */
	private void initi(){
		modName = getIntent().getStringExtra("ModName");
		position = getIntent().getIntExtra("position", 0);
		md = config.getMainData().getModularList().get(position);
		subList = md.getTypeList();
		if(subList.size()>0) {
			progress.setVisibility(progress.GONE);
			data.setVisibility(data.VISIBLE);
			tv.setText(subList.get(0).getContent());
			// AsyncImageLoader fetches the ad from the fixed prefix joined to getTopAD(), with
			// about_logo as the fallback image.
			FileUtil.setImage(view, "http://www.appvendor.example" + md.getTopAD(), loader, R.drawable.about_logo);
		}
	}
	
	private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Code 0 shows a network-failure toast, 1 a no-data toast, and 2 a success toast
            // followed by finish(); other codes are ignored.
            switch (msg.what) {

            case 0:
                Toast.makeText(context, "网络故障,请检查您的网络连接",Toast.LENGTH_SHORT).show();
                break;

            case 1:
                Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT)
                        .show();
                break;
                
            case 2:
                Toast.makeText(context, "留言成功", Toast.LENGTH_SHORT)
                        .show();
                finish();
                break;

            default:
                break;

            }
        }
    };
}
