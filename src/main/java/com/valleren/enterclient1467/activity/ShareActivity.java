/*
 * As soon as it is created, opens the system share chooser with a fixed plain-text recommendation,
 * the same one the settings menu shares; it sets no layout and never finishes itself.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i1 = new Intent(android.content.Intent.ACTION_SEND);// 创建一个Action_send的隐晦Intent,不知道要发给谁
		i1.setType("text/plain");
		i1.putExtra(android.content.Intent.EXTRA_SUBJECT, "好友推荐");
		i1.putExtra(Intent.EXTRA_TEXT, "嗨，我正在使用蓝鲸客户端，赶快来试试吧！！");
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(i1, "软件分享"));
	}
}
