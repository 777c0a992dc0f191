/*
 * Shows the member's orders, either only the unpaid ones or all of them, chosen by the "orderType"
 * intent extra. onCreate picks the title and endpoint path. inittopbar also reads the user id and
 * finds the list, and initview clears the new-order flag before starting getData, so that order of
 * calls is needed. The worker posts memberID, builds CustomerOrder objects from the JSON array and
 * messages the main-thread handler. OrderAdapter then renders each order as a row with goods
 * details, image and status text.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.CustomerOrder;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.DateUtil;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.PrefUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * These result codes are sent from the worker to the handler. Their values are all distinct:
	 * ORDER_SUCCESS is 1, ORDER_FAIL is -1 and the network error is 1001.
	 */
	private static final int ORDER_SUCCESS = 1;  //成功
	private static final int ORDER_FAIL = -1; //获取数据为空
	private static final int HISTORY_MSG_ERROR_NET = 1001; // 网络错误
	List<NameValuePair> params;
	OrderAdapter adapter;
	private EnterApplication config;
	private int styleNo;
	private TopBar topbar;
	private ListView listview;
	private ProgressDialog pd = null;
	private Context context;
	private BroadcastReceiver receiver;
	private PrefUtil util;
	private SharedPreferences mSharedPreferences;
	String uid;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.layout_myorder);
		Intent it=getIntent();
		String orderType=it.getStringExtra("orderType");
		// The extra must be present: getStringExtra returns null when it is missing, and equals
		// would then throw. Any value other than "notPay" selects the full order list.
		if(orderType.equals("notPay")){
			inittopbar("未付款订单");
			path="http://www.shopserver.example/client/order/myNotPayOrderList.jsp";
		}else{
			inittopbar("我的订单");
			path="http://www.shopserver.example/client/order/orderlist.jsp";
		}
		// initview reads uid and listview, which inittopbar has already assigned.
		initview();
	}

	private void inittopbar(String title) {
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig(title, true, false, false, false,
				styleNo);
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
				finish();
			}
		});
		mSharedPreferences = getSharedPreferences("TixaEnter",
				Activity.MODE_PRIVATE);
		// If no id was saved, the default 0 makes uid the string "0", and the request is still
		// sent.
		Long uid_long = mSharedPreferences.getLong("userid",0);
		System.out.println(uid_long);
		uid = String.valueOf(uid_long);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
	}

	private void initview() {
		context = this;
		util = new PrefUtil(context);
		util.clearNewOreder();
		params = new ArrayList<NameValuePair>();
		getData(uid, "1");

	}

	/**
	 * Runs the request on a new thread, because HttpUtil.doPost blocks. Results reach the UI only
	 * through handler messages.
	 */
	private void getData(final String uid, final String orderType) {
		pd = ProgressDialog.show(this, "请稍候", "正在加载. . .", true, true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// This list is replaced again by the handler on success or failure.
					mdata = new ArrayList<CustomerOrder>();
					Log.v("test", "=" + uid);
					Log.v("test", "path=" + path);
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("memberID", uid));
					String result = HttpUtil.doPost(MyOrderActivity.this,
							path, params);
					Log.v("test", "json MyOrder=" + result);
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(HISTORY_MSG_ERROR_NET);
					} else {
						JSONArray array = new JSONArray(result);
						// An empty array is handled like a JSON error: both send ORDER_FAIL, so
						// the user sees the same empty-data toast.
						if (array.length() > 0) {
							ArrayList<CustomerOrder> orderList=new ArrayList<CustomerOrder>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj=array.getJSONObject(i);
								CustomerOrder order=new CustomerOrder(obj);
								orderList.add(order);
							}
							Message msg = new Message();
							msg.what = ORDER_SUCCESS;
							// The whole list travels in msg.obj, so the main thread takes it over
							// without sharing a list with the worker while it is being built.
							msg.obj = orderList;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(ORDER_FAIL);
						}

					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(ORDER_FAIL);
					e.printStackTrace();
					Log.v("test", "getData exception :" + e.toString());
				} finally {
					// The finally block closes the dialog on every path, including the
					// network-error path that sends no list.
					pd.dismiss();
				}
			}
		}).start();

	}

	private ArrayList<CustomerOrder> mdata;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ORDER_SUCCESS:
				@SuppressWarnings("unchecked")
				ArrayList<CustomerOrder> orderList = (ArrayList<CustomerOrder>) msg.obj;
				// The worker sends ORDER_SUCCESS only for a non-empty list. If the list were
				// empty, the guard would leave the current adapter in place.
				if (orderList != null && orderList.size() > 0) {
					mdata =  orderList;
					adapter = new OrderAdapter(MyOrderActivity.this, mdata);
					listview.setAdapter(adapter);
				}
				break;
			case ORDER_FAIL:
				Toast.makeText(MyOrderActivity.this, "数据为空", 3000).show();
				// A fresh empty adapter clears any orders that were shown before.
				mdata=new ArrayList<CustomerOrder>();
				adapter = new OrderAdapter(MyOrderActivity.this, mdata);
				listview.setAdapter(adapter);
				break;
			// A network error leaves whatever list is already displayed.
			case HISTORY_MSG_ERROR_NET:
				Toast.makeText(MyOrderActivity.this, "网络异常", 3000).show();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		
		
	}

	/**
	 * Binds one row per CustomerOrder and reuses row views through a ViewHolder kept in each
	 * view's tag.
	 */
	class OrderAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<CustomerOrder> myData;
		private AsyncImageLoader loader;
		private Context context;
		public OrderAdapter(Context context, ArrayList<CustomerOrder> myData) {
			this.mInflater = LayoutInflater.from(context);
			this.myData=myData;
			this.context=context;
		}

		@Override
		public int getCount() {
			return myData.size();
		}

		@Override
		public Object getItem(int position) {
			return myData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to onItemClick does not identify an order.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row layout is inflated only when there is no recycled view. Recycled rows get
			// their child views from the holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.order_in_item, null);
				holder = new ViewHolder();
				holder.order_number = (TextView) convertView
						.findViewById(R.id.order_number);
				holder.order_price = (TextView) convertView
						.findViewById(R.id.order_price);
				holder.order_package = (TextView) convertView
						.findViewById(R.id.order_package);
				holder.order_status = (TextView) convertView
						.findViewById(R.id.order_status);
				holder.order_date = (TextView) convertView
						.findViewById(R.id.order_date);
				holder.goodsname = (TextView) convertView.findViewById(R.id.goods_name);
				holder.goodsnumber = (TextView) convertView.findViewById(R.id.goods_number);
				holder.goodsprice = (TextView) convertView.findViewById(R.id.goods_price);
				holder.goodsimg=(ImageView) convertView.findViewById(R.id.goods_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new AsyncImageLoader is made on every getView call and stored in the field, which
			// replaces the previous one.
			loader = new AsyncImageLoader();
			// The creation time is taken as milliseconds since the epoch and formatted as year,
			// month and day.
			Date date = new Date(myData.get(position).getBaseInfo().getMobiCreateTime());
			String timeformate = DateUtil.formatDate(date, "yyyy年MM月dd日");
			holder.order_number.setText(myData.get(position).getOrderNum());
			// Double.toString keeps at least one decimal place: a total of 12 shows as "￥12.0",
			// and 12.5 shows as "￥12.5".
			holder.order_price.setText("￥"+Double.toString(myData.get(position).getTotalPrice()));
			holder.order_date.setText(timeformate);
			holder.goodsname.setText(myData.get(position).getBaseInfo().getName());
			holder.goodsnumber.setText(String.valueOf(myData.get(position).getGoodsNumber()));
			holder.goodsprice.setText("￥"+String.valueOf(myData.get(position).getBaseInfo().getPrice()));
			
			// Wraps the goods count, so a count of 3 shows as "共3件".
			holder.order_package.setText("共"+String.valueOf(myData.get(position).getGoodsNumber())+"件");
			// The stored image path is relative and is appended to the server host.
			// R.drawable.logo1 is passed to FileUtil.setImage together with it.
			String path="http://www.shopserver.example"+myData.get(position).getBaseInfo().getImagePath();
			FileUtil.setImage(holder.goodsimg, path, loader, R.drawable.logo1);
			Log.v("test", "http://www.shopserver.example"+myData.get(position).getBaseInfo().getImagePath());
			int status=myData.get(position).getPaymentStatus();

			// This default covers any status outside -1 to 4. For example, a status of 5 shows the
			// same label as status 0.
			String statusStr="等待支付";
			switch (status) {
			case -1:
				statusStr="已取消";
				break;
			case 0:
				statusStr="等待支付";
				break;
			case 1:
				statusStr="已支付";
				break;
			case 2:
				statusStr="等待发货";
				break;
			case 3:
				statusStr="等待确认收货";
				break;
			case 4:
				statusStr="完成交易";
				break;
			}
			holder.order_status.setText(statusStr);
			return convertView;
		}

	}

	/**
	 * A static class holds no reference to the activity, and each instance caches the child views
	 * of one row.
	 */
	private static class ViewHolder {
		TextView order_number;
		TextView order_price;
		TextView order_package;
		TextView order_status;
		TextView order_date;
		TextView goodsname;
		TextView goodsprice;
		TextView goodsnumber;
		ImageView goodsimg;
	}

	/**
	 * Tapping a row has no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


}
