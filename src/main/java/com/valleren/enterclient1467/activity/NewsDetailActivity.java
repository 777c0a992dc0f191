/*
 * Fetches and shows one detail record (a news item, job, product or article), chosen by the "Type"
 * intent extra, on a single scrolling screen. onCreate sets the layout, configures the top bar,
 * then initi binds the views, sizes the image and calls getData. getData runs a background thread
 * that posts the "id" extra to an endpoint chosen by type, checks the reply, parses it with Gson
 * and sends the object to the handler. The handler casts msg.obj using the same type string, so
 * getData and the handler must stay in step. The bottom bar is configured last, unless the
 * "showBottom" extra hides it.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.valleren.enterclient1467.util.CommonUtil;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity{
    private Context context;
    private long id;// 传过来的新闻的ID
    /**
     * Picks the endpoint, the JSON key and the model class; the expected values are "news",
     * "jobs", "product" and "article".
     */
    private String type;
    private TextView tvBig;
    private TextView tvSmall;
    private ImageView imageView;
    private int styleNo;
    private RelativeLayout progress;
    private ScrollView data;
    private EnterApplication config;
    private String modName;
    private TopBar topbar;
	private BottomBar bottombar;
    /**
     * Created on the thread that builds the activity, so handleMessage updates views on the UI
     * thread; what 0 means network failure or no type, 1 means no data, 2 carries the parsed
     * record.
     */
    private Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case 0:
    			Toast.makeText(context,"网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
    			break;
    		case 1:
    			Toast.makeText(context,"暂无数据", Toast.LENGTH_SHORT).show();
    			break;
    		// Any type other than news, jobs or product is cast to Article here, matching the
    		// final else branches in getData.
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
                    // The image view is shown only when the big-image path is non-null and
                    // non-empty; the path is appended to the server base address.
                    if(article.getbImgPath()!=null && !"".equals(article.getbImgPath())){
                    	imageView.setVisibility(View.VISIBLE);
                    	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                    	FileUtil.setImage(imageView, "http://www.enterprise-server.example"+article.getbImgPath(), asyncImageLoader, R.drawable.default_ad);
                    }
                }
    			// Only a successful load swaps the progress view for the content, so after cases 0
    			// and 1 the spinner stays visible.
    			progress.setVisibility(View.GONE);
    			data.setVisibility(View.VISIBLE);
    			// Lets the content text view scroll its own text.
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
        // Must come before inittopbar and initi, since both look up views in this layout.
        setContentView(R.layout.article_details_more);
        inittopbar();
        // initi ends by calling getData, so the fetch starts before the bottom bar is set up.
        initi();
        Bundle bundle=getIntent().getExtras();

		// Looked up here as well so onDestroy has a reference whichever branch below runs.
		bottombar=(BottomBar) findViewById(R.id.bottombar);
        if(bundle==null){
        	initbottombar();
        }else{
        	// The bar is hidden only when showBottom is exactly "false"; a missing extra or any
        	// other value shows it.
        	boolean isTrue="false".equals(bundle.getString("showBottom"));
        	if(isTrue==false)initbottombar();else bottombar.setVisibility(View.GONE);
	    }
    }
    private void inittopbar() {
	    modName = this.getIntent().getStringExtra("ModName");
		type = this.getIntent().getStringExtra("Type");
		// parseInt throws NumberFormatException if the configured style number is not numeric.
		styleNo =Integer.parseInt(config.getStyleNo()) ;
		topbar=(TopBar)findViewById(R.id.topbar);
        Bundle bundle=getIntent().getExtras();
        // Style 1 shows the title only, with no back button, whatever the extras say.
        if(styleNo==1){
        	topbar.showConfig(modName, false, false, false, false, styleNo);
        }else{
        	if(bundle==null) {         	
        		topbar.showConfig(modName, true, false, false, false, styleNo);
          	    topbar.showButtonText("", "", "");
          	    topbar.showButtonImage(R.drawable.top_back, 0, 0);
          	    topbar.setmListener(new TopBar.TopBarListener() {
					@Override
					public void onButton3Click(View arg0) {
						
					}
					@Override
					public void onButton2Click(View arg0) {
						
					}
					@Override
					public void onButton1Click(View arg0) {
						// The back button closes this screen.
						NewsDetailActivity.this.finish();
					}
				});
    		}
    		else{
    			// Same test as in onCreate, so the back button and the bottom bar appear or
    			// disappear together.
    			boolean isTrue="false".equals(bundle.getString("showBottom"));
    			if(isTrue==false) {         	
            		topbar.showConfig(modName, true, false, false, false, styleNo);
              	    topbar.showButtonText("", "", "");
              	    topbar.showButtonImage(R.drawable.top_back, 0, 0);
              	    topbar.setmListener(new TopBar.TopBarListener() {
    					@Override
    					public void onButton3Click(View arg0) {
    						
    					}
    					@Override
    					public void onButton2Click(View arg0) {
    						
    					}
    					@Override
    					public void onButton1Click(View arg0) {
    						NewsDetailActivity.this.finish();
    					}
    				});
	    		}else{

    	        	// With showBottom "false", the top bar keeps the title but has no back button.
    	        	topbar.showConfig(modName, false, false, false, false, styleNo);

	    		}
        		
        	}
        }

	}
	private void initbottombar() {
		bottombar=(BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
}

	@Override
    protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
        super.onDestroy();
    }
    private void initi() {
        progress =(RelativeLayout)findViewById(R.id.progress);
        data = (ScrollView)findViewById(R.id.data);
        tvBig = (TextView) findViewById(R.id.interviewDetails_BigTextId);
        tvSmall = (TextView) findViewById(R.id.interviewDetails_SmallTextId);
        imageView = (ImageView) findViewById(R.id.myimage);
        // image height is two thirds of the screen width minus 40dp
        int imageWidth=(CommonUtil.getWidthPx(context)-CommonUtil.dip2px(context, 40))/3*2;
    	LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, imageWidth);
    	imageView.setLayoutParams(layout);
        getData();
    }
    private void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "";
                    String str = "";
                    // Defaults to 0 when the intent carries no id.
                    id = getIntent().getLongExtra("id", 0);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    if ("news".equals(type)) {
                        url = "http://www.enterprise-server.example/client/enterManage/newsDetail.jsp";
                        params.add(new BasicNameValuePair("newsID", id + ""));
                    } else if ("jobs".equals(type)) {
                        url = "http://www.enterprise-server.example/client/enterManage/recruitmentsDetail.jsp";
                        params.add(new BasicNameValuePair("jobsID", id + ""));
                    } else if ("product".equals(type)) {
                        url = "http://www.enterprise-server.example/client/product/productDetail.jsp";
                        params.add(new BasicNameValuePair("productID", id + ""));
                    } else if ("article".equals(type)) {
                        url = "http://www.enterprise-server.example/client/article/articleDetail.jsp";
                        params.add(new BasicNameValuePair("articleID", id + ""));
                    }else if("".equals(type) ||type==null){
                    	handler.sendEmptyMessage(0);
                    	return;
                    }
                    str = HttpUtil.doPost(context,url, params);
                    
                    // A reply flagged as an HTTP failure gets the same network toast as a missing
                    // type.
                    if(StrUtil.isHttpException(str)){
                    	handler.sendEmptyMessage(0);
                    	return;
                    }
                    
                    // A reply that is not JSON throws here and ends up in the catch below.
                    JSONObject jsonObject = new JSONObject(str);
                    String dataStr = "";
                    if ("product".equals(type)) {
                        dataStr = jsonObject.optString("product");
                    } else if ("jobs".equals(type)) {
                        dataStr = jsonObject.optString("Recruitment");
                    } else if ("news".equals(type)) {
                        dataStr = jsonObject.optString("news");
                    } else {
                        dataStr = jsonObject.optString("article");
                    }

                    // The server signals a missing record by putting the string "none" under the
                    // type's key.
                    if ("none".equals(dataStr)) {
                    	handler.sendEmptyMessage(1);
                        return;
                    }

                    Gson gson = new Gson();
                    Object object = null;

                    if ("news".equals(type)) {
                        // Gson maps the whole reply string, not dataStr; the key is used only for
                        // the "none" check above.
                        object = gson.fromJson(str, News.class);
                    } else if ("jobs".equals(type)) {
                        object = gson.fromJson(str, Job.class);
                    } else if ("product".equals(type)) {
                        object = gson.fromJson(str, Product.class);
                    } else {
                        object = gson.fromJson(str, Article.class);
                    }
                    // obtainMessage takes a pooled Message already targeted at this handler.
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = object;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

}
