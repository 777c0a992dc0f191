/*
 * Shows the product list for one module, backed by a cache file per modularID, with
 * pull-to-refresh, a "see more" footer for paging and an optional rotating ad banner in the list
 * header. Network calls run on background threads and post results to the main-thread handler:
 * LOCAL_NET_MSG replaces the list with the newest products, HISTORY_MSG appends older ones
 * requested from firstID, 0 shows a network error toast, 10 installs the banner pages and
 * CLOSE_POPUP hides the status text. adapter.count limits how many entries of mydata are shown and
 * grows by rowNum per footer tap.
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
import com.valleren.enterclient1467.adapter.AwePagerAdapter;
import com.valleren.enterclient1467.adapter.ProductAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterpriseAD;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.model.Product;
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

/**
 * 产品列表
 */
public class ProductActivity extends Activity {

    private PushListView listview;
    private List<View> pgview;
    private ProductAdapter adapter;
    private AwePagerAdapter aweAdapter;
    private int rowNum;
    private EnterApplication config;
    private TopBar topbar;
    private BottomBar bottombar;
    private LinearLayout loadingLayout;
    private EnterpriseBaseInfo info;
    /**
     * Set when a footer tap starts a history request and cleared by the LOCAL_NET_MSG and
     * HISTORY_MSG cases, so repeated taps start no overlapping requests.
     */
    private boolean isHttpRunning = false; // 分页加载记录历史记录的http
    /**
     * Taken from the intent in initTopBar; it names the cache folder and is sent as the modularID
     * request parameter.
     */
    private long modularID = 0;
    private ArrayList<Product> mydata;
    /**
     * ID of the first cached product; in the shown code it is only written into the log line of
     * updateData.
     */
    private long lastID = 0;
    /**
     * ID of the last product in mydata, sent as lastID with direct=1 so getHistory fetches the
     * page after it.
     */
    private long firstID = 0;
    private ProgressBar seeMore_progressBar;
    private TextView loadView;
    /**
     * Static, so every instance shares it; initView sets it before the cache is read, and
     * saveProsData builds the same path from modularID.
     */
    private static String PRO_CACHE_PATH = "";
    /**
     * Cleared while a finger is on the banner so the rotation thread stops advancing pages.
     */
    private boolean isContinue = true;
    /**
     * Volatile because the rotation thread reads it in its loop; onDestroy sets it to end that
     * loop.
     */
    private volatile boolean destroyed;
    /**
     * Only the exception path of getHistory writes this field; the other requests use locals.
     */
    private ArrayList<Product> tempData;
    private TextView dialogText;
    // 为界面UI 加载的类
    private LayoutInflater mInflater;

    // 广告轮播当前页
    private AtomicInteger atomicInteger = new AtomicInteger(0);

    /**
     * Returned by paerad.amllad when the banner is set up; its length bounds the rotation index in
     * whatOption.
     */
    private ImageView[] imageViews;
    private ArrayList<EnterpriseAD> secADList;
    /**
     * Message codes for the handler below; 0 and 10 are also used as bare literals.
     */
    private static final int LOCAL_NET_MSG = 1000;
    private static final int HISTORY_MSG = 1002;
    private static final int CLOSE_POPUP = 1009;
    private Context context;
    PagerAdUtil paerad = new PagerAdUtil();
    /**
     * Index into the module list chosen in initTopBar; defaults to 0 when the intent has no
     * position.
     */
    private int position;
    private com.valleren.enterclient1467.model.Module md;
    private ViewPager awesomePager;
    private RelativeLayout linear, linear1;
    private ViewGroup group;
    private String modName;
    private int styleNo;
    View pagerView;
    View imageView;
    ImageView topView3;
    private AsyncImageLoader loader;
    /**
     * Built while the activity is constructed on the main thread, so every case below runs on the
     * UI thread even when sent from worker threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Cast for every message; cases 0, 10 and CLOSE_POPUP carry no obj, so ts is null
            // there and unused.
            ArrayList<Product> ts = (ArrayList<Product>) msg.obj;
            switch (msg.what) {
                case LOCAL_NET_MSG:
                    isHttpRunning = false;
                    // A failed request (null) leaves the products shown and only ends the refresh.
                    if (ts == null) {
                        listview.onRefreshComplete(false, mydata.size());
                        break;
                    }
                    // A refresh replaces the list instead of merging, because the request returns
                    // the newest page from the top.
                    mydata.clear();
                    if (ts != null && ts.size() > 0) {
                        // An arg1 of 1 skips the status popup and ends the header with
                        // onRefreshComplete(true, 0); the senders in this class leave arg1 at 0.
                        if (msg.arg1 != 1) {
                            dialogText.setVisibility(View.VISIBLE);
                            dialogText.setText("更新成功");
                            // The status text hides itself 3000 ms later through CLOSE_POPUP.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(CLOSE_POPUP);
                                }
                            }, 3000);
                        }
                        mydata.addAll(0, ts);
                        // The last element is the paging anchor for the next history request.
                        firstID = mydata.get(mydata.size() - 1).getProductID();
                        // Only a non-empty result is written to the cache; an empty result clears
                        // the screen but leaves the old file.
                        saveProsData(mydata);
                    } else {
                        if (msg.arg1 != 1) {
                            dialogText.setVisibility(View.VISIBLE);
                            dialogText.setText("当前没有新的产品");
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(CLOSE_POPUP);
                                }
                            }, 3000);
                        }

                    }
                    // With rowNum 20, a 20-item result shows the footer and a 19-item result
                    // removes it; loadingLayout is nulled so initFooter inflates a fresh one
                    // later.
                    if (mydata.size() >= rowNum) {
                        if (loadingLayout == null) {
                            initFooter();
                            listview.addFooterView(loadingLayout);
                        } else {
                            loadView.setText("查看更多");
                            loadView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (loadingLayout != null) {
                            listview.removeFooterView(loadingLayout);
                            loadingLayout = null;
                        }
                    }
                    // After a refresh at most rowNum items are visible, e.g. min(35, 20) = 20;
                    // further items appear through footer taps.
                    adapter.count = mydata.size()>rowNum?rowNum:mydata.size();

                    adapter.notifyDataSetChanged();
                    if (msg.arg1 == 1)
                        listview.onRefreshComplete(true, 0); // 数据刷新完毕后完成下拉刷新
                    else
                        listview.onRefreshComplete(false, mydata.size()); // 添加数据的方法，listView的匿名类一直在监听。需将此方法放在匿名方法中
                    break;
                // Appends an older page received from getHistory.
                case HISTORY_MSG:
                    isHttpRunning = false;
                    if (ts != null && ts.size() > 0) {
                        if (mydata == null) {
                            mydata = new ArrayList<Product>();
                        }
                        // Advances the anchor to the end of the new page, so the next tap
                        // continues after it.
                        firstID = ts.get(ts.size() - 1).getProductID();
                        mydata.addAll(ts);
                    }
                    seeMore_progressBar.setVisibility(View.GONE);
                    // Every loaded item becomes visible, since the footer fetches history only
                    // once adapter.getCount() equals mydata.size().
                    adapter.count = mydata.size();
                    adapter.notifyDataSetChanged();
                    // An empty page hides the "see more" text because no older products are left;
                    // a non-empty page restores that text.
                    if (ts != null && ts.size() == 0) {
                        loadView.setVisibility(View.GONE);
                    } else if (ts != null && ts.size() >= 0) {
                        loadView.setText("查看更多");
                    }

                    break;
                case 0:
                    Toast.makeText(context, "网络故障,请检查您的网络连接",
                            Toast.LENGTH_SHORT).show();
                    // The error header state is set only when nothing is on screen; otherwise the
                    // toast alone is shown and the list stays.
                    if (mydata == null || mydata.size() == 0) {
                        listview.state = 3;
                        listview.changeHeaderViewByState();
                    }
                    break;
                // Sent by the download thread in secADList once pgview holds every banner image;
                // it swaps the placeholder layout for the pager.
                case 10:
                    imageViews = paerad.amllad(context, pgview, group);
                    linear1.setVisibility(View.VISIBLE);
                    linear.setVisibility(View.GONE);
                    aweAdapter = new AwePagerAdapter(pgview);
                    awesomePager.setAdapter(aweAdapter);// ViewPageadapter
                    awesomePager.setOnPageChangeListener(paerad);

                    // Returns false so the pager still receives the touch and scrolls; the
                    // listener only pauses and resumes rotation.
                    awesomePager.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            switch (arg1.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    isContinue = false;
                                    break;
                                case MotionEvent.ACTION_UP:
                                    isContinue = true;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    isContinue = false;
                                    break;
                                default:
                                    isContinue = true;
                                    break;
                            }

                            return false;
                        }

                    });

                    // The rotation thread posts the current index to viewHandler, which changes
                    // the page on the main thread. whatOption then advances the index and waits 5
                    // seconds. It ends once the activity is destroyed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!destroyed) {
                                if (isContinue) {
                                    viewHandler.sendEmptyMessage(atomicInteger
                                            .get());
                                    whatOption();

                                }
                            }

                        }
                    }).start();
                    break;

                case CLOSE_POPUP:
                    dialogText.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };

    /**
     * Reads the secondary ad list from the cached main data and, when it has entries, downloads
     * each image on a worker thread into a new ImageView in pgview, then sends message 10. The
     * pager header is added to the list whether or not ads exist, showing the placeholder set up
     * in initTopBar.
     */
    private void secADList() {

        secADList = new ArrayList<EnterpriseAD>();
        secADList = info.getSecADList();
        if (secADList != null && secADList.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (int k = 0; k < secADList.size(); k++) {

                        String imgPath = secADList.get(k).getImgPath();
                        String cutImgPath = StrUtil.cutLastlyComma(imgPath);
                        topView3 = (ImageView) mInflater.inflate(R.layout.layout1,
                                null);
                        // Each image URL is the server host joined with the trimmed path from the
                        // ad entry.
                        Bitmap b = FileUtil.getBitmapFromUrl("http://www.app-portal.example" + cutImgPath);
                        topView3.setImageBitmap(b);
                        topView3.invalidate();
                        System.out.println("http://www.app-portal.example" + cutImgPath);
                        pgview.add(topView3);

                    }
                    handler.sendEmptyMessage(10);
                }
            }).start();

        }

        // The click handler treats list positions 0 and 1 as non-product rows, so the first
        // product is at position 2.
        listview.addHeaderView(pagerView);

    }

    /**
     * styleNo must be read before init, because the top bar, bottom bar, adapter and click handler
     * all depend on it; Integer.parseInt throws if the config value is not numeric.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        config = EnterApplication.getInstance();
        info = config.getMainData();
        // Page size: the number of items shown per step and the threshold for showing the footer.
        rowNum = 20;
        styleNo = Integer.parseInt(config.getStyleNo());
        this.setContentView(R.layout.product_layout);
        init();

    }

    /**
     * initTopBar must run first, since it reads modularID and modName and finds listview, all of
     * which initView uses. After the cache is loaded, a footer is added only when the cache
     * already holds at least rowNum items.
     */
    private void init() {

        initTopBar();

        Bundle extras = this.getIntent().getExtras();

        bottombar = (BottomBar) findViewById(R.id.bottombar);

        // The bottom bar is shown unless the intent carries showBottom set to "false".
        if (extras == null) {
            // 没有底部条管着,显示底部
            initBottomBar();
        } else {
            if (!"false".equals(extras.getString("showBottom"))) {
                // 有底部条管着且不不需要显示,现实底部
                initBottomBar();
            } else {
                // 不显示底部
                bottombar.setVisibility(View.GONE);

            }
        }
        initView();
        if (mydata.size() >= rowNum) {
            if (loadingLayout == null) {
                initFooter();
                listview.addFooterView(loadingLayout);
            } else {
                loadView.setText("查看更多");
                loadView.setVisibility(View.VISIBLE);
            }

        }

    }

    private void initBottomBar() {
        bottombar = (BottomBar) findViewById(R.id.bottombar);
        bottombar.showConfig("", styleNo, 3);
    }

    /**
     * 管理广播接收器
     */
    @Override
    protected void onDestroy() {
        // Set before anything else so the rotation thread ends its loop; the bottom bar then
        // releases its receivers.
        destroyed = true;
        bottombar.unregisterIntentReceivers();
        super.onDestroy();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Per-module cache file under the app's files directory, e.g. files/file/7/prodata.tx for
        // modularID 7.
        PRO_CACHE_PATH = this.getFilesDir().getPath() + "/file/" + modularID
                + "/" + "prodata.tx";

        // A null result means there is no usable cache, and an empty list replaces it.
        mydata = (ArrayList<Product>) FileUtil.getFile(PRO_CACHE_PATH);
        if (mydata == null) {
            mydata = new ArrayList<Product>();
        }
        adapter = new ProductAdapter(this, mydata,
                rowNum, styleNo);
        listview.setAdater(adapter, PRO_CACHE_PATH);

        // Each pull-to-refresh starts a thread that calls updateData, which starts its own request
        // thread.
        listview.setonRefreshListener(new PushListView.OnRefreshListener() {
            public void onRefresh() {
                new Thread() {
                    public void run() {
                        updateData();
                    }

                    ;
                }.start();
            }
        });

        // 添加点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Style 1 opens the article detail screen and every other style opens the product
                // detail screen; both receive the module name, Type "product" and the product ID.
                if (styleNo == 1) {
                    if (position >= 2) {

                        Intent intent = new Intent(context,
                                DetailArticleActivity.class);
                        intent.putExtra("ModName", modName);
                        intent.putExtra("Type", "product");
                        // id 当前页面 id
                        intent.putExtra("id",
                                mydata.get(position - 2).getProductID());
                        startActivity(intent);
                    }
                } else {
                    if (position >= 2) {
                        Intent intent = new Intent(context,
                                DetailProductActivity.class);
                        intent.putExtra("ModName", modName);
                        intent.putExtra("Type", "product");
                        // id 当前页面 id
                        intent.putExtra("id",
                                mydata.get(position - 2).getProductID());
                        startActivity(intent);
                    }
                }
            }
        });
        // With no cache, the header is set to state 2 and the first page is fetched at once.
        if (mydata == null || mydata.size() == 0) {
            listview.state = 2;
            listview.changeHeaderViewByState();
            updateData();
        }
        // IDs of the first and last cached products, so paging can continue from the cache before
        // any refresh.
        if (mydata.size() > 0) {
            lastID = mydata.get(0).getProductID();
            firstID = mydata.get(mydata.size() - 1).getProductID();
        }

    }

    /**
     * Failures are printed and ignored; the list on screen is not affected.
     */
    private void saveProsData(ArrayList<Product> mydata) {
        try {
            FileUtil.saveFile(this.getFilesDir().getPath() + "/file/"
                    + modularID + "/", "prodata.tx", mydata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从网络读取数据更新
     */
    private void updateData() {
        // Posts only modularID, so the server returns its newest page; the result always reaches
        // the handler as LOCAL_NET_MSG, with a 0 message first when the request fails.
        new Thread(new Runnable() {
            public void run() {
                try {
                    ArrayList<Product> tempData = new ArrayList<Product>();
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    Logger.log("log", "http://www.app-portal.example/client/product/productList.jsp" + "modularID="
                            + modularID + "&direct=-1&lastID=" + lastID);
                    nameValuePairs.add(new BasicNameValuePair("modularID",
                            modularID + ""));
                    // 发送post请求

                    String tem = HttpUtil.doPost(context,
                            "http://www.app-portal.example/client/product/productList.jsp", nameValuePairs);
                    // On failure the toast message is sent first. No list (null) then follows,
                    // which keeps mydata and completes the header.
                    if (StrUtil.isHttpException(tem)) {
                        handler.sendEmptyMessage(0);
                        Message msg = new Message();
                        msg.obj = null;
                        msg.what = LOCAL_NET_MSG;
                        handler.sendMessage(msg);
                    } else {
                        Gson gson = new Gson();
                        // Gson can return null for an empty body. The handler treats null like a
                        // failure.
                        tempData = gson.fromJson(tem,
                                new TypeToken<ArrayList<Product>>() {
                                }.getType());
                        Message msg = new Message();
                        msg.obj = tempData;
                        msg.what = LOCAL_NET_MSG;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                    Message msg = new Message();
                    msg.obj = null;
                    msg.what = LOCAL_NET_MSG;
                    handler.sendMessage(msg);

                }
            }
        }).start();
    }

    /**
     * 初始化topBar
     */
    private void initTopBar() {
        // Besides the top bar, this reads the intent extras, resolves the module, finds the list
        // view, inflates the banner header and starts loading ads.
        modName = this.getIntent().getStringExtra("ModName");
        // The default title is used for every style except 25, which keeps an empty or missing
        // name.
        if (styleNo != 25 && (modName == null || modName.equals(""))) {
            modName = "产品列表";
        }
        position = getIntent().getIntExtra("position", 0);// 模块序号
        modularID = getIntent().getLongExtra("modularID", 0);
        try {
            // Style 21 takes the module from the second list; any exception, such as an index out
            // of range, falls back to an empty Module.
            if (styleNo == 21) {
                md = config.getMainData().getModularList1().get(position);
            } else {
                md = config.getMainData().getModularList().get(position);
            }
        } catch (Exception e) {
            md = new com.valleren.enterclient1467.model.Module();
        }
        listview = (PushListView) this.findViewById(R.id.listview);
        mInflater = this.getLayoutInflater();
        pgview = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        pagerView = inflater.inflate(R.layout.layout_viewpaer, null);
        awesomePager = (ViewPager) pagerView
                .findViewById(R.id.image_slide_page);
        group = (ViewGroup) pagerView.findViewById(R.id.viewGroup);
        linear1 = (RelativeLayout) pagerView
                .findViewById(R.id.entranceActivity_bg);
        linear = (RelativeLayout) pagerView
                .findViewById(R.id.entranceActivity_bgId);

        linear1.setVisibility(View.GONE);
        linear.setVisibility(View.VISIBLE);
        // 首页广告栏
        secADList();
        topbar = (TopBar) this.findViewById(R.id.topbar);
        Bundle extras = this.getIntent().getExtras();
        // Style 1, or a showBottom extra of "false", gets a bar without the back button; otherwise
        // button 1 closes the screen.
        if (styleNo == 1
                || (extras != null && "false".equals(extras
                .getString("showBottom")))) {
            // 有底部条管着且不需要显示,不显示topbar
            topbar.showConfig(modName, false, false, false, false, styleNo);
        } else {
            topbar.showConfig(modName, true, false, false, false, styleNo);
            topbar.showButtonText("", "", "");
            topbar.showButtonImage(R.drawable.top_back, 0, 0);
            topbar.setmListener(new TopBar.TopBarListener() {
                public void onButton3Click(View v) {
                }

                public void onButton2Click(View v) {
                }

                public void onButton1Click(View v) {
                    finish();
                }
            });
        }
        dialogText = (TextView) findViewById(R.id.dialogText);
    }

    // 广告轮播切换页面
    private final Handler viewHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            awesomePager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Advances the shared index and wraps it, e.g. with 3 images 0→1→2→0, then sleeps 5 seconds on
     * the calling rotation thread; an interrupt only cuts the wait short.
     */
    private void whatOption() {
        atomicInteger.incrementAndGet();
        if (atomicInteger.get() > imageViews.length - 1) {
            atomicInteger.set(0);
        }
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 列表底部的view初始化
     */
    private void initFooter() {
        // Each tap takes one of three branches. With rowNum 20 and 45 items loaded, count 20
        // becomes 40; at 40, 60 exceeds 45, so count jumps to 45; at 45 all items show and the
        // next tap fetches the older page.
        loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.seemorelayout, null);
        seeMore_progressBar = (ProgressBar) loadingLayout
                .findViewById(R.id.seeMore_progressBar);
        loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
        loadView.setText("查看更多");
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adapter.getCount() + rowNum <= mydata.size()) {
                    adapter.count = adapter.getCount() + rowNum;
                    adapter.notifyDataSetChanged();
                } else if (adapter.getCount() == mydata.size()) {
                    if (!isHttpRunning) {
                        isHttpRunning = true;
                        seeMore_progressBar.setVisibility(View.VISIBLE);
                        loadView.setText("加载中..");
                        // The thread only calls getHistory, which starts its own request thread.
                        new Thread(new Runnable() {
                            public void run() {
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
     * 请求历史信息数据
     */
    private void getHistory() {
        // Requests the page after firstID with direct=1. An HTTP error sends the toast and then an
        // empty list; an exception sends only the empty list, so in both cases the footer text
        // hides.
        new Thread(new Runnable() {
            public void run() {
                try {
                    ArrayList<Product> tmpData = new ArrayList<Product>();
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("modularID",
                            modularID + ""));
                    nameValuePairs.add(new BasicNameValuePair("direct", "1"));
                    nameValuePairs.add(new BasicNameValuePair("lastID", firstID
                            + ""));
                    String tem = HttpUtil.doPost(context,
                            "http://www.app-portal.example/client/product/productList.jsp", nameValuePairs);
                    if (StrUtil.isHttpException(tem)) {
                        handler.sendEmptyMessage(0);
                        Message msg = new Message();
                        msg.obj = tmpData;
                        msg.what = HISTORY_MSG;
                        handler.sendMessage(msg);
                    } else {
                        Gson gson = new Gson();
                        tmpData = gson.fromJson(tem,
                                new TypeToken<ArrayList<Product>>() {
                                }.getType());
                        Message msg = new Message();
                        msg.obj = tmpData;
                        msg.what = HISTORY_MSG;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tempData = new ArrayList<Product>();
                    Message msg = new Message();
                    msg.obj = tempData;
                    msg.what = HISTORY_MSG;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
