/*
 * Shows one module's articles two per row in a pull-to-refresh list, with an image pager above it
 * whose pages advance on their own. On start it loads a cached article list from a file, pairs it
 * into rows and hands the rows to the adapter. Worker threads post requests for newer articles (a
 * pull) or older ones (the "see more" footer), then send the parsed lists to handler. The handler,
 * on the UI thread, merges them into data, re-pairs them into mydata, updates lastID/firstID and
 * the footer, and saves the cache after a refresh. onCreate must call initTopBar before initView,
 * because initView needs the modularID, list view and dialog view that initTopBar sets.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.AwePagerAdapter;
import com.valleren.enterclient1467.adapter.NewsGridAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.Logger;
import com.valleren.enterclient1467.util.PagerAdUtil;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsGridActivity extends Activity {

    /**
     * Cache file path built in initView from the files directory and modularID; it is also handed
     * to the list view in setAdater.
     */
    private static String ARTS_CACHE_PATH = "";
    /**
     * Set by the footer click before a history load and cleared when a LOCAL_NET_MSG or
     * HISTORY_MSG result arrives, so repeated taps don't start a second load.
     */
    private boolean isHttpRunning = false;
    /**
     * lastID is the ID of data's first (newest) article and is sent when asking for newer ones;
     * firstID is the ID of its last (oldest) article and is sent when asking for older ones. Both
     * stay 0 while the list is empty.
     */
    private long modularID = 0, lastID = 0, firstID = 0;
    private Context context;
    /**
     * Flat article list, newest first: refresh results are inserted at the front and history
     * results appended at the end.
     */
    private ArrayList<Article> data;
    /**
     * Set only in getHistory's error path; updateData's error path sends whatever it holds,
     * possibly null, which the handler treats like an empty result.
     */
    private ArrayList<Article> tempData;
    /**
     * data regrouped by formatData into rows of at most two articles; this is what the adapter
     * displays.
     */
    private ArrayList<ArrayList<Article>> mydata;
    private EnterApplication config;
    private EnterpriseBaseInfo info;
    private PushListView listview;
    private BottomBar bottombar;

    private NewsGridAdapter adapter;
    /**
     * Rows per page, set to 20 in onCreate; used as the initial visible row count and as the step
     * added by each "see more" tap.
     */
    private int rowNum;
    private String modName;
    View pagerView;
    private LinearLayout loadingLayout;
    private ProgressBar seeMore_progressBar;
    private TextView loadView;
    private AsyncImageLoader loader;
    private int position, styleNo;
    private int showType;
    private LayoutInflater mInflater;
    private TopBar topbar;
    ImageView topView3;

    private TextView dialogText;

    /**
     * Codes handled by handler, besides code 0 (network failure toast) and code 10 (pager images
     * ready).
     */
    private static final int LOCAL_NET_MSG = 1000;
    private static final int HISTORY_MSG = 1002;
    private static final int CLOSE_POPUP = 1009;

    private AwePagerAdapter aweAdapter;

    private ArrayList<EnterpriseAD> secADList;
    /**
     * Placeholder layout, shown until the pager images are ready; linear1 holds the pager itself.
     */
    private RelativeLayout linear;
    private RelativeLayout linear1;
    // 滑动页面的容器集
    private List<View> pgview;
    
    private ImageView[] imageViews;
    private ViewPager awesomePager;
    private ViewGroup group;
    /**
     * Set as the pager's page-change listener when code 10 arrives.
     */
    PagerAdUtil paerad;
    //标志位，标志是否执行下个任务
    private boolean isContinue = true;
    /**
     * 为自动播放准备.
     */
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * Set in onDestroy; volatile so the autoplay thread's loop sees the change and exits.
     */
    private volatile boolean destroyed;
    /**
     * Created during activity construction, so it runs on the main thread; worker threads send
     * their results here so views and the shared lists change on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast runs for every message; for codes sent without an object the value is null,
            // which the LOCAL_NET_MSG and HISTORY_MSG branches check.
            ArrayList<Article> result = (ArrayList<Article>) msg.obj;
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "网络故障,请检查您的网络连接",
                            Toast.LENGTH_SHORT).show();
                    // Only when nothing is on screen does the header switch to state 3; with rows
                    // already shown, only the toast appears.
                    if (mydata == null || mydata.size() == 0) {
                        listview.state = 3;
                        listview.changeHeaderViewByState();
                    }
                    break;
                case CLOSE_POPUP:
                    dialogText.setVisibility(View.GONE);
                    break;
                case 10:

                    // The length of the returned array is what whatOption uses to wrap the page
                    // index.
                    imageViews = PagerAdUtil.amllad(
                            context, pgview, group);//将图片装载到数组中  

                    // Swaps the placeholder for the pager now that pgview holds the pages.
                    linear1.setVisibility(View.VISIBLE);
                    linear.setVisibility(View.GONE);
                    aweAdapter = new AwePagerAdapter(pgview);

                    awesomePager.setAdapter(aweAdapter);

                    awesomePager.setOnPageChangeListener(paerad);

                    // Returning false lets the pager still handle the gesture; the listener only
                    // pauses autoplay while a finger is down or moving.
                    awesomePager.setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                case MotionEvent.ACTION_MOVE:
                                    // 按下或滑动时暂停自动播放
                                    isContinue = false;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    isContinue = true;
                                    break;
                                default:
                                    isContinue = true;
                                    break;
                            }
                            return false;
                        }
                    });
                    // Autoplay loop: while the activity is alive and not paused, it posts the
                    // current index to viewHandler, then sleeps 5 seconds in whatOption. With 3
                    // images it sends 0, 1, 2, 0, ...
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            while (!destroyed) {
                                if (isContinue) {
                                    viewHandler.sendEmptyMessage(what.get());

                                    whatOption();
                                }
                            }
                        }
                    }).start();
                    break;

                // Result of updateData. An arg1 of 1 suppresses the popup and completes the
                // refresh with (true, 0); no sender in this class sets arg1, so it stays at its
                // default 0.
                case LOCAL_NET_MSG:
                    isHttpRunning = false;
                    if (result != null && result.size() > 0) {
                        if (msg.arg1 != 1) {
                            dialogText.setVisibility(View.VISIBLE);
                            dialogText.setText("您有" + result.size() + "条更新");
                            // Hides the popup 3 seconds later through CLOSE_POPUP.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(CLOSE_POPUP);
                                }
                            }, 3000);
                        }
                        // Results come newest first, so result[0] becomes lastID and the list goes
                        // ahead of the existing data; firstID is re-read from the end. Example:
                        // data [50,49] plus result [53,52,51] gives [53..49], lastID 53, firstID
                        // 49.
                        lastID = result.get(0).getID();
                        data.addAll(0, result);
                        firstID = data.get(data.size() - 1).getID();
                        // The cache is rewritten only when new articles arrive.
                        saveArtsData(data);
                        mydata = formatData(data);
                    } else {
                        if (msg.arg1 != 1) {
                            dialogText.setVisibility(View.VISIBLE);
                            dialogText.setText("当前没有新文章");
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(CLOSE_POPUP);
                                }
                            }, 3000);
                        }
                    }
                    // mydata counts rows, not articles. The footer is removed when the row count
                    // is odd or below one page, and kept otherwise: 40 rows keep it, while 39 or
                    // 15 rows remove it.
                    if (mydata.size() % 2 != 0 || mydata.size() < rowNum) {
                        if (loadingLayout != null) {
                            listview.removeFooterView(loadingLayout);
                            loadingLayout = null;
                        }

                    } else {
                        if (loadingLayout == null) {
                            initFooter();
                            listview.addFooterView(loadingLayout);
                        } else {
                            loadView.setText("查看更多");
                            loadView.setVisibility(View.VISIBLE);
                        }
                    }
                    // 不能大于一页的数量
                    adapter.setCount(mydata.size() > rowNum ? rowNum : mydata
                            .size());
                    adapter.setData(mydata);// 初始化数据和页数显示的条数
                    adapter.notifyDataSetChanged();
                    if (msg.arg1 == 1) {
                        listview.onRefreshComplete(true, 0);
                    } else {
                        listview.onRefreshComplete(false, mydata.size());
                    }
                    break;
                // Result of getHistory: older articles are appended, and firstID moves to the
                // oldest of them for the next request.
                case HISTORY_MSG:
                    isHttpRunning = false;
                    if (result != null && result.size() > 0) {
                        if (mydata == null) {
                            mydata = new ArrayList<ArrayList<Article>>();
                        }
                        firstID = result.get(result.size() - 1).getID();
                        data.addAll(result);
                    }

                    mydata = formatData(data);
                    adapter.setData(mydata);
                    seeMore_progressBar.setVisibility(View.GONE);
                    // After a history load every row becomes visible, unlike a refresh, which caps
                    // the count at rowNum.
                    adapter.count = mydata.size();
                    adapter.notifyDataSetChanged();

                    // An empty result hides the "see more" text because there is nothing older;
                    // otherwise the label is reset from "loading".
                    if (result != null && result.size() == 0) {
                        loadView.setVisibility(View.GONE);
                    } else if (result != null && result.size() >= 0) {
                        loadView.setText("查看更多");
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the autoplay thread. It advances the index, wraps past the last indicator (with 4
     * images, 3 becomes 4, then 0) and sleeps 5 seconds; an interrupt only cuts the sleep short.
     */
    private void whatOption() {
        what.incrementAndGet();
        if (what.get() > imageViews.length - 1) {
            what.set(0);
        }
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 
     * 接收当前页面
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            awesomePager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_layout);
        context = this;
        config = EnterApplication.getInstance();
        styleNo = Integer.parseInt(config.getStyleNo());
        info = config.getMainData();
        rowNum = 20;
        initTopBar();
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        showType = intent.getIntExtra("showType", 4);

        bottombar = (BottomBar) this.findViewById(R.id.bottombar);
        // The bottom bar is configured unless the extras carry showBottom "false"; with no extras
        // at all it is always configured.
        if (b == null) {
        	initBottomBar();
        } else {
            if ("false".equals(b.getString("showBottom"))) {
                bottombar.setVisibility(View.GONE);
            } else {
            	initBottomBar();
            }
        }
        initView();
        initListBottom();
    }

    /**
     * Applies the same footer rule as the LOCAL_NET_MSG branch to cached rows, but only adds or
     * re-labels the footer and never removes it.
     */
    private void initListBottom() {
    	if (mydata.size() % 2 == 0 && mydata.size() >= rowNum) {
		    if (loadingLayout == null) {
		        initFooter();
		        listview.addFooterView(loadingLayout);
		    } else {
		        loadView.setText("查看更多");
		        loadView.setVisibility(View.VISIBLE);
		    }
		}
	}

	/**
	 * 初始化底部
	 */
	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
	    bottombar.showConfig("", styleNo, 7);
	}
    

    /**
     * Pairs consecutive articles into rows of two, and an odd count leaves a one-article last row:
     * 5 articles give [[a,b],[c,d],[e]]. Null or empty input gives an empty list, not null.
     */
    public ArrayList<ArrayList<Article>> formatData(ArrayList<Article> data) {
        ArrayList<ArrayList<Article>> rowData = new ArrayList<ArrayList<Article>>();
        if (data != null && data.size() != 0) {
            ArrayList<Article> rowArr = null;
            int a = 0;
            for (int i = 0; i < data.size(); i++) {
                if (rowArr == null) {
                    rowArr = new ArrayList<Article>();
                }
                rowArr.add(data.get(i));
                a++;
                if (a == 2 || data.size() == i + 1) {
                    rowData.add(rowArr);
                    rowArr = null;
                    a = 0;
                }
            }
        }
        return rowData;
    }

    private void initView() {
        // modularID must already come from initTopBar, so each module gets its own cache file.
        ARTS_CACHE_PATH = context.getFilesDir().getPath() + "/file/"
                + modularID + "/artsdata.tx";
        data = (ArrayList<Article>) FileUtil.getFile(ARTS_CACHE_PATH);
        // A null from the cache read is replaced by an empty list, so later code can index and
        // append without null checks.
        if (data == null) {
            data = new ArrayList<Article>();
        }
        listview.setDivider(null);
        listview.setSelector(R.color.transparent);

        mydata = formatData(data);
        if (mydata == null) {
            mydata = new ArrayList<ArrayList<Article>>();
        }
        adapter = new NewsGridAdapter(this, mydata, rowNum, modName);
        listview.setAdater(adapter, ARTS_CACHE_PATH);
        // A pull starts updateData off the UI thread; updateData also runs its request on its own
        // thread.
        listview.setonRefreshListener(new PushListView.OnRefreshListener() {
            public void onRefresh() {
                new Thread() {
                    public void run() {
                        updateData();
                    }
                }.start();
            }
        });

        // With no cached rows the header goes to state 2 and a fetch starts at once, with lastID
        // still 0.
        if (mydata == null || mydata.size() == 0) {
            listview.state = 2;
            listview.changeHeaderViewByState();
            updateData();
        }
        // Cached data is newest first, so its ends give the IDs for the next newer and older
        // requests.
        if (mydata.size() > 0) {
            lastID = data.get(0).getID();
            firstID = data.get(data.size() - 1).getID();
        }
    }

    /**
     * Writes the whole list into the module's directory; failures are only printed, so the cache
     * can fall behind the screen.
     */
    private void saveArtsData(ArrayList<Article> data) {
        try {
            FileUtil.saveFile(context.getFilesDir().getPath() + "/file/"
                    + modularID + "/", "artsdata.tx", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts modularID, direct -1 and lastID to ask for articles newer than the newest shown, then
     * parses the JSON array with Gson. Every path ends by sending LOCAL_NET_MSG, so the handler
     * always clears isHttpRunning and completes the refresh.
     */
    private void updateData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Article> result = new ArrayList<Article>();
                    List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                    nameValuePairList.add(new BasicNameValuePair("modularID",
                            "" + modularID));
                    nameValuePairList.add(new BasicNameValuePair("direct", "-1"));
                    nameValuePairList.add(new BasicNameValuePair("lastID", ""
                            + lastID));
                    Logger.log("log", "modularID=" + modularID
                            + "&direct=-1&lastID=" + lastID);
                    String res = HttpUtil
                            .doPost(
                                    context,
                                    "http://www.appvendor.example/client/article/articleList.jsp",
                                    nameValuePairList);

                    // On an HTTP error it sends code 0 (the toast) and also an empty
                    // LOCAL_NET_MSG, which the handler treats as "no new articles".
                    if (StrUtil.isHttpException(res)) {
                        handler.sendEmptyMessage(0);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = LOCAL_NET_MSG;
                        handler.sendMessage(msg);
                        return;
                    } else {
                        // Both "[]" and the "none" object mean no articles and skip Gson.
                        if ("[]".equals(res)
                                || "{\"article\":\"none\"}".equals(res)) {
                            result = new ArrayList<Article>();
                        } else {
                            Gson gson = new Gson();
                            result = gson
                                    .fromJson(
                                            res.toString(),
                                            new TypeToken<ArrayList<Article>>() {
                                            }.getType()); // 将json转为集合
                        }
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = LOCAL_NET_MSG;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including malformed JSON, sends tempData, which is null
                    // unless a failed history load created it.
                    Message msg = new Message();
                    msg.obj = tempData;
                    msg.what = LOCAL_NET_MSG;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Besides setting up the top bar, it reads ModName, position and modularID from the intent,
     * finds the list, inflates the pager layout with the placeholder showing, and finds
     * dialogText; initView and the handler depend on all of these.
     */
    private void initTopBar() {
        modName = getIntent().getStringExtra("ModName");
        position = getIntent().getIntExtra("position", 0);
        modularID = getIntent().getLongExtra("modularID", 0);
        paerad = new PagerAdUtil();
        if (styleNo == 21) {
        }
        listview = (PushListView) findViewById(R.id.listview);
        mInflater = getLayoutInflater();

        pgview = new ArrayList<View>();

        pagerView = LayoutInflater.from(this).inflate(R.layout.layout_viewpaer,
                null);
        awesomePager = (ViewPager) pagerView
                .findViewById(R.id.image_slide_page);
        group = (ViewGroup) pagerView.findViewById(R.id.viewGroup);
        linear1 = (RelativeLayout) pagerView
                .findViewById(R.id.entranceActivity_bg);
        linear = (RelativeLayout) pagerView
                .findViewById(R.id.entranceActivity_bgId);
        linear1.setVisibility(View.GONE);
        linear.setVisibility(View.VISIBLE);
        topbar = (TopBar) findViewById(R.id.topbar);
        this.secADList();
        loader = new AsyncImageLoader();
        Bundle b = getIntent().getExtras();
        // Style 1 or a hidden bottom bar gets a top bar without the back button; otherwise button
        // 1 shows the back image and finishes the activity.
        if (styleNo == 1 || (b != null && "false".equals(b.getString("showBottom")))) {
            topbar.showConfig(modName, false, false, false, false, styleNo);
        } else {
            System.out.println("------------------------------------topbar---------------------------");
            topbar.showConfig(modName, true, false, false, false, styleNo);
            topbar.showButtonText("", "", "");
            topbar.showButtonImage(R.drawable.top_back, 0, 0);
            topbar.setmListener(new TopBar.TopBarListener() {

                @Override
                public void onButton1Click(View view) {
                    NewsGridActivity.this.finish();
                }

                @Override
                public void onButton2Click(View v) {
                }

				@Override
				public void onButton3Click(View v) {
				}
            });
        }
        topbar.showButtonText("", "", "");

        dialogText = (TextView) findViewById(R.id.dialogText);
    }

    /**
     * Starts from a new list; only when it holds ads does a thread download each image into an
     * inflated view, add it to pgview and send code 10 so the handler builds the pager. Otherwise
     * the placeholder layout stays.
     */
    private void secADList() {
        secADList = new ArrayList<EnterpriseAD>();
        if (this.secADList != null && this.secADList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < secADList.size(); i++) {
                        String path = StrUtil.cutLastlyComma(secADList.get(i)
                                .getImgPath());
                        topView3 = (ImageView) mInflater.inflate(R.layout.layout1, null);
                        
                        Bitmap image=FileUtil.getBitmapFromUrl("http://" + "www.appvendor.example"
                                + path);
                        topView3.setImageBitmap(image);
                        
                        topView3.invalidate();
                        System.out.println("http://" + "www.appvendor.example" + path);
                        pgview.add(topView3);
                    }
                    handler.sendEmptyMessage(10);
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the autoplay loop after its current sleep. bottombar is found in onCreate whether
        // it is shown or not, so it is set here.
        destroyed = true;
        this.bottombar.unregisterIntentReceivers();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates the footer and sets loadingLayout, seeMore_progressBar and loadView, which the
     * handler later updates; callers add it to the list.
     */
    private void initFooter() {
        loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.seemorelayout, null);
        seeMore_progressBar = (ProgressBar) loadingLayout
                .findViewById(R.id.seeMore_progressBar);
        loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
        loadView.setText("查看更多");

        loadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reveals another page of rows already loaded; if less than a page remains, it
                // shows the rest; only when every row is visible does it fetch older articles.
                // Example: 45 rows with 20 visible go to 40, then 45, then getHistory.
                if (adapter.getCount() + rowNum <= mydata.size()) {
                    adapter.count = adapter.getCount() + rowNum;
                    adapter.notifyDataSetChanged();
                } else {
                    if (adapter.getCount() == mydata.size()) {
                        // Ignores taps while a history request is still pending.
                        if (isHttpRunning) {
                            return;
                        }
                        isHttpRunning = true;
                        seeMore_progressBar.setVisibility(View.VISIBLE);
                        loadView.setText("加载中..");
                        //find data
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getHistory();
                            }
                        }).start();

                        return;
                    } else {
                        adapter.count = mydata.size();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    // 获取历史数据
    private void getHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Article> result = new ArrayList<Article>();
                    List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                    nameValuePairList.add(new BasicNameValuePair("modularID",
                            "" + modularID));
                    nameValuePairList.add(new BasicNameValuePair("direct", "1"));
                    nameValuePairList.add(new BasicNameValuePair("lastID", ""
                            + firstID));
                    String res = HttpUtil
                            .doPost(
                                    context,
                                    "http://www.appvendor.example/client/article/articleList.jsp",
                                    nameValuePairList);
                    if (StrUtil.isHttpException(res)) {
                        handler.sendEmptyMessage(0);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = HISTORY_MSG;
                        handler.sendMessage(msg);
                        return;
                    } else {
                        if ("[]".equals(res)) {
                            result = new ArrayList<Article>();
                        } else {
                            Gson gson = new Gson();
                            result = gson
                                    .fromJson(
                                            res.toString(),
                                            new TypeToken<ArrayList<Article>>() {
                                            }.getType()); // 将json转为集合
                        }
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = HISTORY_MSG;

                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure an empty list is sent, so the handler hides "see more" as if
                    // nothing older existed.
                    tempData = new ArrayList<Article>();
                    Message msg = new Message();
                    msg.obj = tempData;
                    msg.what = HISTORY_MSG;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
