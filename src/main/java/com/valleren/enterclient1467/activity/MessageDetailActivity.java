/*
 * Shows one message's content in a scrollable text view, taking the message object from the
 * 'message' intent extra. Opening an unread message with a positive id marks it read in the
 * database and lowers the app-wide unread count. It then broadcasts the change, which makes the
 * message list screen reload.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.db.MessageManager;
import com.valleren.enterclient1467.model.Message;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.TopBar;

public class MessageDetailActivity extends Activity {
	private RelativeLayout data;
	private Context context;
	private ImageView interviewLineId;
	private RelativeLayout progress;
	private TextView tvBig;
	private TextView tvSmall;
	private long id;
	private TopBar topbar;
	private String modName;
	private EnterApplication config;
	private MessageManager manager;
	private int styleNo;
	private BottomBar bottombar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_details);
		context = this;
		config = EnterApplication.getInstance();
		manager = new MessageManager(context);
		progress = (RelativeLayout) findViewById(R.id.progress);
		data = (RelativeLayout) findViewById(R.id.data);
		tvBig = (TextView) findViewById(R.id.interviewDetails_BigTextId);
		tvSmall = (TextView) findViewById(R.id.interviewDetails_SmallTextId);
		interviewLineId = (ImageView) findViewById(R.id.interviewLineId);
		// inittopbar is where styleNo gets assigned, so it must run before the bottom bar's
		// showConfig reads styleNo.
		inittopbar();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo,19);
		// Callers must supply the 'message' extra; MessageActivity puts it there on item click.
		Message m = (Message)getIntent().getExtras().get("message");
		// An id of 0 or less skips the database update entirely. Only a readStatus of 0 changes
		// the count, so reopening an already read message leaves the count alone.
		if(m!=null &&m.getId()>0){//表示想要更新已读状态了
			if(m.getReadStatus()==0){
				manager.updateReadStatus(m.getId());//改变数据
				System.out.println("------------old 读之前 ------------" + config.getMessageCount());
				config.setMessageCount(config.getMessageCount()-1);
				System.out.println("------------old 读之后 ------------" + config.getMessageCount());
				sendBroadcast(new Intent("com.valleren.enter.recevice.changemessage"));//在能设之前一定要把内存的数据设完再广播
			}
		}
		
		tvBig.setText(m.getContent());
		tvSmall.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		interviewLineId.setVisibility(View.GONE);
		data.setVisibility(View.VISIBLE);
		// Lets content longer than the view scroll inside the text view itself.
		tvBig.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	/**
	 * 重置
	 */
	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		// A missing or empty ModName falls back to a default title.
		if (modName == null || "".equals(modName))
			modName = "消息";
		styleNo = Integer.parseInt(config.getStyleNo());
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bl = getIntent().getExtras();
		// Style 1, or a showBottom extra of 'false', gives a title without a back button.
		// Otherwise button 1 gets the back image and finishes the activity.
		if (styleNo == 1 || (bl != null && "false".equals(bl.getString("showBottom")))) {
			topbar.showConfig(modName, false, false,false, false, styleNo);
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
}
