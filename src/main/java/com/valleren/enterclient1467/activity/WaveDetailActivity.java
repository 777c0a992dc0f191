/*
 * Shows a list of products fetched at random for the current enterprise. onCreate reads the module
 * name, enterprise id and style number in inittopbar, sets up both bars, then calls initData,
 * which posts the enterprise id from a background thread and hands the parsed list to handler on
 * the main thread. handler swaps the list into a new waveAdapter, shows a short status text, and a
 * delayed CLOSE_POPUP message hides that text about a second later. The top bar's third button
 * runs the same fetch again, and the first button closes the screen.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WaveDetailActivity extends Activity {
	
	private Context context;
	private TopBar topbar;
	private BottomBar  bottombar;
	private Vibrator vibrator;
	boolean showBottom=true;
	
	private String modName;
	private ListView listview;
	private waveAdapter adapter;
	private RelativeLayout relayout,progress;
	private TextView dialogText;
	
	private EnterApplication config;
	private int styleNo;
	/**
	 * Message codes for handler; the unnamed code 0 signals a response that StrUtil reports as an
	 * HTTP exception.
	 */
	private final static int LOCAL_NET_MSG = 1000;
	private final static int CLOSE_POPUP = 1009;
	/**
	 * Holds the last non-empty result; a new result replaces the reference rather than refilling
	 * the old list.
	 */
	private ArrayList<Product> myData=new ArrayList<Product>();
	private long enterpriseID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		config=EnterApplication.getInstance();
		
		setContentView(R.layout.layout_wave);
		
		// inittopbar must run first: it fills styleNo and bottombar, which initbottombar uses, and
		// enterpriseID, which initData posts.
		inittopbar();
		initbottombar();
		initData();
	}

	private void inittopbar() {
		modName=getIntent().getStringExtra("ModName");
		
		enterpriseID=config.getMainData().getEnterpriseID();
		// The stored style number is a string; a non-numeric value throws NumberFormatException
		// here and onCreate fails.
		styleNo = Integer.parseInt(config.getStyleNo());
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		topbar=(TopBar)findViewById(R.id.topbar);
		bottombar =(BottomBar)findViewById(R.id.bottombar);
		listview=(ListView)findViewById(R.id.listview);
		relayout=(RelativeLayout)findViewById(R.id.relayout);
		progress=(RelativeLayout)findViewById(R.id.progress);
		// Progress stays visible until handler receives either LOCAL_NET_MSG or code 0.
		progress.setVisibility(View.VISIBLE);
		relayout.setBackgroundResource(R.color.white);
		dialogText=(TextView)findViewById(R.id.dialogText);
	
		topbar.showConfig(modName, true, false, false, false, styleNo);
		topbar.showButtonText("", "", "");
		topbar.showButtonImage(R.drawable.top_back, 0, 0);
		topbar.setmListener(new TopBar.TopBarListener() {
			@Override
			public void onButton3Click(View v) {
				// Vibrates for 200 ms as feedback for the refresh; initData cancels any running
				// vibration when it starts.
				vibrator.vibrate(200);
				initData();
			}
			@Override
			public void onButton2Click(View v) {
				
			}
			@Override
			public void onButton1Click(View v) {
				finish();
			}
		});
	}
	private void initbottombar() {
		bottombar.showConfig("", styleNo);
	}
	
	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	
	private void initData() {
		if (vibrator != null)
			vibrator.cancel();
		// The request runs off the main thread, and every view change goes back through handler,
		// because views may only be touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					ArrayList<NameValuePair> paramsVector=new ArrayList<NameValuePair>();
					paramsVector.add(new BasicNameValuePair("enterpriseID", enterpriseID + ""));
					/** 按企业ID获取随机产品列表 */
					String jsonResult=HttpUtil.doPost(context, "http://www.app-vendor.example/client/product/RandomProductList.jsp", paramsVector);
					// A flagged response sends code 0, which hides the progress layout and shows a
					// network-failure toast.
					if(StrUtil.isHttpException(jsonResult)){
						handler.sendEmptyMessage(0);
					}
					Gson gson=new Gson(); 
					// The TypeToken keeps the Product element type for Gson; an empty body parses
					// to null, which handler treats as an empty result.
					ArrayList<Product> rslList=gson.fromJson(jsonResult, new TypeToken<ArrayList<Product>>(){}.getType());
					Message message=new Message();
					message.obj =rslList;
					message.what = LOCAL_NET_MSG;
					handler.sendMessage(message);
				
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast for every message; for messages sent with sendEmptyMessage it is
			// null and the cast still succeeds.
			ArrayList<Product> m = ((ArrayList<Product>) msg.obj);
			switch (msg.what) {

			case LOCAL_NET_MSG:
				progress.setVisibility(View.GONE);
				if (m == null || m.size() <= 0) {
					// arg1 is never set by the sender in this class, so it is 0 and the branch
					// runs; a value of 1 would skip the UI update.
					if(msg.arg1!=1){
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("附近没有美食");
						// Posting on this same handler schedules CLOSE_POPUP about 1000 ms later
						// to hide the status text.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 1000);
					}
				} else {
					if(msg.arg1!=1){
						myData.clear();
						myData=m;
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("更新成功");
						postDelayed(new Runnable() {
							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 1000);
						// A fresh adapter is built for each result instead of updating the old
						// one, so the list shows exactly m.
						adapter=new waveAdapter(context, m);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}

				break;
			case 0:
				progress.setVisibility(View.GONE);
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
	
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};
}
