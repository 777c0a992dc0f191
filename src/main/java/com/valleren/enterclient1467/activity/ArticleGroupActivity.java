/*
 * Shows the article groups of one module as an always-expanded two-level list, with group names as
 * headers and article titles as rows. initData posts the "modularID" extra to the group-list
 * endpoint on a worker thread, builds Group objects into groupData and sends the list to the
 * handler. The handler hides the progress view, binds an ExpandableAdapter and expands every
 * group. The adapter reads groupData from the enclosing activity directly, so that field must hold
 * the loaded list before the adapter is set. Network or parse failures show a toast and hide the
 * progress view.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.Group;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleGroupActivity extends Activity {
    private BottomBar bottombar;
    private EnterApplication config;
    private Context context;
    private ExpandableAdapter expadapter;
    private ExpandableListView explistview;
    private String modName;
    private RelativeLayout progress;
    private int styleNo;
    private TopBar topbar;
    private long modularID = 0;
    /**
     * Filled by the worker thread and read by the adapter on the main thread; it is null until
     * initData runs.
     */
    List<Group> groupData = null;
    private ProgressDialog pd = null;
    /**
     * Code 0 means an error, code 4 means groups were loaded by initData, and code 5 delivers
     * groups in msg.obj that also replace groupData.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ArticleGroupActivity.this.context, "网络异常", 3000).show();
                    ArticleGroupActivity.this.progress.setVisibility(View.GONE);
                    return;
                case 4:
                    List<Group> gData = (List) msg.obj;
                    // With a null or empty list, the progress view is not hidden and no adapter is
                    // set, so the progress view stays visible.
                    if (gData != null && gData.size() > 0) {
                        ArticleGroupActivity.this.progress.setVisibility(View.GONE);
                        // For code 4 the adapter reads groupData, which initData set to the same
                        // list it sent in msg.obj.
                        ArticleGroupActivity.this.expadapter = new ExpandableAdapter(ArticleGroupActivity.this.context);
                        ArticleGroupActivity.this.explistview.setAdapter(ArticleGroupActivity.this.expadapter);
                        // Every group is expanded right after binding; for example, three groups
                        // expand indexes 0, 1 and 2.
                        for (int i = 0; i < gData.size(); i++) {
                            ArticleGroupActivity.this.explistview.expandGroup(i);
                        }
                        return;
                    }
                    return;
                case 5:
                    List<Group> resultData = (List) msg.obj;
                    if (resultData != null && resultData.size() > 0) {
                        ArticleGroupActivity.this.progress.setVisibility(View.GONE);
                        // Code 5 assigns groupData before creating the adapter, because the
                        // adapter reads that field and not the message.
                        ArticleGroupActivity.this.groupData = resultData;
                        ArticleGroupActivity.this.expadapter = new ExpandableAdapter(ArticleGroupActivity.this.context);
                        ArticleGroupActivity.this.explistview.setAdapter(ArticleGroupActivity.this.expadapter);
                        for (int i = 0; i < ArticleGroupActivity.this.groupData.size(); i++) {
                            ArticleGroupActivity.this.explistview.expandGroup(i);
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.config = EnterApplication.getInstance();
        this.styleNo = Integer.parseInt(this.config.getStyleNo());
        setContentView(R.layout.article_group_layout);
        initTopBar();
        Bundle bundle = getIntent().getExtras();
        this.bottombar = (BottomBar) findViewById(R.id.bottombar);
        if (bundle == null) {
            initBottomBar();
        } else {
            String flag = bundle.getString("showBottom");
            if ("false".equals(flag)) {
                this.bottombar.setVisibility(View.GONE);
            } else {
                initBottomBar();
            }
        }
        initData();
    }

    private void initBottomBar() {
        this.bottombar = (BottomBar) findViewById(R.id.bottombar);
        this.bottombar.showConfig("", this.styleNo);
    }

    private void initTopBar() {
        this.modName = getIntent().getStringExtra("ModName");
        // A missing "modularID" extra gives 0, and that value is still sent to the server.
        this.modularID = getIntent().getLongExtra("modularID", 0L);
        this.explistview = (ExpandableListView) findViewById(R.id.explistview);
        this.progress = (RelativeLayout) findViewById(R.id.progress);
        this.topbar = (TopBar) findViewById(R.id.topbar);
        Bundle bundle = getIntent().getExtras();
        // Style 1, or a hidden bottom bar, leaves the top bar without a back listener; otherwise
        // the first button finishes the activity.
        if (this.styleNo == 1 || (bundle != null && "false".equals(bundle.getString("showBottom")))) {
            this.topbar.showConfig(this.modName, false, false, false, false, this.styleNo);
        } else {
            this.topbar.showConfig(this.modName, true, false, false, false, this.styleNo);
            this.topbar.showButtonText("", "", "");
            this.topbar.showButtonImage(R.drawable.top_back, 0, 0);
            this.topbar.setmListener(new TopBar.TopBarListener() {
                @Override
                public void onButton1Click(View view) {
                    ArticleGroupActivity.this.finish();
                }

                @Override
                public void onButton2Click(View view) {
                }

                @Override
                public void onButton3Click(View view) {
                }
            });
        }
        // The button texts are cleared on both branches, including the layout without a back
        // button.
        this.topbar.showButtonText("", "", "");
        // groups stay expanded: swallow clicks on group headers
        this.explistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    private void initData() {
        // The progress view stays up until groups or an error arrive.
        this.progress.setVisibility(View.VISIBLE);
        // A progress dialog is shown alongside the progress view, and the worker's finally block
        // dismisses it whatever the result.
        this.pd = ProgressDialog.show(this.context, "请稍候", "正在加载. . .", true, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh list is built on the worker thread and sent in the code 4 message
                    // once it is filled.
                    ArticleGroupActivity.this.groupData = new ArrayList();
                    List<NameValuePair> param = new ArrayList<>();
                    param.add(new BasicNameValuePair("modularID", "" + ArticleGroupActivity.this.modularID));
                    String json = HttpUtil.doPost(ArticleGroupActivity.this.context, "http://www.app-server.example/client/article/groupList.jsp", param);
                    // A non-array or failed response throws here. The catch below sends code 0,
                    // the network error.
                    JSONArray jsarray = new JSONArray(json);
                    for (int i = 0; i < jsarray.length(); i++) {
                        JSONObject jsobj = jsarray.getJSONObject(i);
                        // Each JSON object becomes a Group, whose article list supplies that
                        // group's child rows.
                        Group g = new Group(jsobj);
                        ArticleGroupActivity.this.groupData.add(g);
                    }
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = ArticleGroupActivity.this.groupData;
                    ArticleGroupActivity.this.handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    ArticleGroupActivity.this.handler.sendEmptyMessage(0);
                } finally {
                    ArticleGroupActivity.this.pd.dismiss();
                }
            }
        }).start();
    }

    /**
     * Maps positions straight onto groupData: a group index selects a Group, and a child index
     * selects an entry of that group's article list. The positions also serve as IDs.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {
        private Context context;
        private LayoutInflater mInflater;

        public ExpandableAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return ArticleGroupActivity.this.groupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the size of the group's article list; for example, a group with 4
            // articles shows 4 rows.
            return ArticleGroupActivity.this.groupData.get(groupPosition).getArticleList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return ArticleGroupActivity.this.groupData.get(groupPosition).getName();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ArticleGroupActivity.this.groupData.get(groupPosition).getArticleList().get(childPosition).getTitle();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = this.mInflater.inflate(R.layout.groupitem, null);
            TextView textView = (TextView) view.findViewById(R.id.groupname);
            textView.setText(ArticleGroupActivity.this.groupData.get(groupPosition).getName());
            return view;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = this.mInflater.inflate(R.layout.childitem, null);
            TextView textView = (TextView) view.findViewById(R.id.childname);
            textView.setText(ArticleGroupActivity.this.groupData.get(groupPosition).getArticleList().get(childPosition).getTitle());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
