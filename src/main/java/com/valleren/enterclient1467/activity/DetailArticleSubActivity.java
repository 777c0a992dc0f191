/*
 * Shows one article's text and image. onCreate binds the views and calls getData. getData posts
 * the "id" extra as articleID to the article detail endpoint on a worker thread and reports to the
 * handler. The handler shows a toast for a network failure (0) or no data (1), or, on 2, hides the
 * progress view, fills the text and loads the image.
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
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class DetailArticleSubActivity extends Activity {
	private Context context;
	private ImageView view;
	private AsyncImageLoader loader;
	private RelativeLayout progress;
	private long id;
	private TextView tv;
	private int styleNo;

	/**
	 * Built on the main thread as a field, so its view updates run on the UI thread.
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
			case 2:
				// The image URL is the server base address followed by bImgPath, with about_logo
				// passed to FileUtil.setImage as its drawable argument. Here the image is
				// requested without checking the path first.
				Article article = (Article) msg.obj;
				progress.setVisibility(View.GONE);
				tv.setText(article.getContent());
				tv.setMovementMethod(ScrollingMovementMethod.getInstance());
				FileUtil.setImage(view, "http://www.appserver.example" + article.getbImgPath(),loader, R.drawable.about_logo);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_details_sub);
		context = this;
		// Integer.parseInt throws if the configured style string is not numeric.
		styleNo=Integer.parseInt(EnterApplication.getInstance().getStyleNo());
		tv = (TextView) findViewById(R.id.details_content);
		progress = (RelativeLayout) findViewById(R.id.progress);
		loader = new AsyncImageLoader();
		view = (ImageView) findViewById(R.id.ad);
		// Runs after every view is bound, since the handler writes to tv, progress and view.
		getData();
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					Bundle bundle = getIntent().getExtras();
					// Bundle.getLong gives 0 when "id" is absent. If the intent has no extras at
					// all, bundle is null and the call throws; the catch below only prints it.
					id = bundle.getLong("id");
					params.add(new BasicNameValuePair("articleID", id + ""));
					String result = HttpUtil
							.doPost(
									context,
									"http://www.appserver.example"
											+ "/client/article/articleDetail.jsp",
									params);
					if(StrUtil.isHttpException(result)){
						handler.sendEmptyMessage(0);
					}else{
						JSONObject jsonObject = new JSONObject(result);
						// A missing "article" key yields "" from optString and proceeds to
						// parsing; only the literal "none" sends code 1.
						String temp = jsonObject.optString("article");
						if ("none".equals(temp)) {
							handler.sendEmptyMessage(1);
						} else {
							Gson gson = new Gson();
							// The whole response body is mapped onto Article, not the value read
							// into temp.
							Article article = gson
									.fromJson(result, Article.class);
							Message message = handler.obtainMessage();
							message.what = 2;
							message.obj = article;
							handler.sendMessage(message);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
