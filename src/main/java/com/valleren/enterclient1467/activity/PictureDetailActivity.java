/*
 * Shows one picture's name, description and image. onCreate reaches getData through initi, which
 * posts the "id" extra as photoID on a worker thread while a progress dialog is shown. The parsed
 * JSONObject reaches the main-thread handler as message 2, which fills the texts and loads the
 * image; message 0 shows a network-error toast. The top bar hides its back button for style 1 or a
 * showBottom of "false", while the bottom bar is configured in every case.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PictureDetailActivity extends Activity{
	private Button btn;
	private TopBar topbar;
	private BottomBar bottombar;
	private Context context;
	private EnterApplication config;
	private ImageView img;
	private TextView tvBig;
	private TextView tvSmall;
	private ProgressDialog pd = null;
	private long id;
	private int styleNo;
	private String modName;
	private AsyncImageLoader loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.product_article_details);
		// The fetch thread starts here, before the bars are set up, but its result is applied by
		// handler on the main thread only after onCreate returns.
		initi();
		inittopbar();
		initbottombar();
		
	}
	
	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = getIntent().getExtras();
		if (styleNo == 1 || (bundle != null && "false".equals(bundle.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopListener());
		}
	}
	
	private void initbottombar() {
		 bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("",styleNo);

	}

	@Override
	protected void onDestroy() {
	bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	
	private class TopListener implements TopBar.TopBarListener {	
		@Override
		public void onButton1Click(View v) {
			PictureDetailActivity.this.finish();
		}

		@Override
		public void onButton2Click(View v) {

		}

		@Override
		public void onButton3Click(View v) {

		}
	}
	
	private void initi(){
		btn=(Button)findViewById(R.id.order_button);
		btn.setVisibility(View.GONE);
		loader = new AsyncImageLoader();
		img=(ImageView)findViewById(R.id.interviewDetails_Images);
		tvBig=(TextView)findViewById(R.id.interviewDetails_BigTextId);
		tvSmall=(TextView)findViewById(R.id.interviewDetails_SmallTextId);
		getData();
	}
	
	private void getData(){
		
		// Indeterminate and cancelable; the finally block dismisses it whatever the outcome.
		pd = ProgressDialog.show(this, "请稍候", "正在加载. . .", true,
				true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					 id=getIntent().getLongExtra("id", 0);
					List<BasicNameValuePair> param=new ArrayList<BasicNameValuePair>();
					
						param.add(new BasicNameValuePair(
								"photoID", ""+id));
						
						String jsonStr = HttpUtil
								.doPost(
										context,
										"http://www.picserver.example/client/photo/photoDetail.jsp",
										param);
						// A network failure sends message 0 for the toast; a reply that is not a
						// JSON object throws into the catch, which only prints the trace, so no
						// toast appears but the dialog still closes.
						if(StrUtil.isHttpException(jsonStr)){
							handler.sendEmptyMessage(0);
						}else{
					JSONObject json = new JSONObject(jsonStr);
					if(json!=null){
						Message msg = handler.obtainMessage();
						msg.what=2;
						msg.obj=json;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(1);
					}
						}
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					pd.dismiss();
				}
			}
		}).start();
		
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		 switch (msg.what) {
		case 0:
			Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			JSONObject json2 = (JSONObject)msg.obj;
			// optString returns "" for a missing key, so a missing photoUrl leaves only the server
			// prefix as the image URL.
			String photoName =json2.optString("photoName");
			String photoDesc = json2.optString("photoDesc");
			String photoUrl = json2.optString("photoUrl");
			tvBig.setText(photoName);
			tvSmall.setText(photoDesc);
			FileUtil.setImage(img, "http://www.picserver.example"+photoUrl, loader ,R.drawable.logo1);
			// Lets a long description scroll inside its TextView.
			tvSmall.setMovementMethod(ScrollingMovementMethod.getInstance());
			break;
		default:
			break;
		}
		}
	};
}
