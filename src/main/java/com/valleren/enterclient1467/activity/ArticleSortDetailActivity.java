/*
 * Shows one article category as a pull-to-refresh list, with a rotating image banner as its header
 * and a file cache behind it. onCreate reads the intent extras and builds the bars and the banner,
 * loads the cached articles in initView, then fetches newer articles when the cache is empty or
 * the user pulls down. The footer first reveals cached rows one page at a time and only then
 * requests older ones. Worker threads pass their results to handler, which merges them into
 * mydata, rewrites the cache and sets how many rows the adapter shows. A separate banner thread
 * advances a shared index and posts it to viewHandler until onDestroy sets destroyed.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.ArticleNormalAdapter;
import com.valleren.enterclient1467.adapter.AwePagerAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Article;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Module;
import com.valleren.enterclient1467.util.AsyncImageLoader;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.FileUtil;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.PagerAdUtil;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 文章分类的详细页
 */

public class ArticleSortDetailActivity extends Activity {

    // 本地及网络更新的消息
    private static final int LOCAL_NET_MSG = 1000;
    // 获取历史记录的消息
    private static final int HISTORY_MSG = 1002;
    /**
     * Posted 3 seconds after a refresh result is shown, to hide the status text again.
     */
    private static final int CLOSE_POPUP = 1009;
    // 文章缓存文件路径
    private static String ARTS_CACHE_PATH = "";

    private Context context;
    private EnterApplication config;
    private EnterpriseBaseInfo info;
    /**
     * Category id taken from the "type" extra. It is sent as the typeID parameter and also names
     * the cache folder, so each category keeps its own cache file.
     */
    private String type;
    private String modName;
    private Long modularID;
    private TopBar topbar;
    private ArticleNormalAdapter adapter;
    private BottomBar bottombar;
    private LinearLayout loadingLayout;
    private ProgressBar seeMore_progressBar;
    private TextView loadView;
    /**
     * Newer results are inserted at the front and older ones appended, so index 0 holds the top
     * item and the last index holds the bottom one.
     */
    private ArrayList<Article> mydata;
    /**
     * Assigned only in getHistory's catch block. updateData's catch block sends it as it stands,
     * so it can still be null, and handler treats null as no new articles.
     */
    private ArrayList<Article> tempData;
    private ArrayList<EnterpriseAD> secADList;
    private int styleNo;
    ImageView topView3;
    private Module md;
    View pagerView;
    private PushListView listview;
    private TextView dialogText;
    private RelativeLayout linear;
    private RelativeLayout linear1;
    private ImageView[] imageViews;

    private ViewPager awesomePager;
    private ViewGroup group;
    PagerAdUtil paerad;
    private AwePagerAdapter aweAdapter;
    private LayoutInflater mInflater;
    private AsyncImageLoader loader;
    private List<View> pgview;
    /**
     * Page size, set to 20 in onCreate. It is both the number of items requested per call and the
     * step by which the footer reveals cached rows.
     */
    private int rowNum;
    /**
     * Cleared whenever a LOCAL_NET_MSG or HISTORY_MSG is handled, including after failures,
     * because both paths always send one of these messages.
     */
    private boolean isHttpRunning = false;
    /**
     * Id of the top item, sent as lastID by updateData. getHistory also overwrites it with the
     * bottom id for its own request, and updateData recomputes it from index 0 before each use.
     */
    private long lastID = 0;
    private long firstID = 0;
    private int position;
    /**
     * Set false while a finger is down or moving on the banner, so the rotation thread stops
     * posting page changes during a swipe.
     */
    private boolean isContinue = true;
    /**
     * Current banner page, shared by the rotation thread that advances it and viewHandler that
     * shows it.
     */
    private AtomicInteger what = new AtomicInteger(0);
    /**
     * Volatile so the rotation thread sees the flag that onDestroy sets and leaves its loop.
     */
    private volatile boolean destroyed;
    /**
     * Created on the main thread with the no-argument constructor, so every view update posted
     * here from a worker thread runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Each message kind reaches this cast. CLOSE_POPUP and the empty messages carry a null
            // obj, which casts without error.
            ArrayList<Article> obj = (ArrayList<Article>) msg.obj;
            switch (msg.what) {
            case CLOSE_POPUP:
                dialogText.setVisibility(View.GONE);
                break;
            // Sent when a request reports an HTTP failure. The header is set to state 3 only when
            // nothing is listed yet, so cached rows stay on screen.
            case 0:
                Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
                if (mydata == null || mydata.size() == 0) {
                    listview.state = 3;
                    listview.changeHeaderViewByState();
                }
                break;
            case LOCAL_NET_MSG:
                isHttpRunning = false;
                if (obj != null && obj.size() > 0) {
                    // Messages built in this file leave arg1 at 0, so for them the status popup is
                    // shown and then closed by the delayed CLOSE_POPUP.
                    if (msg.arg1 != 1) {
                        dialogText.setVisibility(View.VISIBLE);
                        dialogText.setText("更新成功");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(CLOSE_POPUP);
                            }
                        }, 3000);
                    }
                    // The first returned item's id becomes the new top id, which matches index 0
                    // of mydata after the insert on the next line.
                    lastID = obj.get(0).getID();
                    mydata.addAll(0, obj);
                    // The whole merged list is written back, so the cache always holds everything
                    // fetched so far.
                    saveArtsData(mydata);
                } else {
                    if (msg.arg1 != 1) {
                        dialogText.setVisibility(View.VISIBLE);
                        dialogText.setText("当前没有新文章");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(CLOSE_POPUP);
                            }
                        }, 3000);
                    }
                }
                // For example, with rowNum 20, a list of 25 gets or keeps the footer. A list of 12
                // has its footer removed, and loadingLayout is nulled so a later refresh inflates
                // a fresh one.
                if (mydata.size() >= rowNum) {// 文章条数不少于每页条数时,添加页脚
                    if (loadingLayout == null) {
                        initFooter();
                        listview.addFooterView(loadingLayout);
                    } else {
                        loadView.setText("查看更多");// 点击查看更多文章
                        loadView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (loadingLayout != null) {// 不足一页时移除页脚
                        listview.removeFooterView(loadingLayout);
                        loadingLayout = null;
                    }
                }
                // This shows at most one page after a refresh: 35 articles give a count of 20, and
                // 8 articles give 8.
                adapter.count = mydata.size() > rowNum ? rowNum : mydata.size();
                adapter.notifyDataSetChanged();

                // The second argument is the article total when arg1 is not 1, and 0 otherwise.
                if (msg.arg1 == 1) {
                    listview.onRefreshComplete(true, 0);
                } else {
                    listview.onRefreshComplete(false, mydata.size());
                }
                break;
            // Older articles are appended at the bottom, and firstID tracks the new last item.
            case HISTORY_MSG:
                isHttpRunning = false;
                if (obj != null && obj.size() > 0) {
                    if (mydata == null) {
                        mydata = new ArrayList<Article>();
                    }
                    firstID = obj.get(obj.size() - 1).getID();
                    mydata.addAll(obj);

                }
                seeMore_progressBar.setVisibility(View.GONE);
                // All loaded rows are shown. Before a history request the count already equals the
                // list size, so only the new rows appear.
                adapter.count = mydata.size();
                adapter.notifyDataSetChanged();
                // An empty page hides the footer text. A non-empty page restores "查看更多". A null
                // obj matches neither branch.
                if (obj != null && obj.size() == 0) {
                    loadView.setVisibility(View.GONE);
                } else if (obj != null && obj.size() >= 0) {
                    loadView.setText("查看更多");// 点击查看更多文章
                }
                break;
            // Posted by secADList once every banner bitmap has been added to pgview.
            case 10:
                // The length of the returned array bounds the rotation index in whatOption.
                imageViews = PagerAdUtil.amllad(context, pgview, group);
                linear1.setVisibility(View.VISIBLE);
                // Swaps the placeholder layout for the real slider now that the pages exist.
                linear.setVisibility(View.GONE);
                aweAdapter = new AwePagerAdapter(pgview);
                awesomePager.setAdapter(aweAdapter);
                awesomePager.setOnPageChangeListener(paerad);
                // Returns false so the pager still receives the touch and scrolls normally. Only
                // the auto-rotation pauses.
                awesomePager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isContinue = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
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
                // Rotation loop that runs until destroyed is set. While isContinue is false it
                // keeps checking the flag without posting anything.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        while (!destroyed) {
                            if (isContinue) {
                                // Posts the current index first, then whatOption advances it and
                                // sleeps, so each page stays visible for one sleep period.
                                viewHandler.sendEmptyMessage(what.get());
                                whatOption();
                            }
                        }
                    }
                }).start();
                break;
            }
        }
    };
    // 轮播图片的焦点
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread. msg.what carries the page index, not a message type.
            awesomePager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }

    };

    /**
     * The call order matters. initTopBar sets type, listview and dialogText, which initView needs.
     * initView fills mydata, which initListBottom reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        config = EnterApplication.getInstance();
        styleNo = Integer.parseInt(config.getStyleNo());
        info = config.getMainData();
        setContentView(R.layout.article_normal_layout);
        // 20 rows per page and per request.
        rowNum = 20;
        initTopBar();
        Bundle extra = getIntent().getExtras();
        bottombar = (BottomBar) findViewById(R.id.bottombar);
        // The bottom bar is hidden only when the "showBottom" extra equals "false". With no extras
        // or any other value it is configured.
        if (extra == null) {
            initBottomBar();
        } else if (!"false".equals(extra.getString("showBottom"))) {
            initBottomBar();
        } else {
            bottombar.setVisibility(View.GONE);
        }
        initView();
        initListBottom();
    }

    /**
     * Applies the same footer rule as the LOCAL_NET_MSG case to the cached list at startup. It
     * adds the footer but never removes it.
     */
    private void initListBottom() {
        if (mydata.size() >= rowNum) {// 文章条数不少于每页条数时,添加页脚
            if (loadingLayout == null) {
                initFooter();
                listview.addFooterView(loadingLayout);
            } else {
                loadView.setText("查看更多");// 点击查看更多文章
                loadView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 初始化底部
    private void initBottomBar() {
        // Looks the view up again so the method also works when it is called on its own.
        bottombar = (BottomBar) findViewById(R.id.bottombar);
        bottombar.showConfig("", styleNo);
    }

    @Override
    protected void onDestroy() {
        // Set before the bars are torn down, so the rotation thread stops posting to viewHandler.
        destroyed = true;
        bottombar.unregisterIntentReceivers();
        super.onDestroy();
    }

    // 初始化试图
    private void initView() {
        // The cache is read from the folder of the category it is saved under.
        ARTS_CACHE_PATH = context.getFilesDir().getPath() + "/file/" + type + "/prodatasortde.tx";
        // FileUtil.getFile returns null when nothing is cached, and an empty list replaces it.
        mydata = (ArrayList<Article>) FileUtil.getFile(ARTS_CACHE_PATH);
        if (mydata == null) {
            mydata = new ArrayList<Article>();
        }
        // The adapter gets the same mydata list and rowNum, and its count field controls how many
        // rows it exposes.
        adapter = new ArticleNormalAdapter(ArticleSortDetailActivity.this, mydata, rowNum, styleNo);
        listview.setAdater(adapter, ARTS_CACHE_PATH);
        // The refresh callback starts a thread that calls updateData, which in turn starts its own
        // worker thread.
        listview.setonRefreshListener(new PushListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新文章数据
                new Thread() {
                    public void run() {
                        updateData();
                    }
                }.start();

            }
        });
        // 点击listview的到详情
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows such as the banner. With one header, position 1
                // maps to mydata.get(0), and taps on the header are ignored.
                if (position >= listview.getHeaderViewsCount()) {
                    Intent intent = new Intent(context, DetailArticleActivity.class);
                    intent.putExtra("ModName", modName);
                    intent.putExtra("Type", "article");
                    intent.putExtra("id", (long) mydata.get(position - listview.getHeaderViewsCount()).getID());
                    startActivity(intent);
                }
            }
        });
        // With an empty cache the header is put in state 2 and a fetch starts. The fetch is
        // asynchronous, so the check on the next block still sees the empty list.
        if (mydata == null || mydata.size() == 0) {
            listview.state = 2;
            listview.changeHeaderViewByState();
            updateData();
        }
        // Record the top and bottom ids of the cached list so later requests can continue from
        // them.
        if (mydata.size() > 0) {
            lastID = mydata.get(0).getID();// 最上面的数据的id
            firstID = mydata.get(mydata.size() - 1).getID();// 最下面的数据的id
        }
    }

    // 保存文章的数据列表(存在缓存)
    private void saveArtsData(ArrayList<Article> list) {
        try {
            // Writes to the same folder and file name that ARTS_CACHE_PATH reads from. A failed
            // write is only logged, and the list in memory is kept.
            FileUtil.saveFile(context.getFilesDir().getPath() + "/file/" + type + "/", "prodatasortde.tx", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新初始化
    private void updateData() {
        // Fetches articles newer than the top item and always answers with LOCAL_NET_MSG, so the
        // refresh header completes and isHttpRunning clears even on failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Article> list = new ArrayList<Article>();
                    // An empty list sends lastID 0.
                    if (mydata.size() > 0) {
                        lastID = mydata.get(0).getID();
                    } else {
                        lastID = 0;
                    }
                    List<NameValuePair> paramsToken = new ArrayList<NameValuePair>();
                    paramsToken.add(new BasicNameValuePair("modularID", "" + String.valueOf(modularID)));
                    // This call sends type "-1" and its result is prepended. getHistory sends "1"
                    // and its result is appended.
                    paramsToken.add(new BasicNameValuePair("type", "-1"));
                    paramsToken.add(new BasicNameValuePair("lastID", "" + lastID));
                    paramsToken.add(new BasicNameValuePair("typeID", type));
                    paramsToken.add(new BasicNameValuePair("number", "" + rowNum));
                    String jsonstr = HttpUtil.doPost(
                            context, "http://www.app-host.example/client/article/typeArticle.jsp", paramsToken);
                    // On an HTTP failure it sends 0 for the toast and then an empty result, so the
                    // handler still finishes the refresh.
                    if (StrUtil.isHttpException(jsonstr)) {
                        handler.sendEmptyMessage(0);
                        Message msg = new Message();
                        msg.obj = list;
                        msg.what = LOCAL_NET_MSG;
                        handler.sendMessage(msg);
                    } else {
                        Gson gson = new Gson();
                        // A literal "[]" skips Gson, and the list stays empty.
                        if (!"[]".equals(jsonstr)) {
                            list = gson.fromJson(jsonstr, new TypeToken<ArrayList<Article>>() {
                            }.getType());
                        }
                        Message msg = new Message();
                        msg.obj = list;
                        msg.what = LOCAL_NET_MSG;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Sends tempData, which is null unless an earlier getHistory failure set it to
                    // an empty list.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = tempData;
                    msg.what = LOCAL_NET_MSG;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void initTopBar() {
        // Reads the intent extras before anything that uses them. position indexes the module
        // list, and modularID defaults to 0 when the extra is absent.
        modName = getIntent().getStringExtra("ModName");
        position = getIntent().getIntExtra("position", 0);
        modularID = getIntent().getLongExtra("modularID", 0l);
        type = getIntent().getStringExtra("type");
        paerad = new PagerAdUtil();
        // Style 21 takes its module from getModularList1, and every other style from
        // getModularList.
        if (styleNo == 21) {
            md = config.getMainData().getModularList1().get(position);
        } else {
            md = config.getMainData().getModularList().get(position);
        }
        listview = (PushListView) findViewById(R.id.listview);
        mInflater = getLayoutInflater();
        pgview = new ArrayList<View>();
        // The banner layout is inflated here but attached as a list header in secADList.
        pagerView = LayoutInflater.from(ArticleSortDetailActivity.this).inflate(R.layout.layout_viewpaer, null);
        awesomePager = (ViewPager) pagerView.findViewById(R.id.image_slide_page);
        group = (ViewGroup) pagerView.findViewById(R.id.viewGroup);
        linear1 = (RelativeLayout) pagerView.findViewById(R.id.entranceActivity_bg);
        linear = (RelativeLayout) pagerView.findViewById(R.id.entranceActivity_bgId);
        // The placeholder is shown until message 10 swaps in the slider. When there are no ads it
        // stays.
        linear1.setVisibility(View.GONE);
        linear.setVisibility(View.VISIBLE);
        secADList();
        loader = new AsyncImageLoader();
        topbar = (TopBar) findViewById(R.id.topbar);
        Bundle extra = getIntent().getExtras();
        // Style 1 never gets a back button. Other styles get one that finishes the activity,
        // unless "showBottom" is "false".
        if (styleNo != 1) {
            if (extra == null) {
                topbar.showConfig(modName, true, false, false, false, styleNo);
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
            } else {
                if ("false".equals(extra.getString("showBottom"))) {
                    topbar.showConfig(modName, false, false, false, false, styleNo);
                } else {
                    topbar.showConfig(modName, true, false, false, false, styleNo);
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
        } else {
            topbar.showConfig(modName, false, false, false, false, styleNo);
        }
        topbar.showButtonText("", "", "");
        // dialogText must be found here, because the handler's refresh cases show and hide it.
        dialogText = (TextView) findViewById(R.id.dialogText);

    }

    /**
     * Downloads each ad image on a worker thread, wraps it in an inflated ImageView and adds it to
     * pgview, then posts 10 once all are added. The header is added either way.
     */
    private void secADList() {
        secADList = new ArrayList<EnterpriseAD>();// 获取图片方式
        secADList = info.getSecADList();
        if (secADList != null && secADList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < secADList.size(); i++) {
                        String url = StrUtil.cutLastlyComma(secADList.get(i).getImgPath());
                        topView3 = (ImageView) mInflater.inflate(R.layout.layout1, null);
                        // The full URL is the fixed host followed by the image path after
                        // cutLastlyComma.
                        Bitmap bitmap = FileUtil.getBitmapFromUrl("http://www.app-host.example" + url);
                        topView3.setImageBitmap(bitmap);
                        topView3.invalidate();
                        System.out.println("http://www.app-host.example" + url);
                        // pgview is filled here before message 10 is posted, so the handler reads
                        // a complete list.
                        pgview.add(topView3);
                    }
                    handler.sendEmptyMessage(10);
                }
            }).start();
        }
        // Must be added before the list has its adapter content shown, so the banner sits at
        // header position 0.
        listview.addHeaderView(pagerView);
    }

    // 图片的轮播,点的改变
    private void whatOption() {
        what.incrementAndGet();
        if (what.get() > imageViews.length - 1) {
            what.set(0);
        }
        try {
            // Sets the 5-second rotation period. An interruption is ignored and the loop goes on.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }

    }

    /**
     * 初始化页脚
     */
    private void initFooter() {
        // Builds the footer. Its click either reveals more cached rows or fetches older ones.
        loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.seemorelayout, null);
        seeMore_progressBar = (ProgressBar) loadingLayout.findViewById(R.id.seeMore_progressBar);
        loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
        loadView.setText("查看更多");
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with a count of 20: 45 articles reveal 20 more (count 40). 35 articles
                // take the last branch (count 35). 20 articles equal the count and trigger a
                // history fetch.
                if ((adapter.getCount() + rowNum) <= mydata.size()) {// 当显示的个数+每页条数 <=
                    // 总的条数时
                    adapter.count = adapter.getCount() + rowNum;
                    adapter.notifyDataSetChanged();
                } else if (adapter.getCount() == mydata.size()) {
                    // isHttpRunning blocks a second fetch. It is set on the tap and cleared when
                    // HISTORY_MSG is handled.
                    if (!isHttpRunning) {
                        // Set before the thread starts, so a second tap during the request does
                        // nothing.
                        isHttpRunning = true;
                        seeMore_progressBar.setVisibility(View.VISIBLE);
                        loadView.setText("加载中..");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // getHistory itself starts another thread, so this thread ends
                                // almost at once.
                                getHistory();
                            }
                        }).start();
                    }
                } else {
                    adapter.count = mydata.size();
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Fetches one page older than the bottom item and always answers with HISTORY_MSG, so
     * isHttpRunning clears and the progress bar hides even on failure.
     */
    private void getHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If mydata is empty, this throws. The catch block then sends an empty
                    // HISTORY_MSG.
                    lastID = mydata.get(mydata.size() - 1).getID();
                    ArrayList<Article> list = new ArrayList<Article>();
                    List<NameValuePair> paramsToken = new ArrayList<NameValuePair>();
                    paramsToken.add(new BasicNameValuePair("modularID", "" + String.valueOf(modularID)));
                    paramsToken.add(new BasicNameValuePair("type", "1"));
                    paramsToken.add(new BasicNameValuePair("lastID", "" + lastID));
                    paramsToken.add(new BasicNameValuePair("typeID", type));
                    paramsToken.add(new BasicNameValuePair("number", "" + rowNum));
                    String jsonstr = HttpUtil.doPost(
                            context, "http://www.app-host.example/client/article/typeArticle.jsp", paramsToken);
                    // On failure the toast is shown, and the empty list hides the footer text.
                    if (StrUtil.isHttpException(jsonstr)) {
                        handler.sendEmptyMessage(0);
                        Message msg = new Message();
                        msg.obj = list;
                        msg.what = HISTORY_MSG;
                        handler.sendMessage(msg);
                    } else {
                        Gson gson = new Gson();
                        if (!"[]".equals(jsonstr)) {
                            list = gson.fromJson(jsonstr, new TypeToken<ArrayList<Article>>() {
                            }.getType());
                        }
                        Message msg = new Message();
                        msg.obj = list;
                        msg.what = HISTORY_MSG;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A fresh empty list, so the handler hides the footer text just as it does for
                    // an empty page.
                    tempData = new ArrayList<Article>();
                    Message msg = new Message();
                    msg.obj = tempData;
                    msg.what = HISTORY_MSG;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Adds nothing to the lifecycle beyond the superclass call.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
