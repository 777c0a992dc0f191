/*
 * Collects delivery details for a single product order and posts them to an order-creation
 * endpoint. initData reads the product ID and unit price from the intent and starts a background
 * fetch of the member's saved addresses. The handler later attaches those addresses as
 * autocomplete suggestions for the address field. Submitting validates each field in turn,
 * multiplies unit price by quantity, and posts the order on a worker thread. If the order succeeds
 * with an address not among those fetched, a second POST saves that address.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.MyArrayAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.StringUtils;
import com.valleren.enterclient1467.util.TopBar;
import com.valleren.enterclient1467.util.TopBar.TopBarListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderActivity extends Activity implements OnClickListener {

	/**
	 * Handler message codes; the literal 0 is also sent for a network failure.
	 */
	private static final int FAIL = 1000;
	private static final int SUCCESS = 1001;
	private static final int SUCCESS_ADDRESS = 1002;
	private static final int FAIL_ADDRESS = 1003;
	private Context context;
	private EnterApplication config;
	private int styleNo;
	private String productID;
	/**
	 * Unit price from the "price" extra, defaulting to 0 when absent, in which case every total is
	 * 0.
	 */
	private double price;
	private TopBar topbar;
	private ImageButton commit;
	private TextView linkman;
	private TextView telephone;
	private TextView postcode;
	private TextView number;
	private ProgressDialog pd;
	private MyArrayAdapter<String> adapter;
	/**
	 * Appended to by the address-fetch worker, then read by the handler and by the order worker's
	 * duplicate check.
	 */
	private List<String> addressList = new ArrayList<String>();
	private AutoCompleteTextView address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = CreateOrderActivity.this;
		this.setContentView(R.layout.create_order_layout);
		// The address fetch starts before initView looks up the views. This works because the
		// handler runs on this same thread and cannot process SUCCESS_ADDRESS until onCreate has
		// returned and address is set.
		initData();
		initTopbar();
		initView();
	}

	private void initData() {
		config = EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		productID = getIntent().getStringExtra("productID");
		price = getIntent().getDoubleExtra("price", 0);
		getAddress();
	}

	private void getAddress() {
		// Cancelable dialog; the handler dismisses it whatever message arrives.
		pd = ProgressDialog.show(context, "数据加载中", "请稍后...", true, true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String memberID = EnterApplication.getInstance()
							.getUserid() + "";
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("memberID", memberID));
					String result = HttpUtil
							.doPost(
									context,
							"http://www.vendor.example/client/member/memberAddressList.jsp",
									paramsList);
					// A network failure sends 0. Otherwise the reply must be a JSON array of
					// objects, and each one's "address" value is appended, or an empty string when
					// the key is missing. A parse error sends FAIL_ADDRESS, which has no case in
					// the handler, so only the dialog closes.
					if (StrUtil.isHttpException(result)) {
						handler.sendEmptyMessage(0);
					} else {
						JSONArray array = new JSONArray(result);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String addre = object.optString("address");
							addressList.add(addre);
						}
						handler.sendEmptyMessage(SUCCESS_ADDRESS);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(FAIL_ADDRESS);
				}

			}
		}).start();
	}

	private void initView() {
		linkman = (TextView) findViewById(R.id.linkman);
		telephone = (TextView) findViewById(R.id.telephone);
		address = (AutoCompleteTextView) findViewById(R.id.address);
		// Suggestions appear after a single typed character.
		address.setThreshold(1);
		postcode = (TextView) findViewById(R.id.postcode);
		number = (TextView) findViewById(R.id.number);
		commit = (ImageButton) findViewById(R.id.commit_order);
		commit.setOnClickListener(CreateOrderActivity.this);
	}

	private void initTopbar() {
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("创建订单", false, false, false, false, styleNo);
		topbar.showButtonText("", "", "");
		topbar.showButtonImage(0, 0, 0);
		topbar.setmListener(new TopBarListener() {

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

	@Override
	public void onClick(View v) {
		// Fields are checked in screen order, and only the first empty one is reported.
		// StringUtils.isEmpty is given the untrimmed text.
		final String linkmanStr = linkman.getText().toString();
		if (StringUtils.isEmpty(linkmanStr)) {
			Toast.makeText(context, "收货人姓名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			final String telephoneStr = telephone.getText().toString();
			if (StringUtils.isEmpty(telephoneStr)) {
				Toast.makeText(context, "电话不能为空", Toast.LENGTH_SHORT).show();
			} else {
				final String addressStr = address.getText().toString();
				if (StringUtils.isEmpty(addressStr)) {
					Toast.makeText(context, "收货人地址不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					final String postcodeStr = postcode.getText().toString();
					if (StringUtils.isEmpty(postcodeStr)) {
						Toast.makeText(context, "邮政编码不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						final String numberStr = number.getText().toString();
						// Quantity must be non-empty and not 0; the short-circuit means parseInt
						// only sees non-empty text.
						if (StringUtils.isEmpty(numberStr)
								|| Integer.parseInt(numberStr) == 0) {
							Toast.makeText(context, "商品数量不能为空或者为0",
									Toast.LENGTH_SHORT).show();
						} else {
							pd = ProgressDialog.show(context, "订单生成中",
									"请稍后...", true, true);
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										final String memberID = EnterApplication
												.getInstance().getUserid() + "";
										System.out.println(memberID);
										final String enterpriseID = EnterApplication
												.getInstance().getSiteid();
										// The total is price times quantity turned into text by
										// concatenation. For example, price 12.5 and quantity 3
										// give "37.5", and price 10.0 with quantity 2 gives
										// "20.0".
										final String totalPrice = price
												* Integer.parseInt(numberStr)
												+ "";
										// Every value sent here was captured as a final local on
										// the UI thread before the worker started, so the worker
										// never reads the views.
										List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
										paramsList.add(new BasicNameValuePair(
												"memberID", memberID));
										paramsList.add(new BasicNameValuePair(
												"productID", productID));
										paramsList.add(new BasicNameValuePair(
												"enterpriseID", enterpriseID));
										paramsList.add(new BasicNameValuePair(
												"totalPrice", totalPrice));
										paramsList.add(new BasicNameValuePair(
												"address", addressStr));
										paramsList.add(new BasicNameValuePair(
												"number", Integer
														.parseInt(numberStr)
														+ ""));
										paramsList.add(new BasicNameValuePair(
												"linkman", linkmanStr));
										paramsList.add(new BasicNameValuePair(
												"number", Integer
														.parseInt(numberStr)
														+ ""));
										paramsList.add(new BasicNameValuePair(
												"mobile", telephoneStr));
										paramsList.add(new BasicNameValuePair(
												"postcode", postcodeStr));
										String result = HttpUtil
												.doPost(
														context,
										"http://www.vendor.example/client/order/createOrder.jsp",
														paramsList);
										// A network failure sends 0. Otherwise the JSON reply must
										// contain "createOrder"; if it does not, getString throws
										// and the catch sends FAIL. The literal "fail" sends FAIL,
										// and any other value counts as success.
										if (StrUtil.isHttpException(result)) {
											handler.sendEmptyMessage(0);
										} else {
											JSONObject json = new JSONObject(
													result);
											String resultJson = json
													.getString("createOrder");
											if ("fail".equals(resultJson)) {
												handler.sendEmptyMessage(FAIL);
											} else {
												handler.sendEmptyMessage(SUCCESS);
												// rec stays true only when the used address is not
												// an exact, case-sensitive match of any fetched
												// address; only then is it saved.
												boolean rec = true;
												for (int i = 0; i < addressList
														.size(); i++) {
													if (addressList.get(i)
															.equals(addressStr)) {
														rec = false;
														break;
													}
												}
												if (rec) {
													saveAddress(memberID,
															addressStr);
												}
											}
										}
									} catch (Exception e) {
										handler.sendEmptyMessage(FAIL);
										e.printStackTrace();
									}
								}

								// The reply to this second POST is ignored, and it runs after
								// SUCCESS was sent, so the activity may already be finishing. The
								// telephone goes as "tel" and the contact name as "consignee".
								private void saveAddress(String memberID,
										String addressStr) {
									List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
									paramsList.add(new BasicNameValuePair(
											"memberID", memberID));
									paramsList.add(new BasicNameValuePair(
											"address", addressStr));
									paramsList.add(new BasicNameValuePair(
											"tel", telephoneStr));
									paramsList.add(new BasicNameValuePair(
											"consignee", linkmanStr));
									HttpUtil.doPost(context,"http://www.vendor.example/client/member/createAddress.jsp",paramsList);
								}
							}).start();
						}
					}
				}
			}

		}
	}

	/**
	 * Every message dismisses the progress dialog before the switch. FAIL and FAIL_ADDRESS have no
	 * case, so they just close the dialog with no toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 0:
				// 网络故障
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case SUCCESS:
				Toast.makeText(context, "订单创建成功", Toast.LENGTH_SHORT).show();
				CreateOrderActivity.this.finish();
				break;
			case SUCCESS_ADDRESS:
				// The adapter is built only after the fetch finished appending, and on the UI
				// thread, so the list handed to it is complete.
				adapter = new MyArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, addressList);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				address.setAdapter(adapter);
				break;
			}
		}
	};

	/**
	 * A touch that no view consumes reaches the activity and closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}
}
