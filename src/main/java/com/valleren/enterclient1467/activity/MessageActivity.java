/*
 * Shows the locally stored messages in a pull-to-refresh list and keeps the list in step with the
 * message database. Loads run on worker threads that read MessageManager and post their results to
 * handler. The handler runs on the main thread and rebuilds the adapter and the 'see more' footer.
 * A long press deletes a message after confirmation, and what follows depends on whether the
 * message was read. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * reloads the list whenever a message change or clear is announced.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.adapter.MessageAdapter;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.db.MessageManager;
import com.valleren.enterclient1467.model.EnterpriseBaseInfo;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.PushListView;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;

public class MessageActivity extends Activity {
	private Context context;
	private TopBar topbar;
	private PushListView listview;
	private EnterpriseBaseInfo info;
	private BottomBar bottombar;
	private String modName;
	private MessageAdapter adapter;
	private int styleNo;
	private int position;
	private TextView dialogText;
	private EnterApplication config;
	/**
	 * Backing list for the adapter. Each load replaces it wholesale, so the position lookups in
	 * the click handlers index into the most recent load.
	 */
	private ArrayList<com.valleren.enterclient1467.model.Message> mydata;
	private MessageManager manager;
	private LayoutInflater mInflater;
	private boolean isHttpRunning = false;
	private LinearLayout loadingLayout;
	private ProgressBar seeMore_progressBar;
	private TextView loadView;
	/**
	 * Page size: the footer appears only when a load returns at least this many messages, and each
	 * footer click reveals this many more rows.
	 */
	private int rowNum;
	private messageReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_normal_layout);
		context = this;
		config = EnterApplication.getInstance();
		manager = new MessageManager(context);
		// parseInt throws NumberFormatException if the configured style is not a decimal integer.
		styleNo = Integer.parseInt(config.getStyleNo());
		info = config.getMainData();
		rowNum = 20;
		// styleNo must be parsed before initTopBar, which passes it to the top bar. initTopBar
		// must run before initView, because it is where listview gets assigned.
		initTopBar();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.setVisibility(View.GONE);
		initView();
		registerIntentReceivers();// 注册广播
	}



	/**
	 * Starts the first load and wires the item clicks. The rows are filled in later, when handler
	 * receives LOCAL_NET_MSG, so mydata stays empty until then.
	 */
	private void initView() {
		if (mydata == null) {
			mydata = new ArrayList<com.valleren.enterclient1467.model.Message>();
		}
		getHistoryData();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions count header views, so the header count is subtracted to
				// index mydata. With one header, row position 1 maps to mydata index 0.
				position = position - listview.getHeaderViewsCount();
				Intent intent = new Intent();
				intent.setClass(context, MessageDetailActivity.class);
				// The message travels as an extra; MessageDetailActivity reads it back and marks
				// it read if needed.
				intent.putExtra("message", mydata.get(position));
				intent.putExtra("ModName", modName);
				startActivity(intent);
				
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				position = position - listview.getHeaderViewsCount();
				final com.valleren.enterclient1467.model.Message m = mydata.get(position);
				new AlertDialog.Builder(context).setTitle("是否删除该消息")
						.setItems(new String[]{"确定","取消"}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which==0){
									deleteMessage(m);
								}
								dialog.dismiss();
							}
						}).show();
				// Returning true consumes the long press, so the item click does not follow.
				return true;
			}
			
			
			// Deletes on a background thread and reports through handler, so all view work stays
			// on the main thread. A read message triggers an immediate reload. An unread one
			// lowers the global unread count, and the resulting broadcast is caught by this
			// activity's own receiver, which also reloads. Any exception from the database becomes
			// DELETE_ERROR and a toast.
			public void deleteMessage(final com.valleren.enterclient1467.model.Message m){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							manager.deleteMessage(m.getId());
							if(m.getReadStatus()==1){
								handler.sendEmptyMessage(DELETE_READ);
							}else{
								handler.sendEmptyMessage(DELETE_UNREAD);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(DELETE_ERROR);
						}
					}
				}).start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterIntentReceivers();// 取消广播
		super.onDestroy();
	}

	private static final int LOCAL_NET_MSG = 1000;
	private static final int HISTORY_MSG = 1002;
	private static final int DELETE_UNREAD = 1007;
	private static final int DELETE_READ = 1008;
	private static final int DELETE_ERROR = 1010;
	private static final int CLOSE_POPUP = 1009;

	/**
	 * Created as a field on the main thread, so it is bound to the main looper. Every worker
	 * thread in this class posts here instead of touching views directly.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Only load results carry a list in obj; for the other codes obj is null and data goes
			// unused.
			ArrayList<com.valleren.enterclient1467.model.Message> data = (ArrayList<com.valleren.enterclient1467.model.Message>) msg.obj;

			switch (msg.what) {

			case HISTORY_MSG:
				isHttpRunning = false;
				if (data != null && data.size() > 0) {
					if (mydata == null)
						mydata = new ArrayList<com.valleren.enterclient1467.model.Message>();
					mydata = data;
				}
				seeMore_progressBar.setVisibility(View.GONE);
				adapter.count = mydata.size();
				adapter.notifyDataSetChanged();

				if (data != null && data.size() == 0) {
					loadView.setVisibility(View.GONE);
				} else if (data != null && data.size() >= 0) {
					loadView.setText("查看更多");
				}

				break;

			// A null or empty result empties mydata. Loads from getHistoryData leave
			// arg1 at 0, so an empty load always shows the notice.
			case LOCAL_NET_MSG:
				isHttpRunning = false;
				if (data != null && data.size() > 0) {
					mydata = data;
				} else {
					mydata.clear();
					if (msg.arg1 != 1) {
						dialogText.setVisibility(View.VISIBLE);
						dialogText.setText("当前没有新消息");
						// The notice hides itself: after 3000 ms CLOSE_POPUP is sent, and that
						// case sets dialogText back to GONE.
						postDelayed(new Runnable() {

							@Override
							public void run() {
								handler.sendEmptyMessage(CLOSE_POPUP);
							}
						}, 3000);
					}
				}

				// With rowNum 20, a load of 25 messages keeps or adds the footer: it is inflated
				// on first use, otherwise reset to its 'see more' text. A load of 12 removes the
				// footer and nulls loadingLayout, so the next large load inflates a fresh one.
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
						listview.removeFooterView(loadingLayout);// 为了更新数据时footview 状态刷新
						loadingLayout = null;
					}
				}

				// A new adapter is built on every load rather than updating the old one, so any
				// count raised by footer clicks is not carried over. onRefreshComplete then ends
				// the pull-to-refresh state.
				adapter = new MessageAdapter(context, mydata, rowNum);
				listview.setAdapter(adapter);
				listview.onRefreshComplete();

				break;

			case DELETE_UNREAD:
				// Only unread deletions change the count. The broadcast reaches this activity's
				// receiver, which reloads the list, as well as any other receiver of the same
				// action.
				config.setMessageCount(config.getMessageCount()-1);
				sendBroadcast(new Intent("com.valleren.enter.recevice.changemessage"));
				break;
			case DELETE_READ:
				getHistoryData();
				break;
			case DELETE_ERROR:
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case CLOSE_POPUP:
				dialogText.setVisibility(View.GONE);
				break;

			}

		};

	};

	/**
	 * 获取消息
	 */
	private void getHistoryData() {
		// Reads the full message list from MessageManager off the main thread and hands it to
		// handler as LOCAL_NET_MSG. Overlapping calls each post their own result, and the last one
		// handled wins.
		new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Message msg = new android.os.Message();
				msg.obj = manager.getMessages();
				msg.what = LOCAL_NET_MSG;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 初始化底部加载
	 */
	private void initFooter() {
		// Inflated without a parent, so the footer only shows once the caller adds it with
		// addFooterView.
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");

		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With rowNum 20, 45 messages and a getCount of 20, the first click raises count
				// to 40, since 40 <= 45. The next click would need 60, so count becomes 45 and the
				// footer is removed because every row is shown.
				if(adapter.getCount() + rowNum <= mydata.size()){
					adapter.count = adapter.getCount() + rowNum;
					adapter.notifyDataSetChanged();
				}else{
					adapter.count = mydata.size();
					adapter.notifyDataSetChanged();
					
					
        			if (loadingLayout != null) {
        				listview.removeFooterView(loadingLayout);// 为了更新数据时footview 状态刷新
        				loadingLayout = null;
        			}
				}
			}
		});
	}

	/**
	 * 重置
	 */
	private void unregisterIntentReceivers() {
		// Must pair with registerIntentReceivers in onCreate; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
	}

	private void registerIntentReceivers() {
		receiver = new messageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valleren.enter.recevice.changemessage");
		intentFilter.addAction("com.valleren.enter.recevice.clearmessage");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Both actions lead to the same full reload from the database.
	 */
	class messageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.valleren.enter.recevice.changemessage")) {
				getHistoryData();
			} else if (action.equals("com.valleren.enter.recevice.clearmessage")) {
				getHistoryData();
			}
		}
	}

	/**
	 * 初始topbar
	 */
	private void initTopBar() {
		// The ModName extra is the title shown here and is forwarded to the detail screen on item
		// click.
		modName = getIntent().getStringExtra("ModName");
		position = getIntent().getIntExtra("position", 0);

		listview = (PushListView) findViewById(R.id.listview);
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig(modName, false, false, false, false, styleNo);
		topbar.showButtonText("", "", "");
		topbar.showButtonImage(0, 0, 0);
		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {

			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton1Click(View v) {
				// Button 1 is the only top-bar button with an action, and it closes this screen.
				finish();
			}
		});
		topbar.showButtonText("", "", "");
		dialogText = (TextView) findViewById(R.id.dialogText);
	}
}
