/*
 * Lists the current member's saved products and lets the user open or remove them. On start, a
 * worker thread fetches the member's collection. Each entry is turned into a Product that carries
 * its collection ID, and a Handler on the main thread binds the result to a ListView. A tap opens
 * the product's detail screen. A long press asks for confirmation, posts a delete, and on success
 * removes that row by position. The collections list is shared between the worker threads, the
 * adapter and the click handlers, and list positions index straight into it.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.ProductAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Product;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends Activity implements AdapterView.OnItemLongClickListener {
    private Context context;
    private EnterApplication config;
    private ProgressDialog pd;
    private ListView listView;
    private TopBar topbar;
    private int styleNo;
    /**
     * Backing list of the adapter, which is built with this same instance. Row position N is
     * always collections.get(N).
     */
    private ArrayList<Product> collections = new ArrayList<Product>();
    private ProductAdapter adapter;
    /**
     * These codes are kept apart from load codes 0 to 2 because load and delete results go through
     * the same handler.
     */
    private final static int SUCCESS = 1001;
    private final static int FAIL = 1002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanhistory);
        context = this;
        config = EnterApplication.getInstance();
        // The style number is parsed from config; it styles the top bar and the adapter rows.
        styleNo = Integer.parseInt(config.getStyleNo());
        initView();
        getCollection();
    }

    private void initView() {
        topbar = (TopBar) findViewById(R.id.topbar);
         topbar.showConfig("我的收藏", true, false, false, false, styleNo);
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
        listView = (ListView) findViewById(R.id.mylistview);
        // Long presses are handled by onItemLongClick below, which starts the delete flow.
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DetailProductActivity.class);
                intent.putExtra("ModName", "详情");
                intent.putExtra("Type", "product");
                // position indexes collections directly, which holds because the adapter shows the
                // list in order.
                intent.putExtra("id", collections.get(position).getProductID());
                startActivity(intent);
            }
        });
    }

    private void getCollection() {
        // The dialog is cancelable. The handler dismisses it on every message it receives, so each
        // worker outcome that sends a message closes it.
        pd = ProgressDialog.show(context, "请稍后", "数据加载中...", true, true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Concatenating with "" turns the numeric user ID into the string value the
                    // form parameter needs.
                    String userid = EnterApplication.getInstance().getUserid() + "";
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("memberID", userid));
                    String returnStr = HttpUtil.doPost(context, "http://www.tixaapp.com/client/member/collectList.jsp", params);
                    if (StrUtil.isHttpException(returnStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Gson gson = new Gson();
                        // The reply is a JSON array with one element per saved product.
                        JSONArray jsonArray = new JSONArray(returnStr);
                        // Clearing before refilling keeps a repeated load from duplicating rows.
                        collections.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each element wraps the product data under "item", which Gson parses
                            // into a Product. The element's own "ID" is the collection record's
                            // ID; optInt gives 0 when it is missing.
                            Product product = gson.fromJson(jsonObject.getString("item"), Product.class);
                            product.setCollectionID(jsonObject.optInt("ID"));
                            collections.add(product);
                        }
                        // An empty array still reaches code 2 and binds an empty list.
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON and any other failure both give code 1, the no-data toast.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            };
        }).start();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissing here covers both flows, because loading and deleting each show their own
            // dialog in pd before starting a worker.
            pd.dismiss();
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    if (adapter == null) {
                        // The adapter is created only once, around the shared collections list.
                        // Later loads refill that list, and setAdapter rebinds the same adapter.
                        adapter = new ProductAdapter(context, collections, 10000, styleNo);
                    }
                    listView.setAdapter(adapter);
                    break;
                case SUCCESS:
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    // arg1 carries the row position captured at the long press. Removing it here,
                    // then notifying, keeps the list and the visible rows in step.
                    collections.remove(msg.arg1);
                    adapter.notifyDataSetChanged();
                    break;
                case FAIL:
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        };
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Confirmation dialog. The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context).setTitle("删除收藏").setMessage("确定删除选中的收藏？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pd = ProgressDialog.show(context, "删除中", "请稍后...", true, true);
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // The collection ID, not the product ID, identifies the record
                                    // to delete; it is read on the worker thread using the
                                    // position captured at the long press.
                                    String collectionId = collections.get(position).getCollectionID() + "";
                                    String userid = EnterApplication.getInstance().getUserid() + "";
                                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                                    params.add(new BasicNameValuePair("memberID", userid));
                                    params.add(new BasicNameValuePair("id", collectionId));
                                    String returnStr = HttpUtil.doPost(context, "http://www.tixaapp.com/client/member/delCollect.jsp", params);
                                    if (StrUtil.isHttpException(returnStr)) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        JSONObject jsonObject = new JSONObject(returnStr);
                                        String delete = jsonObject.optString("delete");
                                        // Only a "delete" value of "success" counts. Any other
                                        // reply is reported as FAIL, and the row stays.
                                        if ("success".equals(delete)) {
                                            // the row is removed on the main thread, before the adapter is notified
                                            handler.obtainMessage(SUCCESS, position, 0).sendToTarget();
                                        } else {
                                            handler.sendEmptyMessage(FAIL);
                                        }
                                    }
                                } catch (JSONException e) {
                                    handler.sendEmptyMessage(FAIL);
                                    e.printStackTrace();
                                }
                            };
                        }).start();
                    }
                }).setNegativeButton("取消", null).create().show();
        // Returning true consumes the long press, so the item click that opens the detail screen
        // does not also fire.
        return true;
    }
}
