/*
 * Lists the logged-in member's delivery addresses and deletes one on long press. initData shows a
 * progress dialog and starts a worker thread. That thread posts the member ID to the address-list
 * endpoint, parses the JSON array into Address objects in mdata, and reports to the handler, which
 * dismisses the dialog and binds an AddressAdapter. A long press asks for confirmation, then posts
 * the chosen address's ID to the delete endpoint on another worker thread. On success the handler
 * removes that position from mdata and refreshes the list. The worker threads and the handler
 * share mdata, adapter and pd.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.AddressAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Address;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends Activity implements AdapterView.OnItemLongClickListener {
    /**
     * FAIL and SUCCESS are kept apart from codes 0 to 2, which loading uses, so one handler serves
     * both the load flow and the delete flow.
     */
    private static final int FAIL = 1002;
    private static final int SUCCESS = 1001;
    private AddressAdapter adapter;
    private EnterApplication config;
    private Context context;
    private ListView listView;
    private ArrayList<Address> mdata;
    private ProgressDialog pd;
    private int styleNo;
    private TextView textView;
    private TopBar topbar;
    /**
     * Each message first dismisses whichever dialog pd holds at the time. Codes: 0 network
     * failure, 1 no addresses, 2 list loaded, SUCCESS a deleted position in arg1, and FAIL the
     * delete-failed toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AddressActivity.this.pd.dismiss();
            switch (msg.what) {
                case 0:
                    Toast.makeText(AddressActivity.this.context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    Toast.makeText(AddressActivity.this.context, "暂无收货地址", Toast.LENGTH_SHORT).show();
                    return;
                case 2:
                    // The size check guards against an empty list by showing the no-address toast
                    // instead of binding an adapter.
                    if (AddressActivity.this.mdata.size() > 0) {
                        AddressActivity.this.adapter = new AddressAdapter(AddressActivity.this.mdata, AddressActivity.this.context);
                        AddressActivity.this.listView.setAdapter(AddressActivity.this.adapter);
                        return;
                    } else {
                        Toast.makeText(AddressActivity.this.context, "暂无收货地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                case AddressActivity.SUCCESS:
                    // The deleted entry (its position in arg1) leaves mdata here, on the main
                    // thread, and the list is refreshed.
                    AddressActivity.this.mdata.remove(msg.arg1);
                    AddressActivity.this.adapter.notifyDataSetChanged();
                    Toast.makeText(AddressActivity.this.context, "删除成功", Toast.LENGTH_SHORT).show();
                    return;
                // FAIL breaks instead of returning, so control reaches the delete-failed toast
                // after the switch; unknown codes return without a toast.
                case AddressActivity.FAIL:
                    break;
                default:
                    return;
            }
            Toast.makeText(AddressActivity.this.context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.config = EnterApplication.getInstance();
        this.styleNo = Integer.parseInt(this.config.getStyleNo());
        setContentView(R.layout.addresslayout);
        initView();
        initData();
    }

    private void initView() {
        this.topbar = (TopBar) findViewById(R.id.topbar);
        this.topbar.showConfig("收货地址", true, false, false, false, this.styleNo);
        this.topbar.showButtonText("", "", "");
        this.topbar.showButtonImage(R.drawable.top_back, 0, 0);
        this.topbar.setmListener(new TopBar.TopBarListener() {
            @Override
            public void onButton1Click(View view) {
                AddressActivity.this.finish();
            }

            @Override
            public void onButton2Click(View view) {
            }

            @Override
            public void onButton3Click(View view) {
            }
        });
        this.textView = (TextView) findViewById(R.id.empty);
        this.listView = (ListView) findViewById(R.id.myaddress);
        // The ListView shows this empty TextView while it has no rows.
        this.listView.setEmptyView(this.textView);
        this.listView.setOnItemLongClickListener(this);
    }

    private void initData() {
        this.pd = ProgressDialog.show(this.context, "数据加载中", "请稍后...", true, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // Concatenation turns the numeric user ID into a string; for example, user
                        // 57 is sent as "57".
                        String memberID = "" + EnterApplication.getInstance().getUserid();
                        System.out.println(memberID);
                        // mdata is replaced before the request, so each load starts from an empty
                        // list. It is filled on this worker thread and read on the main thread
                        // once code 2 arrives.
                        AddressActivity.this.mdata = new ArrayList();
                        List<NameValuePair> param = new ArrayList<>();
                        param.add(new BasicNameValuePair("memberID", memberID));
                        String json = HttpUtil.doPost(AddressActivity.this.context, "http://www.app-server.example/client/member/memberAddressList.jsp", param);
                        Log.v("test", "json MyOrder=" + json);
                        // StrUtil decides whether doPost returned an error marker instead of a
                        // body; that case is reported as a network failure.
                        if (StrUtil.isHttpException(json)) {
                            AddressActivity.this.handler.sendEmptyMessage(0);
                        } else {
                            JSONArray jsontree = new JSONArray(json);
                            // An empty array reports "no addresses" rather than binding an empty
                            // adapter.
                            if (jsontree.length() > 0) {
                                for (int i = 0; i < jsontree.length(); i++) {
                                    JSONObject jsobj = jsontree.getJSONObject(i);
                                    Address addr = new Address(jsobj);
                                    AddressActivity.this.mdata.add(addr);
                                }
                                AddressActivity.this.handler.sendEmptyMessage(2);
                            } else {
                                AddressActivity.this.handler.sendEmptyMessage(1);
                            }
                        }
                    } catch (JSONException e) {
                        AddressActivity.this.handler.sendEmptyMessage(1);
                        e.printStackTrace();
                        Log.v("test", "getData exception :" + e.toString());
                    }
                } finally {
                    AddressActivity.this.pd.dismiss();
                }
            }
        }).start();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
        new AlertDialog.Builder(this.context).setTitle("删除地址").setMessage("确定删除选中的地址？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // pd now holds the delete dialog, which the handler dismisses when the result
                // arrives.
                AddressActivity.this.pd = ProgressDialog.show(AddressActivity.this.context, "删除中", "请稍后...", true, true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The address is looked up by position when the delete runs; for
                            // example, long-pressing the third row reads mdata.get(2).
                            String addressID = "" + AddressActivity.this.mdata.get(position).getId();
                            List<NameValuePair> param = new ArrayList<>();
                            param.add(new BasicNameValuePair("ID", addressID));
                            String json = HttpUtil.doPost(AddressActivity.this.context, "http://www.app-server.example/client/member/delAddress.jsp", param);
                            if (StrUtil.isHttpException(json)) {
                                AddressActivity.this.handler.sendEmptyMessage(0);
                            } else if ("success".equals(new JSONObject(json).optString("createCollect"))) {
                                // the handler drops the entry and refreshes the list
                                AddressActivity.this.handler.obtainMessage(SUCCESS, position, 0).sendToTarget();
                            } else {
                                AddressActivity.this.handler.sendEmptyMessage(FAIL);
                            }
                        } catch (JSONException e) {
                            AddressActivity.this.handler.sendEmptyMessage(FAIL);
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }).setNegativeButton("取消", null).create().show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
