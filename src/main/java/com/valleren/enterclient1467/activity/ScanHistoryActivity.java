/*
 * Shows the scanned-products list held by the application object and opens the product detail
 * screen for a tapped row. initView must run before initData, because initData sets the adapter on
 * the list view that initView finds.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.ProductAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;

public class ScanHistoryActivity extends Activity {
	private TopBar topbar;
	private ListView listView;
	private EnterApplication config;
	private Context context;
	private ArrayList<Product> products;
	private int styleNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		config = EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.scanhistory);

		initView();
		initData();
	}

	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("浏览记录", true, false, false, false, this.styleNo);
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

		listView = (ListView) findViewById(R.id.mylistview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list has no header rows, so position indexes products directly; initData
				// sets products before any tap can happen.
				Intent intent = new Intent(context,
						DetailProductActivity.class);
				intent.putExtra("ModName", "详情");
				intent.putExtra("Type",
						"product");
				intent.putExtra("id",
						products.get(position).getProductID());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// The list is taken straight from the application object once at creation, so the screen
		// shows whatever scans it held then and does not reload.
		products = EnterApplication.getInstance().getScans();
		ProductAdapter adapter = new ProductAdapter(context, products,
				20,
				this.styleNo);
		// 绑定数据
		listView.setAdapter(adapter);
	}
}
