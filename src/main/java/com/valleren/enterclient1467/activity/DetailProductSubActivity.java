/*
 * Shows a module's products as a pull-to-refresh list whose rows each hold up to three products,
 * with a cache file for each module id. Startup reads the cached products, groups them into rows
 * and fetches from the server only when the cache is empty. A pull refresh replaces the whole list
 * with the server's, rewrites the cache and rebuilds the adapter. A footer reveals rowNum more
 * rows per tap and, once every row is shown, asks for the next page after firstID. Network calls
 * run on background threads that post their results to one Handler, which updates mydata,
 * listData, the adapter and the footer.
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
import com.valleren.enterclient1467.adapter.ProductGridAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Product;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 产品展示..
 */
public class DetailProductSubActivity extends Activity {
    /**
     * Carries a full refresh result: obj is the parsed list, or null when the request or parsing
     * failed.
     */
    private static final int LOCAL_NET_MSG = 1000; // 刷新数据的消息
    /**
     * Carries a next-page result: obj holds the new products and is empty when the request failed.
     */
    private static final int HISTORY_MSG = 1002;
    private static final int CLOSE_POPUP = 1009; // 关闭提示框的消息
    private Context context;
    /**
     * Flat list of loaded products in server order; this is what gets written to the cache file.
     */
    private ArrayList<Product> mydata; // json解析出来的集合对象
    /**
     * mydata grouped into rows of up to three; an index into this list is an adapter row.
     */
    private ArrayList<ArrayList<Product>> listData;
    private TextView dialogText; // 刷新是提示框..
    private ProductGridAdapter adapter; // 适配器Adapter
    private PushListView listview; // 列表控件
    private LinearLayout loadingLayout; // 查看更多中显示的布局
    private TextView loadView; // 查看更多的控件
    private ProgressBar seeMore_progressBar; // 历史记录时中心的progressbar
    /** 列表中显示的类容的数量 **/
    private int rowNum; // 列表中显示几行
    private BottomBar bottombar;
    private TopBar topbar;
    /**
     * Static, so every instance shares it and each initView overwrites it with that instance's id.
     */
    private static String PRO_CACHE_PATH = "";
    private AsyncImageLoader loader; // 缓存器


    private EnterApplication config; // 系统的配置文件信息对象....
    /**
     * Lets a footer tap start at most one page request; cleared when a LOCAL_NET_MSG or
     * HISTORY_MSG result arrives.
     */
    private boolean isHttpRunning = false; // 是否有加载中的http请求
    private long enterpriseID = 0; // 企业id
    /**
     * ID of the first product in the cached list when the screen opens.
     */
    private long lastID = 0;
    /**
     * ID of the last product in mydata; sent as lastID when the next page is requested, and moved
     * each time products are refreshed or appended.
     */
    private long firstID = 0;
    /**
     * Used only to send an empty list when a page request throws.
     */
    private ArrayList<Product> tempData;
    private String modName;
    private String id;
    private int styleNo;
    private com.valleren.enterclient1467.model.Module md;
    View imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        config = EnterApplication.getInstance();
        // Number of rows a footer tap reveals; also given to the adapter.
        rowNum = 20;
        // The style comes from a config string; a non-numeric value makes parseInt throw and
        // onCreate fail.
        styleNo = Integer.parseInt(config.getStyleNo());
        setContentView(R.layout.product_sub_detail_layout);
        // init must run after setContentView because it looks up views in this layout.
        init();
    }

    private void init() {
        initView();
        initTopBar();
        // This check counts products in the cache, while the handler's later check counts rows; a
        // footer is created only when the threshold is reached.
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

    private void initView() {
        // The id extra is sent in the requests and also names the cache directory and file.
        modName = getIntent().getStringExtra("ModName");
        id = getIntent().getStringExtra("id");
        listview = (PushListView) findViewById(R.id.listview);
        dialogText = (TextView) findViewById(R.id.dialogText);
        // 设置缓存路径
        PRO_CACHE_PATH = getFilesDir().getPath() + "/file/" + id
                + "/prodata81" + id + ".tx";
        // 获取企业id
        enterpriseID = config.getMainData().getEnterpriseID();
        // 获取缓存中的数据.....
        mydata = (ArrayList<Product>) FileUtil.getFile(PRO_CACHE_PATH);
        // A missing or unreadable cache gives null, which becomes an empty list so the size checks
        // below work.
        if (mydata == null) {
            mydata = new ArrayList<Product>();
        }
        // Rows are built from the cache before the adapter exists, so the list can show cached
        // products before any network reply arrives.
        listData = formatList(mydata, styleNo);
        // 加载适配器......
        adapter = new ProductGridAdapter(this, listData, rowNum, modName,
                styleNo);
        listview.setAdater(adapter, PRO_CACHE_PATH);
        /** 释放监听器,刷新当前数据...... **/
        listview.setonRefreshListener(new PushListView.OnRefreshListener() {
            public void onRefresh() {
                // This thread only calls updateData, which starts its own worker thread, so this
                // one ends at once.
                new Thread() {
                    public void run() {
                        updateData();
                    }
                }.start();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The click position less the header view count is the row's index in listData; a
                // row opens its first product.
                int pos = position - listview.getHeaderViewsCount();
                Intent intent = new Intent(context,
                        DetailProductActivity.class);
                intent.putExtra("ModName", modName);
                intent.putExtra("Type", "product");
                intent.putExtra("id", listData.get(pos).get(0).getProductID());
                startActivity(intent);
            }
        });
        // 如果当前页面没有数据就从网络获取更新....
        if (mydata == null || mydata.size() == 0) {
            // An empty cache moves the header into state 2 while fetching; if the fetch fails and
            // there is still no data, the handler's case 0 sets state 3.
            listview.state = 2;
            listview.changeHeaderViewByState();
            updateData();
        }
        // updateData runs asynchronously, so mydata here is still the cached list; an empty cache
        // leaves both IDs at 0.
        if (mydata.size() > 0) {
            lastID = mydata.get(0).getProductID();
            firstID = mydata.get(mydata.size() - 1).getProductID();
        }
    }

    /**
     * 把集合的数据格式化成2维的集合对象数据用于gridview的显示....
     * 
     * @param list
     * @param styleNo
     */
    public ArrayList<ArrayList<Product>> formatList(ArrayList<Product> list,
            int styleNo) {
        // Products are grouped in order, three to a row, and styleNo plays no part. Example: seven
        // products give rows [p0,p1,p2], [p3,p4,p5], [p6]. Six products give exactly two rows,
        // because the empty trailing temp is not added. Null or empty input gives an empty list.
        ArrayList<ArrayList<Product>> newList = new ArrayList<ArrayList<Product>>();
        ArrayList<Product> temp = new ArrayList<Product>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                temp.add(list.get(i));
                if (temp.size() == 3) {
                    newList.add(temp);
                    temp = new ArrayList<Product>();
                }
            }
        }
        if (temp.size() > 0) {
            newList.add(temp);
        }
        return newList;
    }

    // 保存列表中的数据到手机内存中...
    private void saveProsData(ArrayList<Product> list) {
        try {
            // The directory and file name join to the same path as PRO_CACHE_PATH, so the next
            // start reads back what is saved here; a failure is only printed and leaves the old
            // file.
            FileUtil.saveFile(getFilesDir().getPath() + "/file/" + id + "/",
                    "prodata81" + id + ".tx", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新更新数据....
     */
    private void updateData() {
        // The network call runs off the main thread, and results reach the views only as handler
        // messages.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Message msg = null;
                    ArrayList<Product> list = new ArrayList<Product>();
                    String result = "";
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    // The request has no paging parameter, so the server returns the whole current
                    // list for this module and it replaces what is shown.
                    nvps.add(new BasicNameValuePair("enterpriseID", ""
                            + enterpriseID));
                    nvps.add(new BasicNameValuePair("type", "" + id));
                    result = HttpUtil
                            .doPost(
                                    context,
                                    "http://www.app-host.example/client/product/productList.jsp",
                                    nvps);
                    // On an HTTP error a toast message is sent first, then no list (null), so the
                    // handler keeps the products shown.
                    if (StrUtil.isHttpException(result)) {
                        // Message 0 makes the handler show the network-failure toast.
                        handler.sendEmptyMessage(0);
                        msg = new Message();
                        msg.obj = null;
                        msg.what = LOCAL_NET_MSG;
                        handler.sendMessage(msg);
                    } else {
                        // 通网络端获取最新数据......
                        list = new Gson().fromJson(result,
                                new TypeToken<ArrayList<Product>>() {
                                }.getType());
                        msg = new Message();
                        msg.obj = list;
                        msg.what = LOCAL_NET_MSG;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Covers both network and parsing failures with the same two messages as an
                    // HTTP error.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                    Message msg = new Message();
                    // A failure sends no list (null), so the handler keeps the products shown.
                    msg.obj = null;
                    msg.what = LOCAL_NET_MSG;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void initTopBar() {
        Logger.log("log", "---" + id);
        topbar = (TopBar) findViewById(R.id.topbar);
        Bundle bundle = getIntent().getExtras();
        // With style 1, or with a showBottom extra of "false", the bar gets all flags false and no
        // listener. Otherwise its first flag is true, the first button shows the back image and
        // clicking it finishes this screen.
        if (styleNo == 1
                || (bundle != null && "false".equals(bundle
                        .getString("showBottom")))) {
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
    }

    private void initFooter() {
        // Inflated without a parent; the caller adds it to the list with addFooterView.
        loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.seemorelayout, null);
        seeMore_progressBar = (ProgressBar) loadingLayout
                .findViewById(R.id.seeMore_progressBar);
        loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
        loadView.setText("查看更多");
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // 点击增加数据
				if (adapter.getCount() + rowNum <= listData.size()) {
					// Example: with 45 rows and getCount() at 20, 20+20 ≤ 45, so count becomes 40.
					// The next tap gives 60 > 45 and 40 ≠ 45, so the last branch sets 45. A third
					// tap finds every row shown and fetches the next page.
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == listData.size()) {
					// A second tap while a page request is pending does nothing.
					if (!isHttpRunning) {
						isHttpRunning = true;
						seeMore_progressBar.setVisibility(View.VISIBLE);
						loadView.setText("加载中..");
						// 加载下页
						new Thread(new Runnable() {
							public void run() {
								// getHistory starts its own worker thread, so this thread ends
								// right away.
								getHistory();
							}
						}).start();
					}
				} else {
					// Fewer than rowNum hidden rows remain, so all of them are shown.
					adapter.count = listData.size();
					adapter.notifyDataSetChanged();
				}
            }
        });
    }

    private void getHistory() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    ArrayList<Product> list = new ArrayList<Product>();
                    String result = "";
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("enterpriseID", ""
                            + enterpriseID));
                    // direct=1 and lastID=firstID ask for products after the last one loaded; the
                    // module id goes as "id" here, while updateData sends it as "type".
                    nvps.add(new BasicNameValuePair("direct", "1"));
                    nvps.add(new BasicNameValuePair("lastID", ""+firstID));
                    nvps.add(new BasicNameValuePair("id", ""+id));
                    result = HttpUtil
                            .doPost(
                                    context,
                                    "http://www.app-host.example/client/product/productList.jsp",
                                    nvps);

                    // An HTTP error gives the toast and then an empty list, so the handler hides
                    // the see-more text.
                    if (StrUtil.isHttpException(result)) {
                        handler.sendEmptyMessage(0);
                        Message msg = new Message();
                        msg.obj = list;
                        msg.what = HISTORY_MSG;
                        handler.sendMessage(msg);
                    } else {
                        list = new Gson().fromJson(result,
                                new TypeToken<ArrayList<Product>>() {
                                }.getType());
                        Message msg = new Message();
                        msg.obj = list;
                        msg.what = HISTORY_MSG;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception sends an empty list with no toast, which the handler treats the
                    // same as having no more products.
                    tempData = new ArrayList<Product>();
                    Message msg = new Message();
                    msg.obj = tempData;
                    msg.what = HISTORY_MSG;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views and shared lists.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // For message 0 and CLOSE_POPUP, obj is null and the cast is not used.
            ArrayList<Product> mList = (ArrayList<Product>) msg.obj;
            switch (msg.what) {
            case 0:
                Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT)
                        .show();
                // The header shows the failure state only when there is nothing else to display.
                if (mydata == null || mydata.size() == 0) {
                    listview.state = 3;
                    listview.changeHeaderViewByState();
                }
                break;
            case LOCAL_NET_MSG:
                isHttpRunning = false;
                // A failed request (null) leaves the products shown and only ends the refresh.
                if (mList == null) {
                    listview.onRefreshComplete(false, listData.size());
                    break;
                }
                // mydata is cleared before the result is checked, so an empty result leaves it
                // empty; the cache file is rewritten only when the list is non-empty.
                mydata.clear();
                if (mList != null && mList.size() > 0) {
                    // The messages built in updateData leave arg1 at 0, so a banner is shown for
                    // their results.
                    if (msg.arg1 != 1) {
                        // 更新的时候提示更新结果.....
                        dialogText.setVisibility(View.VISIBLE);
                        dialogText.setText("更新成功");
                        // The banner is hidden 3000 ms later through CLOSE_POPUP.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                handler.sendEmptyMessage(CLOSE_POPUP);
                            }
                        }, 3000L);

                    }
                    // mydata was just cleared, so inserting at 0 is the same as copying mList;
                    // firstID then points at the last product, so the next page continues after
                    // it.
                    mydata.addAll(0, mList);
                    firstID = mydata.get(mydata.size() - 1).getProductID();
                    saveProsData(mydata);
 
                } else {
                    if (msg.arg1 != 1) {
                        // 更新的时候提示更新结果.....
                        dialogText.setVisibility(View.VISIBLE);
                        dialogText.setText("当前没有新的产品");
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                handler.sendEmptyMessage(CLOSE_POPUP);
                            }
                        }, 3000L);

 
                    }
                }
                
                // Rows are rebuilt from mList, not mydata; after the clear above both hold the
                // same products.
                listData = formatList(mList, styleNo);

                // 判断行数：
                if (listData.size() >= rowNum) {
                    if (loadingLayout == null) {
                        initFooter();
                        listview.addFooterView(loadingLayout);
                    } else {
                        loadView.setText("查看更多");
                        loadView.setVisibility(View.VISIBLE);
                    }
                } else if (loadingLayout != null) {
    				// Removing and nulling the footer lets a later refresh with enough rows
    				// inflate a fresh one.
    				listview.removeFooterView(loadingLayout);
    				loadingLayout = null;
    			}

                // listData now refers to a new list, so a new adapter is built over it instead of
                // notifying the old one.
                adapter = new ProductGridAdapter(context, listData, rowNum,
                        modName, styleNo); // 加载适配器......
                listview.setAdater(adapter, PRO_CACHE_PATH);
                // arg1 == 1 completes the refresh as onRefreshComplete(true, 0); otherwise the new
                // row count is passed.
                if (msg.arg1 == 1) {
                    listview.onRefreshComplete(true, 0);
                } else {
                    listview.onRefreshComplete(false, listData.size());
                }
                break;
            case CLOSE_POPUP:
                dialogText.setVisibility(View.GONE);
                break;
            case HISTORY_MSG:
                isHttpRunning = false;
                if (mList != null && mList.size() > 0) {
                    if (mydata == null) {
                        mydata = new ArrayList<Product>();
                    }
                    // 存放最后一条的ID..
                    firstID = mList.get(mList.size()-1).getProductID();
                    mydata.addAll(mList);
                    // Refilled in place, so the adapter built over this list object sees the new
                    // rows.
                    listData.clear();
                    listData.addAll(formatList(mydata, styleNo));
                }
                seeMore_progressBar.setVisibility(View.GONE);
                // After a page arrives, every row is shown, the new ones included.
                adapter.count = listData.size();
                adapter.notifyDataSetChanged();

                // 显示更多按钮............
                if (mList != null && mList.size() == 0) { // 没有更多数据时隐藏查看更多按钮...
                    // An empty result hides the see-more text, but the footer itself stays
                    // attached.
                    loadView.setVisibility(View.GONE);
                } else {
                    if (mList != null && mList.size() >= 0) {
                        // Puts back the label that the tap replaced with the loading text.
                        loadView.setText("查看更多");
                    }
                }
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
    	if (bottombar != null) {
    		// Receivers are unregistered only when a bottom bar was set.
    		bottombar.unregisterIntentReceivers();
    	}
        super.onDestroy();
    }

}
