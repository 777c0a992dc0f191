/*
 * Shows the detail of one item whose kind comes from the "Type" intent extra: news, jobs or
 * product, with anything else handled as an article. onCreate runs inittopbar, which stores the
 * title, type and style number, and then initi, which binds the views and starts getData. getData
 * posts the "id" extra to a type-specific endpoint on a worker thread, parses the reply with Gson
 * and sends the model to the handler as what 2, or sends what 0 or 1 for a network failure or an
 * empty result. The bottom bar stays hidden only when the "showBottom" extra is exactly "false".
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.model.Job;
import com.valleren.enterclient1467.model.News;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DetailArticleActivity extends Activity{
	private Context context;
	private EnterApplication config;
	private TopBar topbar;
	private BottomBar bottombar;
	private TextView tvBig, tvSmall;
	private RelativeLayout progress, data;
	/**
	 * Set on the worker thread from the "id" extra, with 0 when the extra is missing.
	 */
	private long id;
	/**
	 * Read from the "Type" extra in inittopbar. getData uses it to pick the URL, JSON key and
	 * model class, and the handler uses it to pick the cast, so both must test the same strings.
	 */
	private String type;
	private ImageView imageView;
	private String modName;
	/**
	 * Parsed from the config's style string, so a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException in inittopbar.
	 */
	private int styleNo;
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views. Codes: 0 is a network failure toast, 1 is a no-data toast, 2
	 * carries the parsed model in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				break;
			// The casts follow the same type tests getData used to choose the Gson class, so each
			// cast matches the object sent. Any type other than the three named falls through to
			// Article.
			case 2:
				if ("news".equals(type)) {
					News news = (News) msg.obj;
					tvBig.setText(news.getTitle());
					tvSmall.setText(news.getContent());
				} else if ("jobs".equals(type)) {
					Job job = (Job) msg.obj;
					tvBig.setText(job.getTitle());
					tvSmall.setText(job.getContent());
				} else if ("product".equals(type)) {
					Product product = (Product) msg.obj;
					tvBig.setText(product.getName());
					tvSmall.setText(product.getProductDesc());
				} else {
					Article article = (Article) msg.obj;
					tvBig.setText(article.getTitle());
					tvSmall.setText(article.getContent());
					// The image view is shown only when the big image path is non-null and
					// non-empty; the server base address is prefixed to that relative path.
					if(article.getbImgPath()!=null&&!"".equals(article.getbImgPath())){
						imageView.setVisibility(View.VISIBLE);
						AsyncImageLoader loader = new AsyncImageLoader();
						FileUtil.setImage(imageView, "http://www.appserver.example"+article.getbImgPath(), loader, R.drawable.logo1);
					}
				}
				// Only a successful load swaps the progress view for the data view; after code 0
				// or 1 the progress view stays on screen.
				progress.setVisibility(View.GONE);
				data.setVisibility(View.VISIBLE);
				// Lets long content scroll inside the TextView itself.
				tvSmall.setMovementMethod(ScrollingMovementMethod.getInstance());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		setContentView(R.layout.article_details);
		// inittopbar must come first because it assigns type and styleNo, and initi starts the
		// thread that reads type.
		inittopbar();
		initi();
		Bundle bundle = getIntent().getExtras();
		bottombar=(BottomBar) findViewById(R.id.bottombar);
		// The bar is configured when there are no extras or when "showBottom" is anything but the
		// literal "false", including when it is absent.
		if (bundle == null) {
			initbottombar();
		} else if (!"false".equals(bundle.getString("showBottom"))){
			initbottombar();
		} else {
			bottombar.setVisibility(View.GONE);
		}
	}

	private void inittopbar() {
		modName=getIntent().getStringExtra("ModName");
		type = getIntent().getStringExtra("Type");
		styleNo=Integer.parseInt(config.getStyleNo());
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = getIntent().getExtras();
		// Style 1, or a hidden bottom bar, gives a top bar with no buttons. Otherwise the first
		// button carries the back image, and its click finishes the activity while the other two
		// clicks do nothing.
		if (styleNo==1 || (bundle != null && "false".equals(bundle.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false,styleNo);
		}else{
			topbar.showConfig(modName, true, false, false, false,styleNo);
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
	}

	private void initbottombar() {
		// Looks up the same view already assigned in onCreate before configuring it.
		bottombar=(BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	
	private void initi() {
		progress = (RelativeLayout) findViewById(R.id.progress);
		data = (RelativeLayout) findViewById(R.id.data);

		tvBig = (TextView) findViewById(R.id.interviewDetails_BigTextId);
		tvSmall = (TextView) findViewById(R.id.interviewDetails_SmallTextId);
		imageView=(ImageView) findViewById(R.id.myimage);
		getData();
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "";
					String result = "";
					// The id is read here on the worker thread, not in onCreate.
					id = getIntent().getLongExtra("id", 0);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Chooses the endpoint and parameter name by type. For example, type "jobs"
					// with id 42 posts jobsID=42 to the recruitments detail page.
					if ("news".equals(type)) {
						url = "http://www.appserver.example/client/enterManage/newsDetail.jsp";
						params.add(new BasicNameValuePair("newsID", id + ""));
					} else if ("jobs".equals(type)) {
						url = "http://www.appserver.example/client/enterManage/recruitmentsDetail.jsp";
						params.add(new BasicNameValuePair("jobsID", id + ""));
					}else if ("product".equals(type)) {
						url = "http://www.appserver.example/client/product/productDetail.jsp";
						params.add(new BasicNameValuePair("productID", id + ""));
					}else if("article".equals(type)){
						url = "http://www.appserver.example/client/article/articleDetail.jsp";
						params.add(new BasicNameValuePair("articleID", id + ""));
					}else if("".equals(type) || type == null){
						handler.sendEmptyMessage(0);
						return;
					}
					
					result = HttpUtil.doPost(context, url, params);
					// StrUtil.isHttpException decides whether the reply is an error marker rather
					// than JSON; if so, code 0 is sent.
					if(StrUtil.isHttpException(result)){
						handler.sendEmptyMessage(0);
					}else{
						// Each type has its own top-level key. The literal "none" under it means
						// no data (code 1). optString returns "" for a missing key, so a missing
						// key carries on to parsing.
						JSONObject jsonObject = new JSONObject(result);
						String temp = "";
						if ("product".equals(type)) {
							temp = jsonObject.optString("product");
						} else if ("jobs".equals(type)) {
							temp = jsonObject.optString("Recruitment");
						} else if ("news".equals(type)) {
							temp = jsonObject.optString("news");
						} else {
							temp = jsonObject.optString("article");
						}
						if ("none".equals(temp)) {
							handler.sendEmptyMessage(1);
						} else {
							Message message = handler.obtainMessage();
							message.what = 2;
							// Gson parses the whole response body, not the nested value read into
							// temp, so the model fields map onto the top-level keys.
							Gson gson = new Gson();
							if ("news".equals(type)) {
								Object news = gson.fromJson(result, News.class);
								message.obj = news;
							} else if ("jobs".equals(type)) {
								Object job = gson.fromJson(result, Job.class);
								message.obj = job;
							}else if("product".equals(type)){
								Object product = gson.fromJson(result, Product.class);
								message.obj = product;
							} else {
								Object article = gson.fromJson(result,
										Article.class);
								message.obj = article;
							}
							handler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					// JSON or network exceptions are only printed. No message is sent, so the
					// progress view stays visible.
					e.printStackTrace();
				}
			}
		}).start();
	}

}
