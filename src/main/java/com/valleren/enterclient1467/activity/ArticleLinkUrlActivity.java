/*
 * Shows a module's articles in a pull-to-refresh list, where tapping a row opens LinkActivity with
 * that article's link URL. The list first comes from a cache file keyed by modularID.
 * Pull-to-refresh fetches newer articles around the newest ID and puts them at the front. The
 * footer first reveals already-loaded rows one page at a time, then fetches older articles around
 * the oldest ID and appends them. Worker threads only post messages; the handler changes mydata,
 * the IDs, the cache, the footer and the adapter count on the main thread. initTopBar must run
 * before initView, because it sets listview and modularID, and initView must run before
 * initListBottom, because it fills mydata.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ArticleLinkUrlActivity extends Activity {
    private  BottomBar bottombar;
	private TopBar topbar;
	private EnterApplication config;
	
	/**
	 * Index into the main data's module list, read from the "position" extra.
	 */
	private int position;
	private com.valleren.enterclient1467.model.Module md;
	
	private  PushListView listview;
	
	private long modularID=0;
	
	
	private  final static int LOCAL_NET_MSG = 1000;
	private  final static int HISTORY_MSG = 1002;
	/**
	 * Static, so it is shared by all instances and rewritten by each initView call.
	 */
	private  static String ARTS_CACHE_PATH="";
	private  final static int CLOSE_POPUP=1009;
	private Context context;
	private AsyncImageLoader loader;
	private ArticleNormalAdapter adapter;

	private String modName;
	private ProgressBar seeMore_progressBar;
    private TextView loadView;
   

	private LinearLayout loadingLayout;
	/**
	 * Page size: rows revealed per footer click, and the list size at which the footer appears.
	 */
	private int rowNum;
	/**
	 * Set when a footer click starts a history load and cleared by the handler, so a second click
	 * cannot start a parallel load.
	 */
	private boolean isHttpRunning=false;
	private TextView dialogText;
	/**
	 * ID of mydata's first element, which is the newest because refreshes put items at the front;
	 * sent on refresh. firstID is the last element's ID, sent for history.
	 */
	private long lastID=0;
	private long firstID=0;

    private  ArrayList<Article> mydata;
    /**
     * A failed history fetch sets this to an empty list; a failed refresh reuses it as its
     * payload.
     */
    private ArrayList<Article> tempData ;


	private int styleNo;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config=EnterApplication.getInstance();
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.article_normal_layout);
		rowNum=20;
	
		initTopBar();
        Bundle bun = this.getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (bun == null) {
			initBottomBar();
		} else {
			String showval = bun.getString("showBottom");
			if (!"false".equals(showval)) {
				initBottomBar();
			}else {
				bottombar.setVisibility(View.GONE);
			}
		}
		initView();
		initListBottom();
	}
	
	/**
	 * Example: 25 cached articles add the footer, while 10 add nothing.
	 */
	private void initListBottom() {
		if(mydata.size()>=rowNum){//如果还有数据
			if(loadingLayout==null){
		    	initFooter();
				listview.addFooterView(loadingLayout);
	        }else{
	        	loadView.setText("查看更多");
	        	loadView.setVisibility(View.VISIBLE);
	        }
		}
		
	}

	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}
	
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	
	
	private void initView(){
		// With modularID 7 this is <filesDir>/file/7/artsur.tx, the same directory and name that
		// saveArtsData writes.
		ARTS_CACHE_PATH=context.getFilesDir().getPath()+ "/file/"+modularID+ "/artsur.tx";
		
		Object item = FileUtil.getFile(ARTS_CACHE_PATH);
		// A missing cache gives an empty list; otherwise the stored object is cast back to the
		// article list.
		mydata=(item==null)?new  ArrayList<Article>():(ArrayList<Article>)item;
	
		adapter = new ArticleNormalAdapter(this, mydata, rowNum,styleNo);
		
		listview.setAdater(adapter, ARTS_CACHE_PATH);
		// The refresh callback starts a thread that calls updateData, which starts its own thread
		// for the request.
		listview.setonRefreshListener(new PushListView.OnRefreshListener() {
			public void onRefresh() {
				new Thread() {
					@Override
					public void run() {
						updateData();
					}
				}.start();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int offset = listview.getHeaderViewsCount();
				// Header rows count in the click position, so they are subtracted to index mydata.
				position = position - offset;
				Intent intent=new Intent();
				intent.setClass(context, LinkActivity.class);
				intent.putExtra("linkUrl",mydata.get(position).getLinkUrl());
				intent.putExtra("ModName", mydata.get(position).getTitle());
				startActivity(intent);
				
			}
		});
		
		
		// With nothing cached, the header is set to state 2 and a fetch starts at once, with
		// lastID still 0.
		if(mydata==null||mydata.size()==0){
        	listview.state=2;
			listview.changeHeaderViewByState();
        	updateData();
        }
		// The first element is the newest and the last is the oldest, matching the order refreshes
		// and history loads keep.
		if(mydata.size()>0){
			lastID=mydata.get(0).getID();
			firstID=mydata.get(mydata.size()-1).getID();
			
		}
	}
	
	
	//写文件
	private void  saveArtsData( ArrayList<Article> artsData){
		try {
			// A write failure is only printed; the in-memory list stays as it is.
			FileUtil.saveFile(context.getFilesDir().getPath()+  "/file/" +modularID + "/", "artsur.tx", artsData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	 private void updateData(){
			new Thread (new Runnable() {
				public void run() {
					try {
						ArrayList<Article> news = new ArrayList<Article>();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("modularID", ""+modularID));
						// Refresh sends direct -1 with the newest ID, while getHistory sends 1
						// with the oldest ID.
						params.add(new BasicNameValuePair("direct", "-1"));
						params.add(new BasicNameValuePair("lastID", ""+lastID));
						Logger.log("log", "modularID="+modularID+"&direct=-1&lastID="+lastID);
						String str = HttpUtil.doPost(context, "http://www.appmaker.example/client/article/articleList.jsp", params);
						Message msg = new Message();
						// A network failure sends two messages: code 0 for the toast, then an
						// empty LOCAL_NET_MSG so the refresh still completes.
						if (StrUtil.isHttpException(str)) {
							handler.sendEmptyMessage(0);
							msg.obj = news;
							msg.what = LOCAL_NET_MSG;
							handler.sendMessage(msg);
						}
						else {
							if (!("[]").equals(str)) {
								Gson gson = new Gson();
								news = gson.fromJson(str, new TypeToken<ArrayList<Article>>(){}.getType());
							}
							msg.obj = news;
							msg.what = LOCAL_NET_MSG;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg2 = new Message();
						msg2.obj = tempData;
						msg2.what = LOCAL_NET_MSG;
						handler.sendMessage(msg2);
					}
				
				}
			}).start();
	    }

	 private void initTopBar() {
         modName=this.getIntent().getStringExtra("ModName");
         position=this.getIntent().getIntExtra("position",0);
		 modularID=this.getIntent().getLongExtra("modularID", 0);
		 // Throws IndexOutOfBoundsException if "position" is outside the module list.
		 md = config.getMainData().getModularList().get(position);
		 listview = (PushListView) findViewById(R.id.listview);
	     topbar=(TopBar) findViewById(R.id.topbar);
	     Bundle b = getIntent().getExtras();
		// Same rule as the other article screens: a back button only when style is not 1 and the
		// bottom bar is not hidden.
		if (styleNo == 1 || (b != null && "false".equals(b.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			TopBar.TopBarListener listener = new TopBar.TopBarListener() {
				public void onButton1Click(View v) {
					ArticleLinkUrlActivity.this.finish();
				}

				public void onButton2Click(View v) {
				}

				public void onButton3Click(View v) {
				}
			};
			topbar.setmListener(listener);
		}
	     topbar.showButtonText("", "", "");
	     dialogText = (TextView) findViewById(R.id.dialogText);
	 }
	 
	
	 
	 

	 private Handler handler = new Handler() {

			public void handleMessage(Message msg) {
				ArrayList<Article> news = (ArrayList<Article>) msg.obj;
				switch (msg.what) {
				case 0:
					Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
					// Header state 3 is set only when no articles are shown at all.
					if (mydata==null||mydata.size()==0)//请求文章列表
						{
				   		 listview.state=3;
				   	     listview.changeHeaderViewByState();
				   		}
					break;
				case LOCAL_NET_MSG:
					isHttpRunning=false;
					if (news != null && news.size() > 0) {

						// arg1 is never set on the messages built here, so it is 0 and the update
						// popup always shows; 1 would skip the popup and report a silent
						// completion.
						if(msg.arg1!=1){
			        	 dialogText.setVisibility(View.VISIBLE);
			        	 dialogText.setText("您有"+news.size()+"条更新");
			        	 // The popup closes 3000 ms later through CLOSE_POPUP.
			        	 postDelayed(new Runnable() {
			 				public void run() {
			 					 handler.sendEmptyMessage(CLOSE_POPUP);
			 				}
			 			}, 3000);
			        }
						// Example: mydata IDs 50..31 and news 55..51 give lastID 55, a list of
						// 55..31, and firstID 31.
						lastID=news.get(0).getID();
						mydata.addAll(0, news);
						firstID=mydata.get(mydata.size()-1).getID();
						// The whole merged list is written back to the cache, not just the new
						// batch.
						saveArtsData(mydata);//写缓存文章列表
						
					}
					else{
						 if (msg.arg1!=1){
							 dialogText.setVisibility(View.VISIBLE);
				        	 dialogText.setText("当前没有新文章");
				        	 postDelayed(new Runnable() {
				 				public void run() {
				 					 handler.sendEmptyMessage(CLOSE_POPUP);
				 				}
				 			}, 3000);
					    }
					}
					
					
					
		        	if(mydata.size()>=rowNum){//如果还有数据
						if(loadingLayout==null){
					    	initFooter();
							listview.addFooterView(loadingLayout);
				        }else{
				        	loadView.setText("查看更多");
				        	loadView.setVisibility(View.VISIBLE);
				        }
					}else{
						// The footer is removed and nulled, so a later initFooter builds a fresh
						// one.
						if(loadingLayout!=null){
							listview.removeFooterView(loadingLayout);
							loadingLayout=null;
						}
					}

					// A refresh resets the visible rows to at most one page, e.g. 45 articles show
					// 20.
					adapter.count = mydata.size() > rowNum ? rowNum: mydata.size();
					
			        adapter.notifyDataSetChanged();
						
					if(msg.arg1==1){
						listview.onRefreshComplete(true,0);
					}else{
						listview.onRefreshComplete(false,mydata.size());
						
					}
					
					break;
					
				case HISTORY_MSG:
					 isHttpRunning=false;
					 if (news != null && news.size() > 0) {
						 if(mydata==null){
							 mydata=new ArrayList<Article>();
						 }
						 // Older articles go to the end, so firstID moves to the batch's last,
						 // oldest ID.
						 firstID=news.get(news.size()-1).getID();
						 mydata.addAll(news);
					 }
					 seeMore_progressBar.setVisibility(View.GONE);
					 // After a history load, every loaded article is shown.
					 adapter.count=mydata.size();
					 adapter.notifyDataSetChanged();
					// An empty batch hides the "查看更多" label; any other result resets it from
					// "加载中..".
					if(news!=null&&news.size()==0){
						loadView.setVisibility(View.GONE);
					}else if(news!=null&&news.size()>=0){
						loadView.setText("查看更多");
					}
					break;
				
				 case CLOSE_POPUP:
					 dialogText.setVisibility(View.GONE);
					break;
				}

			}
		};
	 
	 /**
	  * Click example with 45 loaded and 20 shown: 40 ≤ 45 shows 40. Next, 60 > 45 and 40 ≠ 45, so
	  * all 45 show. Next, 45 == 45 starts a history fetch if none is running.
	  */
	 private void initFooter(){
			loadingLayout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.seemorelayout, null);
			seeMore_progressBar=(ProgressBar)loadingLayout.findViewById(R.id.seeMore_progressBar);
			loadView=(TextView)loadingLayout.findViewById(R.id.seeMoreText);
			loadView.setText("查看更多");
			loadingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) { 
					//如果当前的显示条目数+rowNum<=所有数据
						if(adapter.getCount()+rowNum<=mydata.size()){
							adapter.count = adapter.getCount() + rowNum;
							adapter.notifyDataSetChanged();
						}else if(adapter.getCount()==mydata.size()){

								if(!isHttpRunning){
									isHttpRunning=true;
									seeMore_progressBar.setVisibility(View.VISIBLE);
									loadView.setText("加载中..");
									new Thread(new Runnable() {
										@Override
										public void run() {
											getHistory();
										}
									}).start();
								
								}
						}else{
								 adapter.count = mydata.size();
								 adapter.notifyDataSetChanged();
						}
				}
			});
		}
	 
	 //获取历史消息 
		private void getHistory(){
			// Same response handling as updateData but with HISTORY_MSG, so success, network
			// failure and exceptions all end with the handler hiding the spinner.
			new Thread(new Runnable() {
				public void run() {
					try {
						ArrayList<Article> news =  new ArrayList<Article>();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						  params.add(new BasicNameValuePair("modularID", ""+modularID));
					      params.add(new BasicNameValuePair("direct", "1"));
					      params.add(new BasicNameValuePair("lastID", ""+firstID));
						
					    
					String str = HttpUtil.doPost(context, "http://www.appmaker.example/client/article/articleList.jsp", params);
					Message msg = new Message();
					if (StrUtil.isHttpException(str)) {
						handler.sendEmptyMessage(0);
						msg.obj = news;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					}
					else {
						if (!("[]").equals(str)) {
							Gson gson = new Gson();
							news = gson.fromJson(str, new TypeToken<ArrayList<Article>>(){}.getType());
						}
						msg.obj = news;
						msg.what = HISTORY_MSG;
						handler.sendMessage(msg);
					}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception sends an empty list, so the footer label is hidden as if
						// no older articles existed.
						tempData=new ArrayList<Article>();
						Message msg2 = new Message();
						msg2.obj = tempData;
						msg2.what = HISTORY_MSG;
						handler.sendMessage(msg2);
					}
				
				}
			}).start();
	    }
		
		
		
		 @Override
	    protected void onResume() {
			 super.onResume();
		  }


}
