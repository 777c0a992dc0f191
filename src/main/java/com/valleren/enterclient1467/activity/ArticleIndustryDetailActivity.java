/*
 * Shows the title and body of the first article the server returns for this enterprise and
 * "childType". onCreate sets up the top and bottom bars from the intent extras, then initi finds
 * the views and starts getData. getData does the POST on a worker thread and hands the outcome to
 * the handler, which runs on the main thread. There it fills the two text views and swaps the
 * progress view for the data view.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

//行业动态描述
public class ArticleIndustryDetailActivity extends Activity{

	private BottomBar bottombar;
	private TopBar topbar;
	//标题
	private TextView tvBig;
	//描述
	private TextView tvSmall;
	private RelativeLayout progress;
	private RelativeLayout data;
	
	private EnterApplication config;
	/**
	 * Taken from the "childType" extra; if the extra is absent, the request sends the text "null",
	 * because "" + null gives "null".
	 */
	private String type;
	private Long enterpriseID;
	private String modName;
	private int styleNo;
	private long id;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config=EnterApplication.getInstance();
		enterpriseID = config.getMainData().getEnterpriseID();
		setContentView(R.layout.article_details);
		// Must run before initi, because getData reads the type and styleNo that inittopbar sets.
		inittopbar();
		initi();
		Bundle bun = this.getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// The bottom bar is hidden only when the extras exist and "showBottom" is exactly "false";
		// missing extras or any other value show it.
		if (bun == null) {
			initbottombar();
		} else {
			String showval = bun.getString("showBottom");
			if (!"false".equals(showval)) {
				initbottombar();
			}else {
				bottombar.setVisibility(View.GONE);
			}
		}
	}
	
	private void inittopbar() {
		modName = this.getIntent().getStringExtra("ModName");
		type = this.getIntent().getStringExtra("childType");
		// Integer.parseInt throws NumberFormatException if the configured style is not numeric,
		// which stops onCreate.
		styleNo = Integer.parseInt(config.getStyleNo());
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle b = getIntent().getExtras();
		// Style 1 or a hidden bottom bar gives a title-only bar; otherwise button 1 shows the back
		// image and finishes this activity.
		if (styleNo == 1
				|| (b != null && "false".equals(b.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			TopBar.TopBarListener listener = new TopBar.TopBarListener() {
				public void onButton1Click(View v) {
					ArticleIndustryDetailActivity.this.finish();
				}

				public void onButton2Click(View v) {}
				public void onButton3Click(View v) {}
			};
			topbar.setmListener(listener);
		}
	}
	
	private void initbottombar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}
	
	protected void onDestroy() {
		// bottombar is assigned in onCreate on both branches, so this runs even when the bar was
		// hidden.
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	
	private void initi() {
		progress = (RelativeLayout) findViewById(R.id.progress);//加载数据显示的条形progress
		data = (RelativeLayout) findViewById(R.id.data);
		 //标题
		tvBig = (TextView)findViewById(R.id.interviewDetails_BigTextId);
		//描述
		tvSmall = (TextView)findViewById(R.id.interviewDetails_SmallTextId);
	
		getData();
		
		
	}
	

	

	
	/**
	 * Result codes: 0 for a network-failure response, 2 with a parsed list on success, and 1 for
	 * any exception, such as malformed JSON.
	 */
	private void getData(){
		
		new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<Article> news = new ArrayList<Article>();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("enterpriseID", "" + enterpriseID));
					params.add(new BasicNameValuePair("type", "" + type));

					String str = HttpUtil.doPost(context, "http://www.appmaker.example/client/article/articleList.jsp", params);
					Message msg = new Message();
					if (StrUtil.isHttpException(str)) {
						handler.sendEmptyMessage(0);
					} else {
						// A literal "[]" skips Gson and sends the empty list built above.
						if (!("[]").equals(str)) {
						
							Gson gson = new Gson();
							news = gson.fromJson(str, new TypeToken<ArrayList<Article>>() {}.getType());
						}
						msg.obj = news;
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}

		}).start();
		
	}
	
	
	/**
	 * Created during construction on the main thread, so handleMessage runs where views may be
	 * touched.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// For codes 0 and 1 obj is null; only case 2 uses this list.
			ArrayList<Article> news = (ArrayList<Article>) msg.obj;
			switch (msg.what) {
			case 0://网络故障
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
				break;
			case 1://数据请求失败
				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				break;
			case 2://请求数据成功并显示
				// Only the first article is shown. An empty or null list still reveals the data
				// view with the layout's own text, while codes 0 and 1 leave the progress view
				// showing.
				if (news != null && news.size() > 0) {	
					tvBig.setText(news.get(0).getTitle());
					tvSmall.setText(news.get(0).getContent());
				}
				progress.setVisibility(View.GONE);
				data.setVisibility(View.VISIBLE);
				tvSmall.setMovementMethod(ScrollingMovementMethod.getInstance()); //滚动
				break;
			}

		}
	};
}
