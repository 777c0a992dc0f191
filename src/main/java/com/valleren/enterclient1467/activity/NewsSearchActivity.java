/*
 * Runs a keyword article search and shows the results in a paged list. The first keyword arrives
 * as the "content" intent extra, and later ones come from a search box added as the list header.
 * Each search posts the enterprise ID and keywords on a background thread, parses the JSON reply
 * into Article objects and hands them to the handler, which rebuilds the adapter on the UI thread.
 * A "see more" footer reveals rows in steps of rowNum, and tapping a row opens its detail page.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.ArticleNormalAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsSearchActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	Context context;
	private EnterApplication config;
	private long enterpriseID = 0;
	private int styleNo;
	private ArrayList<Article> mydata;
	private TopBar topbar;
	private PushListView listview;
	private BottomBar bottombar;
	private ArticleNormalAdapter adapter;
	/**
	 * Page size: the number of rows shown at first and added on each footer tap, and also the
	 * result count above which the footer appears.
	 */
	private int rowNum = 20;
	/**
	 * modName is passed to the detail page as its ModName extra.
	 */
	private String modName = "搜索结果",modContent;
	private TextView loadView;
	private ProgressBar seeMore_progressBar;
	private LinearLayout loadingLayout;
	private ImageView top_search;
	private EditText search_content;
	private ProgressDialog pd = null;
	private ArrayList<Article> tempData;
	private static String PRO_CACHE_PATH = "";
	/**
	 * The what code for a parsed result list; code 0 marks a network failure and -1 a parse or
	 * other exception.
	 */
	private final static int LOCAL_NET_MSG = 1000;

	/**
	 * Created on the main thread, so messages posted by the search thread are handled on the UI
	 * thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only LOCAL_NET_MSG messages carry a list; for codes 0 and -1 obj is null, so
			// tempData becomes null.
			tempData = (ArrayList<Article>) msg.obj;
			switch (msg.what) {
			case LOCAL_NET_MSG: // 联网获取
				mydata = tempData;
				// The footer appears only when results exceed one page: 21 results with rowNum 20
				// show it, exactly 20 do not. An existing footer is reused with its text reset
				// rather than added again.
				if (mydata.size() > rowNum) {
					if (loadingLayout == null) {
						initFooter();
						listview.addFooterView(loadingLayout);
					} else {
						loadView.setText("查看更多");
						loadView.setVisibility(View.VISIBLE);
					}
				} else {
					// A short result removes any footer left from an earlier, longer search, and
					// clearing loadingLayout marks that no footer is attached.
					if (loadingLayout != null) {
						listview.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
				// A fresh adapter is built for every search, so paging starts again from rowNum.
				adapter = new ArticleNormalAdapter(context, mydata, rowNum,
						styleNo);
				listview.setAdapter(adapter);
				break;
			case 0: // 无网络
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case -1: // 解析异常
				Toast.makeText(context, "暂无更新", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		// getStyleNo() must hold an integer string, or parseInt throws and the activity fails to
		// start.
		styleNo = Integer.parseInt(config.getStyleNo());
		enterpriseID = config.getMainData().getEnterpriseID();
		this.setContentView(R.layout.search_layout);
		init();
	}

	// 初始化各个控件等操作
	private void init() {
		initTopBar(); // 初始化头部
		Bundle extras = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// The bottom bar is hidden only when showBottom is exactly "false"; no extras or any other
		// value shows it.
		if (extras == null) {
			initBottomBar();
		} else if (!"false".equals(extras.getString("showBottom"))) {
			initBottomBar();
		} else {
			bottombar.setVisibility(View.GONE);
		}
	}

	// 初始化Top部分
	private void initTopBar() {
		modContent = getIntent().getStringExtra("content");
		listview = (PushListView) findViewById(R.id.listview);		
		// 搜索框
		LayoutInflater inflater = LayoutInflater.from(NewsSearchActivity.this);
		View searchHeaderView = inflater.inflate(R.layout.searchbar, null);
		// 搜索按钮
		top_search = (ImageView) searchHeaderView.findViewById(R.id.top_search);
		// 搜索框
		search_content = (EditText) searchHeaderView
				.findViewById(R.id.search_content);
		top_search.setOnClickListener(this);
		// Added as a non-selectable header so the search box is never picked as a row; it shifts
		// row positions by one, which onItemClick corrects.
		listview.addHeaderView(searchHeaderView, null, false);
		listview.setOnItemClickListener(this);
		// The search with the incoming keyword starts before the top bar is set up.
		updateData(modContent);
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("搜索", true, false, false, false, styleNo);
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
				finish();
			}
		});
	}

	//根据关键字进行搜索
	private void updateData(final String keywords) {
		// Indeterminate and cancelable; the finally block dismisses it whatever the outcome.
		pd = ProgressDialog.show(NewsSearchActivity.this, "请稍候", "搜索中. . .",
				true, true);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					ArrayList<Article> dataTemp = new ArrayList<Article>();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("enterpriseID",
							enterpriseID + ""));
					params.add(new BasicNameValuePair("keywords", keywords));
					String url = "http://www.app-vendor.example/client/article/searchArticle.jsp";
					String result = HttpUtil.doPost(context, url, params);
					// HTTP failures are sent as code 0, while exceptions during the request or
					// JSON parsing fall to the catch and are sent as -1.
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(0);
					} else {
						Gson gson = new Gson();
						@SuppressWarnings({ "unused", "unchecked" })
						ArrayList<Article> list = gson.fromJson(result,
								new TypeToken<ArrayList<Article>>() {
								}.getType());
						Message msg = new Message();
						msg.obj = list;
						msg.what = LOCAL_NET_MSG;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("eeeee=" + e.toString());
					handler.sendEmptyMessage(-1);
				} finally {
					pd.dismiss();
				}
			}
		});
		thread.start();
	}
	//添加提示
	private void initFooter() {
		// Inflated once and kept in loadingLayout until the last page is shown or a short result
		// removes it.
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With getCount() at 20 and 45 results, 20 + 20 < 45, so count becomes 40. On the
				// next tap 40 + 20 is not below 45, so count becomes 45 and the footer is removed.
				if (adapter.getCount() + rowNum < mydata.size()) {
					// 还有更多：
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else {
					// 没有更多：
					adapter.count = mydata.size();
					adapter.notifyDataSetChanged();
					if (loadingLayout != null) {
						listview.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
			}
		});
	}
	// 初始化下部分隐藏标签
	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header count (the search box) is subtracted to turn the list position into an index
		// into mydata.
		int rp = position - listview.getHeaderViewsCount();
		Intent intent = new Intent(context, DetailArticleActivity.class);
		intent.putExtra("ModName", modName);
		intent.putExtra("Type", "article");
		intent.putExtra("id", (long) mydata.get(rp).getID());
		startActivity(intent);
	}
	//搜索按钮监听事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_search:
			String content = search_content.getText().toString().trim();
			// The text is trimmed first, so a box holding only spaces counts as empty and no
			// search is sent.
			if (content.equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				updateData(content);
			}
			break;
		}
	}
}
