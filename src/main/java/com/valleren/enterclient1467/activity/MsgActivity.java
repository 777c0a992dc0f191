/*
 * Loads the logged-in member's messages from the server on a worker thread and shows them in a
 * list. onCreate sets up the top bar and list, then initData shows a progress dialog and starts
 * the request. The worker parses the JSON array into message models in msgs and signals the
 * handler with 0 (HTTP failure), 1 (any exception) or 2 (success). The handler runs on the main
 * thread, closes the dialog and either shows a toast or binds a MsgAdapter over msgs.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.MsgAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class MsgActivity extends Activity {
	private EnterApplication config;
	
	private Context context;
	private int styleNo;
	private TopBar topbar;
	private ProgressDialog pd;
	private ListView listView;
	/**
	 * Filled by the worker thread and read by the adapter only after code 2 arrives; nothing
	 * clears it, and initData runs once from onCreate.
	 */
	private ArrayList<com.valleren.enterclient1467.model.Message> msgs=new ArrayList<com.valleren.enterclient1467.model.Message>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		config=EnterApplication.getInstance();
		// The configured style number must be an integer string, or parseInt throws and the
		// activity fails to start.
		styleNo=Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.scanhistory);
		
		initView();
		initData();
	}
	
	private void initView(){
		topbar=(TopBar)findViewById(R.id.topbar);
		topbar.showConfig("消息中心", true, false, false, false,styleNo);
    	topbar.showButtonText("", "", "");
    	topbar.showButtonImage(R.drawable.top_back, 0, 0);
		topbar.setmListener(new TopBar.TopBarListener() {
			@Override
			public void onButton3Click(View view) {
				
			}
			
			@Override
			public void onButton2Click(View view) {
				
			}
			
			// Only the left button has an image, and it closes the screen.
			@Override
			public void onButton1Click(View view) {
				finish();
			}
		});
		
		listView=(ListView)findViewById(R.id.mylistview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
	}
	
	private void initData(){
		// The dialog is cancelable, but the handler still calls dismiss on every outcome.
		pd = ProgressDialog.show(context, "数据加载中", "请稍后...", true,
                true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Concatenating with an empty string turns the id into its text form for the
					// form field.
					String uid=""+EnterApplication.getInstance().getUserid();
					List<NameValuePair> list=new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("memberID",uid));
					String json=HttpUtil.doPost(context, "http://www.shopserver.example/client/member/getMemberMessages.jsp", list);
					// A response flagged by StrUtil.isHttpException is reported as code 0 without
					// any parsing.
					if(StrUtil.isHttpException(json)){
						handler.sendEmptyMessage(0);
					}else{
						JSONArray array=new JSONArray(json);
						for(int i=0;i<array.length();i++){
							// If an element fails partway, the earlier elements stay in msgs and
							// code 1 is sent instead of 2.
							com.valleren.enterclient1467.model.Message msg=new com.valleren.enterclient1467.model.Message(array.getJSONObject(i));
							msgs.add(msg);
						}
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
				
			case 1:
				Toast.makeText(context, "暂无数据",
						Toast.LENGTH_SHORT).show();
				break;
				
			case 2:
				// The adapter is created only on success, so after a failure the list stays empty.
				MsgAdapter adapter=new MsgAdapter(context, msgs);
				listView.setAdapter(adapter);
				break;
			}
		};
	};
	
}
