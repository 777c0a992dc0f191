/*
 * Shows a two-pane category browser. The left list holds categories passed in through the
 * launching intent. The right list shows either sub-categories or products for the selected
 * category, fetched over HTTP on a background thread. initData picks the checked category, and
 * updateData posts to one of two endpoints depending on hasChild, then hands the parsed list to
 * the handler, which swaps the right adapter on the UI thread. The fields cataCode, hasChild and
 * modularID link the left selection, the fetch and the right-list tap that opens
 * GoodsArticleActivity.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.ProductLeftListAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.model.ProductBaseInfo;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCataActivty extends Activity implements OnItemClickListener {

	/**
	 * leftListView shows goodsCatasList; rightlListView shows whichever list the last fetch
	 * produced.
	 */
	private ListView leftListView, rightlListView;
	private Context context;
	private int styleNo;
	private TopBar topbar;
	private ArrayList<ProductBaseInfo> goodsCatasList;
	/**
	 * Message codes for the handler; the HTTP-failure code is the literal 0, so none of these may
	 * be 0.
	 */
	private final int SUCCESS_0 = -1;
	private final int SUCCESS_1 = 1;
	private final int FAILD = 2;
	/**
	 * A value of 1 means the selected category has sub-categories; anything else means it lists
	 * products directly.
	 */
	private int hasChild;
	/**
	 * These are written on the UI thread and read by the worker thread in updateData and by
	 * onItemClick.
	 */
	private String cataCode, modularID;
	/**
	 * Both lists start empty rather than null, so FAILD can clear them even before any successful
	 * load.
	 */
	private ArrayList<ProductBaseInfo> goodsCataChildList = new ArrayList<ProductBaseInfo>();
	private ArrayList<Product> products = new ArrayList<Product>();
	private RightListAdapter adapter;
	private RightListAdapter_0 adapter_0;
	private ProductLeftListAdapter leftAdapter;
	/**
	 * Each updateData call overwrites this, so the handler dismisses only the most recent dialog.
	 */
	private ProgressDialog pd;
	/**
	 * Created with the activity on the main thread, so every branch below runs on the UI thread.
	 * Codes: SUCCESS_0 (-1) carries the product list in msg.obj, SUCCESS_1 the sub-category list,
	 * FAILD is a parse or runtime error, and 0 is an HTTP failure.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message code, including failures and unknown
			// codes.
			if (pd != null) {
				pd.dismiss();
			}

			switch (msg.what) {
			case SUCCESS_0:
				// The list field is replaced, not filled, so a new adapter is built that reads the
				// new object through getCount and getView.
				products = (ArrayList<Product>) msg.obj;
				adapter_0 = new RightListAdapter_0();
				rightlListView.setAdapter(adapter_0);
				break;
			case SUCCESS_1:
				goodsCataChildList = (ArrayList<ProductBaseInfo>) msg.obj;
				adapter = new RightListAdapter();
				rightlListView.setAdapter(adapter);
				break;

			case FAILD:
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				// Both lists are emptied and any existing adapter is notified, so the right pane
				// shows no stale rows.
				goodsCataChildList.clear();
				products.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (adapter_0 != null) {
					adapter_0.notifyDataSetChanged();
				}
				break;
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// parseInt throws NumberFormatException if the application's style string is not an
		// integer.
		styleNo = Integer.parseInt(EnterApplication.getInstance().getStyleNo());
		setContentView(R.layout.productlist);
		initTopbar();
		initView();
		// initData must run after initView, because it sets the left adapter and starts a fetch
		// into the right list.
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// The extra must be a non-empty list; get(0) below fails on an empty one, and the
		// modularID is taken from the first entry for all categories.
		goodsCatasList = (ArrayList<ProductBaseInfo>) getIntent()
				.getSerializableExtra("leftData");
		modularID = goodsCatasList.get(0).getModularID() + "";
		// Keeps the last checked entry; if none is checked, cataCode stays null and hasChild 0, so
		// the product endpoint is queried.
		for (int i = 0; i < goodsCatasList.size(); i++) {
			if (goodsCatasList.get(i).isChecked()) {
				cataCode = goodsCatasList.get(i).getCataCode();
				hasChild = goodsCatasList.get(i).getHasChild();
			}
		}
		leftAdapter = new ProductLeftListAdapter(goodsCatasList, context);
		leftListView.setAdapter(leftAdapter);
		updateData(hasChild);
	}

	private void initView() {
		leftListView = (ListView) findViewById(R.id.left);
		rightlListView = (ListView) findViewById(R.id.right);
		rightlListView.setOnItemClickListener(this);
		leftListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Walks only the visible rows: the tapped row gets the arrow and black text, and
				// the rest are reset, while position selects the data item.
				for (int i = 0; i < parent.getChildCount(); i++) {
					if (parent.getChildAt(i) == view) {
						view.findViewById(R.id.fun_arrow).setVisibility(
								View.VISIBLE);
						((TextView) view.findViewById(R.id.name))
								.setTextColor(Color.BLACK);

						ProductBaseInfo productBaseInfo;
						productBaseInfo = goodsCatasList.get(position);

						hasChild = productBaseInfo.getHasChild();
						cataCode = productBaseInfo.getCataCode();
						topbar.showConfig(productBaseInfo.getCataName(), true,
								false, false, false, styleNo);
						// Empties the right pane while the new category loads.
						rightlListView.setAdapter(null);

						updateData(hasChild);

					} else {
						parent.getChildAt(i)
								.findViewById(R.id.fun_arrow)
								.setVisibility(View.GONE);
						((TextView) parent.getChildAt(i).findViewById(R.id.name))
								.setTextColor(getResources().getColor(
										R.color.list_color));
					}
				}
			}
		});
	}

	private void updateData(final int hasChild) {
		// The dialog is cancelable, but cancelling it does not stop the worker thread.
		pd = ProgressDialog.show(context, "请稍候", "数据加载中. . .", true, true);
		new Thread(new Runnable() {
			@SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
			@Override
			public void run() {

				try {
					if (hasChild == 1) {
						ArrayList<ProductBaseInfo> list = new ArrayList<ProductBaseInfo>();
						JSONArray jArray;

						// The sub-category request names its parameter cataCode, while the product
						// request below uses lowercase catacode.
						List paramsMap = new ArrayList();
						paramsMap
								.add(new BasicNameValuePair("modularID",
										modularID));
						paramsMap
								.add(new BasicNameValuePair("cataCode", cataCode));
						// 分类列表,获取goodsCataChildList
						String s = HttpUtil
								.doPost(
										context,
										"http://www.appvendor.example/client/product/getChildcata.jsp",
										paramsMap);
						// On an HTTP error, code 0 is sent and parsing is skipped.
						if (StrUtil.isHttpException(s)) {
							handler.sendEmptyMessage(0);
							return;

						}
						JSONObject jPath = new JSONObject(s);
						// optJSONArray returns null if cataList is absent; length() then throws
						// and the catch sends FAILD.
						jArray = jPath.optJSONArray("cataList");
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jpath = jArray.getJSONObject(i);
							ProductBaseInfo p = new ProductBaseInfo(jpath);
							list.add(p);
						}
						Message msg = new Message();
						msg.obj = list;
						msg.what = SUCCESS_1;
						handler.sendMessage(msg);
					} else {
						List paramsMap = new ArrayList();
						paramsMap.add(new BasicNameValuePair("modularID", ""
								+ modularID));
						paramsMap.add(new BasicNameValuePair("catacode", ""
								+ cataCode));

						String s = HttpUtil
								.doPost(
										context,
										"http://www.appvendor.example/client/product/cataProduct.jsp",
										paramsMap);
						if (StrUtil.isHttpException(s)) {
							handler.sendEmptyMessage(0);
							return;

						}
						Gson gson = new Gson();
						// The whole response body is parsed as a top-level JSON array of Product.
						ArrayList<Product> infos = gson.fromJson(s,
								new TypeToken<ArrayList<Product>>() {
								}.getType());

						Message msg = new Message();
						msg.obj = infos;
						msg.what = SUCCESS_0;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any failure here, including malformed JSON, ends up as a FAILD message.
					e.printStackTrace();
					handler.sendEmptyMessage(FAILD);
				}
			}
		}).start();
	}

	// 初始化顶部bar
	private void initTopbar() {
		String title;

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		topbar = (TopBar) findViewById(R.id.topbar);
		// The top bar starts with the intent's title; a left-list tap later replaces it with the
		// category name.
		topbar.showConfig(title, true, false, false, false, styleNo);
		topbar.showButtonText("", "", "");
		topbar.showButtonImage(R.drawable.top_back, 0, 0);

		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View view) {
			}

			@Override
			public void onButton2Click(View view) {
			}

			@Override
			public void onButton1Click(View view) {
				// Only the first button does anything: it closes this screen.
				GoodsCataActivty.this.finish();

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the list position to a data index; with no header views, position 3 maps to
		// index 3.
		int position_true = position - rightlListView.getHeaderViewsCount();

		Intent intent = new Intent(context, GoodsArticleActivity.class);
		// In sub-category mode, the tapped child's code replaces cataCode, so later product-mode
		// taps reuse it until the left list changes it.
		if (hasChild == 1) {
			position_true = position
					- rightlListView.getHeaderViewsCount();
			cataCode = goodsCataChildList.get(position_true).getCataCode();
			
		}
		// In product mode, the intent carries the category's code rather than anything from the
		// tapped product row.
		intent.putExtra("ModName", "产品详情");
		intent.putExtra("catacode", cataCode);
		intent.putExtra("modularID", modularID);
		startActivity(intent);

	}

	/**
	 * Reads the activity's goodsCataChildList field directly; getItem and getItemId return
	 * placeholders, so the list relies on positions only.
	 */
	class RightListAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return goodsCataChildList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The inflater is fetched again on each call, replacing the one set at construction.
			mInflater = LayoutInflater.from(context);
			if (convertView == null) {
				// Only new rows are inflated; recycled rows are reused and only their title text
				// is reset.
				convertView = mInflater.inflate(R.layout.right, null);
			}
			TextView tView = (TextView) convertView.findViewById(R.id.title);
			tView.setText(goodsCataChildList.get(position).getCataName());

			return convertView;
		}

	}

	/**
	 * Same pattern as RightListAdapter, but backed by products and showing each product's name.
	 */
	class RightListAdapter_0 extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = LayoutInflater.from(context);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.right, null);
			}
			TextView tView = (TextView) convertView.findViewById(R.id.title);
			tView.setText(products.get(position).getName());

			return convertView;
		}

	}

	
}
