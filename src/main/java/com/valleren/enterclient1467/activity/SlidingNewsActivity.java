/*
 * Shows a module's articles as swipeable pages of seven, loading the first batch on create and a
 * further batch when the reader reaches the last page. Requests run on worker threads that post
 * their results to the handler with codes 1001 to 1004. On the main thread, the handler splits the
 * articles into pages with formatData, wraps each page in a TableNewsFragment and feeds the
 * fragments to the pager adapter. isHttpRunning is set before each request and checked by the
 * handler, which drops any message that arrives while it is false.
 */
package com.valleren.enterclient1467.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.MyFragmentPagerAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.RandomUtils;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 文章列表详情
 */
public class SlidingNewsActivity extends FragmentActivity
{
	private Context context;
	private EnterApplication config; //配置文件
	private int styleNo;
	private TopBar topbar;
	private BottomBar bottombar;
	private EnterpriseBaseInfo info; //企业首页数据
	private ProgressDialog pd;
	private String modName;
	private ArrayList<Article> myData; // 原始数据
	private ArrayList<ArrayList<Article>> pageData; // 分页数据
	private ViewPager mPager;
	private TextView loadView, num, sumnum;

	private MyFragmentPagerAdapter padapter;
	private ArrayList<Fragment> fragmentsList;

	private FragmentActivity mContext;
	private int typeID, lastID, firstID; // 分类typeID ，请求条件lastID，firstID
	/**
	 * A full batch means more may exist: onPageSelected loads again only when myData.size() is a
	 * multiple of this, so 70 or 140 loads more but 65 does not.
	 */
	private int dataNum = 70; // 一次请求的数据个数
	private boolean isHttpRunning = false; // 请求是否正在进行中
	/**
	 * Set when the last page is selected with a full batch, so the idle-scroll callback can retry,
	 * and cleared when another page is selected or a 1004 batch is added.
	 */
	private boolean isCanLoadNew = false;// 是否向上翻页加载数据状态
	private long modularID = 0; // 模块ID
	private int position;

	/**
	 * Created on the main thread, so results are handled there, where views and the adapter may be
	 * touched. Codes: 1001 is the first batch from upData, 1002 an exception in upData, 1003 a
	 * failure flagged by StrUtil.isHttpException in either request, and 1004 a batch from
	 * getHistory.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Messages that arrive after onDestroy has cleared the flag are ignored.
			if (isHttpRunning)
			{
				if (pd != null)
				{
					pd.dismiss();
				}
				// Only 1001 and 1004 carry a list; 1002 and 1003 are sent empty, so list is null
				// for them.
				ArrayList<Article> list = (ArrayList<Article>) msg.obj;
				switch (msg.what) {
					case 1001:
						if (list != null && list.size() > 0) {
							myData = list;
							// The pager is built from the first batch only once; a later 1001 with
							// an adapter already set changes only myData.
							if (padapter == null) {
								pageData = formatData(myData);
								// Each page becomes one fragment carrying the page, a color from
								// RandomUtils.getRandom(5) and the module name; for example, 16
								// articles give three fragments of 7, 7 and 2.
								for (int i = 0; i < pageData.size(); i++) {
									TableNewsFragment newFragment = new TableNewsFragment();
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", pageData.get(i));
									bundle.putInt("color", RandomUtils.getRandom(5));
									bundle.putString("modName", modName);
									newFragment.setArguments(bundle);
									fragmentsList.add(newFragment);
								}
								// The total page count goes on the right and the current page,
								// counted from 1, on the left.
								sumnum.setText("" + fragmentsList.size());
								num.setText("1");
								padapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
								mPager.setAdapter(padapter);
								mPager.setCurrentItem(0);
								isHttpRunning = false;
							}
						}
						break;
					case 1002:
						isHttpRunning = false;
						break;
					case 1003:
						isHttpRunning = false;
						Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
						break;
					case 1004:
						if (list == null || list.size() == 0) {
							isHttpRunning = false;
							topbar.showProgressBar(false);
						} else {
							if (myData != null && myData.size() > 0) {
								// New articles go after the ones held, so myData's last element
								// comes from this batch and the next getHistory starts from its
								// ID.
								myData.addAll(list);
							} else {
								myData = list;
							}
							// Only the new list is paged and appended. Loads happen only at
							// multiples of 70, itself a multiple of 7, so every page already shown
							// is full and no short page sits in the middle. For example, 70 held
							// articles make 10 pages, and a batch of 30 adds 5 more (7, 7, 7, 7,
							// 2), for 15.
							pageData = formatData(list);
							for (int i = 0; i < pageData.size(); i++) {
								TableNewsFragment newFragment = new TableNewsFragment();
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", pageData.get(i));
								bundle.putInt("color", RandomUtils.getRandom(5));
								bundle.putString("modName", modName);
								newFragment.setArguments(bundle);
								fragmentsList.add(newFragment);
							}
							sumnum.setText("" + fragmentsList.size());
							// The grown fragment list is handed to the adapter before
							// notifyDataSetChanged, so the pager sees the new count.
							padapter.setData(fragmentsList);
							padapter.notifyDataSetChanged();
							isHttpRunning = false;
							isCanLoadNew = false;
						}
						break;
					default:
						break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_scollview_viewpager_layout);
		this.context = this;
		config = EnterApplication.getInstance();

		// The configured style must parse as an integer or creation throws NumberFormatException;
		// style 1 also hides the top bar's back button in initTopBar.
		styleNo = Integer.parseInt(config.getStyleNo());
		info = config.getMainData();
		initTopBar();

		bottombar = (BottomBar) findViewById(R.id.bottombar);
		Bundle bundle = this.getIntent().getExtras();
		// The bottom bar is shown unless the extras carry showBottom set to the string "false".
		if (bundle == null)
		{
			initBottomBar();
		}
		else
		{
			if (!"false".equals(bundle.getString("showBottom")))
			{
				initBottomBar();
			}
			else
			{
				bottombar.setVisibility(View.GONE);
			}
		}

		fragmentsList = new ArrayList<Fragment>();

		mPager = (ViewPager) findViewById(R.id.container);
		sumnum = (TextView)findViewById(R.id.sumnum);
		num = (TextView)findViewById(R.id.num);
		(mPager).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state)
			{
				// Once scrolling stops on the last page, a load that was wanted but blocked by a
				// running request is retried.
				if (state == ViewPager.SCROLL_STATE_IDLE)
				{
					if (isCanLoadNew && !isHttpRunning)
					{
						getHistory();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				num.setText("" + (position+1));
				// Selecting the last page asks for more only when the held count is an exact
				// multiple of dataNum. isCanLoadNew stays true so that stopping on this page can
				// retry later.
				if (position == padapter.getCount() - 1)
				{
					if (myData.size()%dataNum == 0)
					{
						isCanLoadNew = true;
						getHistory();
					}
				}
				else
				{
					isCanLoadNew = false;
				}
			}


		});

		// When articles are already held, pages are built straight from them with only the page
		// data as arguments; otherwise an empty list is created and the request below fills the
		// pager.
		if (myData == null)
		{
			myData = new ArrayList<Article>();
		}
		else
		{
			if (padapter == null)
			{
				pageData = formatData(myData);
				for (int i = 0; i < pageData.size(); i++)
				{
					TableNewsFragment newFragment = new TableNewsFragment();
					Bundle data = new Bundle();
					data.putSerializable("data", pageData.get(i));
					newFragment.setArguments(data);
					fragmentsList.add(newFragment);
				}
				padapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
				mPager.setAdapter(padapter);
				mPager.setCurrentItem(0);
			}
		}
		if (myData == null || myData.size() == 0)
		{
			upData();
		}
	}

	/**
	 * Requests the first batch with direct -1 and lastID 0, or the first held article's ID if
	 * articles exist. The progress dialog can be cancelled and is dismissed by the handler when a
	 * result arrives.
	 */
	private void upData()
	{
		pd = ProgressDialog.show(context, "请稍候", "正在加载. . .", true, true);
		isHttpRunning = true;
		if (myData != null && myData.size() > 0)
		{
			lastID = myData.get(0).getID();
			firstID = myData.get(myData.size() - 1).getID();
		}
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					ArrayList<Article> list = new ArrayList<Article>();
					List<NameValuePair> paramList = new ArrayList<NameValuePair>();
					paramList.add(new BasicNameValuePair("modularID", modularID + ""));
					paramList.add(new BasicNameValuePair("direct", "-1"));
					paramList.add(new BasicNameValuePair("lastID", lastID + ""));
					Logger.log("log", "modularID=" + modularID + "&direct=-1&lastID=" + lastID);
					String url = "http://www.news-app.example/client/article/articleList.jsp";
					String httpResult = HttpUtil.doPost(context, url, paramList);
					if (StrUtil.isHttpException(httpResult))
					{
						handler.sendEmptyMessage(1003);
						return;
					}
					else if (!"[]".equals(httpResult) && !"{\"article\":\"none\"}".equals(httpResult))
					{
						// An empty array or the article-none object leaves the list empty, which
						// is still posted as 1001. Any other body must parse as a JSON array of
						// Article, or Gson throws and 1002 is sent.
						list = (ArrayList<Article>) new Gson().fromJson(httpResult, new TypeToken<ArrayList<Article>>() {
						}.getType());
					}

					Message msg = new Message();
					msg.obj = list;
					msg.what = 1001;
					handler.sendMessage(msg);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(1002);
				}
			}
		}).start();
	}

	/**
	 * Asks for the batch after the last held article, sending direct 1 with lastID set to that
	 * article's ID; held IDs ending in 812 send lastID=812. myData must not be empty, since
	 * get(size - 1) throws on an empty list.
	 */
	private void getHistory()
	{
		isHttpRunning = true;
		firstID = myData.get(myData.size() - 1).getID();
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					ArrayList<Article> list = new ArrayList<Article>();
					List<NameValuePair> paramList = new ArrayList<NameValuePair>();
					paramList.add(new BasicNameValuePair("modularID", modularID + ""));
					paramList.add(new BasicNameValuePair("direct", "1"));
					paramList.add(new BasicNameValuePair("lastID", firstID + ""));

					String url = "http://www.news-app.example/client/article/articleList.jsp";
					String httpResult = HttpUtil.doPost(context, url, paramList);
					if (StrUtil.isHttpException(httpResult))
					{
						handler.sendEmptyMessage(1003);
						return;
					}
					else if (!"[]".equals(httpResult))
					{
						// Here only "[]" counts as empty. An empty 1004 makes the handler clear
						// isHttpRunning and hide the top bar's progress bar.
						list = (ArrayList<Article>) new Gson().fromJson(httpResult, new TypeToken<ArrayList<Article>>() {
						}.getType());
					}

					Message msg = new Message();
					msg.obj = list;
					msg.what = 1004;
					handler.sendMessage(msg);
				}
				catch (Exception e)
				{
					// Failures here are posted as an empty 1004 result rather than 1002.
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = new ArrayList<Article>();
					msg.what = 1004;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy()
	{
		// Clearing the flag makes the handler drop results from threads still running after the
		// activity is gone.
		isHttpRunning = false;
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initBottomBar()
	{
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo, 7);
	}

	/**
	 * Besides the top bar, reads the launch extras ModName, position and modularID, so it must run
	 * before upData, whose requests send modularID.
	 */
	private void initTopBar()
	{
		modName = getIntent().getStringExtra("ModName");
		position = getIntent().getIntExtra("position", 0);
		modularID = getIntent().getLongExtra("modularID", 0);
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = this.getIntent().getExtras();
		// Style 1 or a hidden bottom bar leaves the top bar with no back button; otherwise button
		// 1 shows the back image and finishes the activity.
		if (styleNo == 1 || (bundle != null && "false".equals(bundle.getString("showBottom"))))
		{
			topbar.showConfig(modName, false, false, false, false, styleNo);
		}
		else
		{
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBar.TopBarListener() {

				@Override
				public void onButton3Click(View v)
				{

				}

				@Override
				public void onButton2Click(View v)
				{

				}

				@Override
				public void onButton1Click(View v)
				{
					SlidingNewsActivity.this.finish();

				}
			});
		}
		topbar.showButtonText("", "", "");
	}

	/**
	 * Splits articles in order into pages of seven, with any remainder as a shorter last page;
	 * null or empty input gives an empty list. For example, 15 articles give pages of 7, 7 and 1.
	 */
	public ArrayList<ArrayList<Article>> formatData(ArrayList<Article> adata)
	{
		ArrayList<ArrayList<Article>> pList = new ArrayList<ArrayList<Article>>();
		if (adata == null || adata.size() == 0)
		{
		}
		else
		{
			int num = 7;
			int j = 0;
			ArrayList<Article> pageData = null;
			for (int i = 0; i < adata.size(); i++)
			{
				if (pageData == null)
				{
					pageData = new ArrayList<Article>();
				}
				pageData.add(adata.get(i));
				j++;
				// The second test closes the final partial page when the input runs out.
				if (j == num || adata.size() == i + 1)
				{
					pList.add(pageData);
					pageData = null;
					j = 0;
				}
			}
		}

		return pList;
	}
}
