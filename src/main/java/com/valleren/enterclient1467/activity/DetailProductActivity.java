/*
 * Shows a product's name, description, price and image, and offers collect and order actions.
 * onCreate derives isSimple from the style number, and then initi binds views and starts getData.
 * getData shows a loading dialog, fetches the product on a worker thread and moves it to the front
 * of the application's browsing-history list, capped at 20 and saved to a file. It then sends the
 * product to the handler as what 2. The top bar's third button runs collectProduct, and the order
 * button opens CreateOrderActivity; both open LoginActivity instead when the stored member id is
 * not positive. The pd field is shared by the loading and collecting dialogs.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.model.User;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.PrefUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DetailProductActivity extends Activity implements View.OnClickListener {
	private BottomBar bottombar;
	private TopBar topbar;
	private Context context;
	private EnterApplication config;
	private TextView tvBig, tvSmall, price, label;
	private Button orderButton;
	private long id;
	/**
	 * Taken from the loaded product. A value of exactly 0 hides the price and its label, and
	 * onClick passes it as the "price" extra.
	 */
	private double goods_price;
	private ImageView img;
	private String modName;
	private int styleNo;
	/**
	 * True when the style number has four or more decimal digits. It hides the order button and
	 * the collect button.
	 */
	private boolean isSimple;
	/**
	 * Handler codes for collect outcomes, kept apart from 0, 1 and 2, which the load path uses.
	 */
	private static final int COLLECT_SUCCESS = 1001;
	private static final int COLLECT_FAIL=1002;
	private static final int COLLECT_EXIST=1003;
	private AsyncImageLoader loader;

	/**
	 * Holds whichever dialog was shown last. collectProduct replaces the loading dialog's
	 * reference with its own.
	 */
	private ProgressDialog pd = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Product product = (Product) msg.obj;
				goods_price = product.getPrice();
				// Compared against exactly 0.0 as a double.
				if (goods_price == 0) {
					label.setVisibility(View.GONE);
					price.setVisibility(View.GONE);
				} else {
					label.setVisibility(View.VISIBLE);
					// For example, a price of 12.5 displays as "12.5 元".
					price.setText(product.getPrice() + " 元");
				}
				tvBig.setText(product.getName());
				tvSmall.setText(product.getProductDesc());
				FileUtil.setImage(img, "http://www.appserver.example" + product.getImagePath(),loader, R.drawable.logo1);
				tvSmall.setMovementMethod(ScrollingMovementMethod.getInstance());
				break;
			case COLLECT_SUCCESS:
				pd.dismiss();
				Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case COLLECT_FAIL:
				pd.dismiss();
				Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
				break;
			case COLLECT_EXIST:
				pd.dismiss();
				Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config=EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		// Counts digits through the decimal string: 1001 gives "1001", length 4, so simple; 34
		// gives length 2, so not.
		if((styleNo+"").length()>=4){
			isSimple=true;
		}else{
			isSimple=false;
		}
		setContentView(R.layout.product_article_details);
		// isSimple must already be set because initi reads it. initi also starts getData, so
		// loading begins before the bars are configured.
		initi();
		inittopbar();
		initbottombar();
	}

	private void inittopbar() {
		modName=getIntent().getStringExtra("ModName");
		// Fallback title when no "ModName" extra was passed.
		if(modName==null){
			modName="详情";
		}
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = getIntent().getExtras();
		if (styleNo==1 || (bundle != null && "false".equals(bundle.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false,styleNo);
		}else{
			topbar.showButtonText("", "", "");
			// The collect button (third slot, collection image) appears only when the style is not
			// simple and is neither 34 nor 32.
			if(isSimple || styleNo==34 || styleNo==32){
				topbar.showConfig(modName, true, false, false, false,styleNo);
				topbar.showButtonImage(R.drawable.top_back, 0, 0);
			}else{
				topbar.showConfig(modName, true, false, true, false,styleNo);
				topbar.showButtonImage(R.drawable.top_back, 0, R.drawable.collection);
			}
			topbar.setmListener(new TopBar.TopBarListener() {
				@Override
				public void onButton3Click(View v) {
					PrefUtil prefs = new PrefUtil(context);
					User user = prefs.getLoginInfo();
					Intent intent = new Intent();
					// A member id above 0 in the stored login info counts as logged in; otherwise
					// the login screen opens instead.
					boolean flag = (user.getMemberID() > 0) ? true : false;
					if (!flag) {
						intent.setClass(
								context,
								com.valleren.enterclient1467.activity.LoginActivity.class);
						startActivity(intent);
					} else {
						//收藏
						collectProduct();
					}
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
	}
	
	private void collectProduct(){
		// Indeterminate and cancelable. The COLLECT_* handler cases dismiss it.
		pd = ProgressDialog.show(DetailProductActivity.this, "请稍候", "收藏中. . .", true, true);
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// The member id sent comes from EnterApplication, not from the PrefUtil login
					// info checked before this call.
					String memberID=""+EnterApplication.getInstance().getUserid();
					String enterpriseID=EnterApplication.getInstance().getSiteid();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("memberID",memberID));
					params.add(new BasicNameValuePair("enterpriseID",enterpriseID));
					// id is the value getData read from the intent.
					params.add(new BasicNameValuePair("itemID",id+""));
					System.out.println("itemID:   "+id);
					String url="http://www.appserver.example/client/member/createCollect.jsp";
					String result = HttpUtil.doPost(context, url, params);
					if(StrUtil.isHttpException(result)){
						handler.sendEmptyMessage(0);
					}else{
						JSONObject jsonObject = new JSONObject(result);
						// "success" and "fail" map to their codes. Any other value, including ""
						// for a missing key, is reported as already collected.
						String msg=jsonObject.optString("createCollect");
						if("success".equals(msg)){
							handler.sendEmptyMessage(COLLECT_SUCCESS);
						}else if("fail".equals(msg)){
							handler.sendEmptyMessage(COLLECT_FAIL);
						}else{
							handler.sendEmptyMessage(COLLECT_EXIST);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initbottombar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initi() {
		orderButton = (Button) findViewById(R.id.order_button);
		orderButton.setOnClickListener(this);
		if (isSimple) {
			orderButton.setVisibility(View.GONE);
		} else {
			orderButton.setVisibility(View.VISIBLE);
		}
		price = (TextView) findViewById(R.id.goodsprice);
		label = (TextView) findViewById(R.id.label);
		loader = new AsyncImageLoader();
		img = (ImageView) findViewById(R.id.interviewDetails_Images);
		tvBig = (TextView) findViewById(R.id.interviewDetails_BigTextId);
		tvSmall = (TextView) findViewById(R.id.interviewDetails_SmallTextId);

		getData();
	}

	private void getData() {
		// Loading dialog. The worker's finally block dismisses it whatever the outcome.
		pd = ProgressDialog.show(DetailProductActivity.this, "请稍候", "正在加载. . .", true, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					id = getIntent().getLongExtra("id", 0);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("productID", id + ""));
					String result = HttpUtil
							.doPost(
									context,
									"http://www.appserver.example"
											+ "/client/product/productDetail.jsp",
									params);
					if(StrUtil.isHttpException(result)){
						handler.sendEmptyMessage(0);
					}else{
						JSONObject jsonObject = new JSONObject(result);
						String temp = jsonObject.optString("article");
						if ("none".equals(temp)) {
							handler.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							Product product = gson.fromJson(result,Product.class);
							//浏览历史
							ArrayList<Product> scanList=EnterApplication.getInstance().getScans();
							Product pp=null;
							// Finds an entry with the same product id; if several match, the last
							// one is kept. With no match pp stays null, and remove(null) only
							// removes something if the list holds a null element.
							for (Product product2 : scanList) {
								if(product2.getProductID()==product.getProductID()){
									pp=product2;
								}
							}
							//去掉重复的
							scanList.remove(pp);
							//加当前元素
							scanList.add(0, product);
							//去掉最老的
							if(scanList.size()>20){
								// After the insert the list holds at most one over the cap. For
								// example, 20 entries plus the new one makes 21, and the oldest,
								// at the end, is dropped.
								scanList.remove(scanList.size()-1);
							}
							// Persists the list before the UI message is sent, still on the worker
							// thread.
							saveScanData(scanList);
							
							Message message = handler.obtainMessage();
							message.what = 2;
							message.obj = product;
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pd.dismiss();
				}
			}
		}).start();
	}
	
	private void saveScanData(ArrayList<Product> list) {
		String entId = EnterApplication.getInstance().getSiteid();
		// Stored per site: files dir / site id / scancachepath /, under the file name scanFile.
		String path = getFilesDir().toString() + File.separator + entId
				+ File.separator + "scancachepath" + File.separator;
		try {
			FileUtil.saveFile(path, "scanFile", list);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		PrefUtil prefs = new PrefUtil(context);
		User user = prefs.getLoginInfo();
		Intent intent = new Intent();
		boolean flag = (user.getMemberID() > 0) ? true : false;
		if (!flag) {
			intent.setClass(context,
					com.valleren.enterclient1467.activity.LoginActivity.class);
		} else {
			intent.setClass(context,
					com.valleren.enterclient1467.activity.CreateOrderActivity.class);
			intent.putExtra("productID", id + "");
			intent.putExtra("price", goods_price);
		}
		startActivity(intent);
	}
}
