/*
 * Runs a product search for the enterprise on a background thread and shows the results as a plain
 * list, or for style 3 as a grid of rows built by formatList. updateData posts the query and hands
 * the parsed list to the handler. The handler rebuilds the adapter and decides whether a "see
 * more" footer is needed. Each footer click grows the adapter's count by rowNum until every
 * product or row is visible. The handler, the footer and item clicks all read the current result
 * list in tempData.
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
import com.valleren.enterclient1467.adapter.ProductAdapter;
import com.valleren.enterclient1467.adapter.ProductGridAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：搜索
 */
public class SearchActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static String			PRO_CACHE_PATH	= "";

	/**
	 * Message number for a successful search; -1 marks a parse failure and 0 a network failure.
	 */
	private static final int			LOCAL_NET_MSG	= 1000;
	private PushListView			listview;
	private TopBar					topbar;
	private BottomBar				bottombar;
	private LinearLayout			loadingLayout;
	private TextView				loadView;
	private ProgressBar				seeMore_progressBar;
	private EnterApplication		config;
	private int						styleNo;
	private long					enterpriseID	= 0;
	/**
	 * Page size: it is both the threshold for showing the footer and the step each footer click
	 * adds.
	 */
	private int						rowNum			= 20;
	private String					modName			= "搜索结果";
	private ArrayList<Product>		mydata;
	private ProgressDialog			pd				= null;
	private EditText				search_content;
	private ImageView				top_search;
	private String					modContent;
	private ArrayList<Product>		tempData;
	/**
	 * Results grouped into grid rows; only used when styleNo is 3.
	 */
	private ArrayList<ArrayList<Product>>	listData;
	Context							context;

	private ProductGridAdapter	adapter;
	private ProductAdapter			adapter2;

	private Handler					handler			= new Handler() {
																public void handleMessage(android.os.Message msg) {
																	// A failed search sends no list and leaves the shown one.
																	if (msg.obj != null) tempData = (ArrayList<Product>) msg.obj;
																	switch (msg.what) {
																		case -1: // 更新失败
																			Toast.makeText(context, "暂无更新",
																					Toast.LENGTH_SHORT).show();
																			break;

																		case 0:
																			Toast.makeText(context, "网络故障,请检查您的网络连接",
																					Toast.LENGTH_SHORT).show();
																			break;

																		case LOCAL_NET_MSG:
																			listData = formatList(tempData, styleNo);
																			// Grid style compares rows with the page size and
																			// list style compares products. For 45 products,
																			// both the 45 products and the 23 grid rows exceed
																			// 20, so the footer is shown.
																			if ((styleNo == 3 ? listData : tempData).size() > rowNum) {
																				if (loadingLayout == null) {
																					initFooter();
																					// An existing footer is reused and only its text
																					// reset. Removing the footer also nulls the field,
																					// so the next search inflates a fresh one.
																					listview.addFooterView(loadingLayout);
																				} else {
																					loadView.setText("查看更多");
																					loadView.setVisibility(View.VISIBLE);
																				}
																			} else {
																				if (loadingLayout != null) {
																					listview.removeFooterView(loadingLayout);
																					loadingLayout = null;
																				}
																			}

																			// A new adapter is built for every result list, so
																			// footer paging always works on the fresh adapter's
																			// count.
																			if (styleNo == 3) {
																				adapter = new ProductGridAdapter(context,
																						listData, rowNum, modName, styleNo);
																				listview.setAdater(adapter,
																						PRO_CACHE_PATH);
																			} else {
																				adapter2 = new ProductAdapter(context,
																						tempData, rowNum, styleNo);
																				listview.setAdater(adapter2,
																						PRO_CACHE_PATH);
																			}
																			break;

																	}

																};
															};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		enterpriseID = config.getMainData().getEnterpriseID();

		setContentView(R.layout.search_layout);
		init();
	}

	private void init() {
		initTopBar();
		Bundle bundle = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (bundle == null) {
			initBottomBar();
		} else if (!"false".equals(bundle.getString("showBottom"))) {
			initBottomBar();
		} else {
			bottombar.setVisibility(View.GONE);
		}

	}

	private void initTopBar() {
		modContent = getIntent().getStringExtra("content");
		listview = (PushListView) findViewById(R.id.listview);

		final View layout = LayoutInflater.from(this).inflate(R.layout.searchbar, null);
		top_search = (ImageView) layout.findViewById(R.id.top_search);
		search_content = (EditText) layout.findViewById(R.id.search_content);
		top_search.setOnClickListener(this);
		// The search bar is a non-selectable list header, which is why onItemClick offsets item
		// positions.
		listview.addHeaderView(layout, null, false);
		listview.setOnItemClickListener(this);
		// The first search uses the "content" extra of the starting intent.
		updateData(modContent);

		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("搜索", true, false, false, false, styleNo);
		topbar.showButtonText("", "", "");
		topbar.showButtonImage(R.drawable.top_back, 0, 0);
		topbar.setmListener(new TopBar.TopBarListener() {

			public void onButton3Click(View v) { // 未使用
			}

			public void onButton2Click(View v) { // 未使用
			}

			public void onButton1Click(View v) {
				finish();
			}
		});

	}

	private void updateData(final String con) {
		// The dialog can be cancelled by the user; the worker dismisses it in finally whatever the
		// outcome.
		pd = ProgressDialog.show(this, "请稍候", "搜索中. . .", true, true);
		new Thread(new Runnable() {

			public void run() {
				try {
					ArrayList<Product> temp = new ArrayList<Product>();
					String url = "http://www.app-vendor.example/client/product/searchProduct.jsp";
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("enterpriseID", "" + enterpriseID));
					nvps.add(new BasicNameValuePair("message", con));
					String logInfo = HttpUtil.doPost(context, url, nvps);
					// Network errors send message 0, while Gson parse errors fall to the catch and
					// send -1.
					if (StrUtil.isHttpException(logInfo)) {
						handler.sendEmptyMessage(0);
						return;
					}
					Gson gson = new Gson();
					temp = gson.fromJson(logInfo, new TypeToken<ArrayList<Product>>() {
					}.getType());
					// 重新设置数据
					Message msg = new Message();
					msg.obj = temp;
					msg.what = LOCAL_NET_MSG;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("eeeee=" + e.toString());
					handler.sendEmptyMessage(-1);
				} finally {
					pd.dismiss();
				}
			};

		}).start();
	}

	/**
	 * Groups products into rows. cols receives the style number: style 3 gives two products per
	 * row and any other style gives three. For five products in style 3 this yields [p0,p1],
	 * [p2,p3], [p4]; an empty list gives an empty result.
	 */
	public ArrayList<ArrayList<Product>> formatList(ArrayList<Product> list, int cols) {
		if (cols == 3) {
			cols = 2;
		} else {
			cols = 3;

		}

		ArrayList<ArrayList<Product>> nlist = new ArrayList<ArrayList<Product>>();
		ArrayList<Product> temp = new ArrayList<Product>();
		for (int i = 0; i < list.size(); i++) {
			temp.add(list.get(i));
			if (temp.size() == cols) {
				nlist.add(temp);
				temp = new ArrayList<Product>();
			}
		}
		// Keeps the last short row so no product is dropped.
		if (temp.size() > 0) {
			nlist.add(temp);
		}
		return nlist;
	}

	private void initFooter() {
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) { // 点击“查看更多”
				// List style: the count grows by rowNum but never past the number of products.
				// With 45 products and a count of 20, clicks give 40 then 45, and the footer is
				// removed once every product shows.
				if (styleNo != 3) { // 列表样式分页商品
					adapter2.count = Math.min(adapter2.getCount() + rowNum, tempData.size());
					adapter2.notifyDataSetChanged();
					if (adapter2.count == tempData.size()) {
						listview.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
					return;
				}
				// Grid style does the same over rows: with 23 rows and a count of 20, one click
				// sets the count to 23 and removes the footer.
				if (adapter.getCount() + rowNum < listData.size()) {
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else {
					adapter.count = listData.size();
					adapter.notifyDataSetChanged();
					if (loadingLayout != null) {
						listview.removeFooterView(loadingLayout);
						loadingLayout = null;
					}
				}
			}
		});
	}

	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		// init finds the bar even when it is hidden, so its receivers are always unregistered
		// here.
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, DetailProductActivity.class);
		intent.putExtra("ModName", modName);
		intent.putExtra("Type", "product");
		// Positions include the search bar header, so with one header the first product arrives as
		// position 1 and maps to index 0.
		intent.putExtra("id", tempData.get(position - listview.getHeaderViewsCount()).getProductID());
		startActivity(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_search:
				String con = search_content.getText().toString().trim();
				// An empty query only shows a toast; otherwise a new search replaces the current
				// results.
				if (con.equals("")) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					updateData(con);
				}
				break;
		}
	}
}
