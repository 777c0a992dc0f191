/*
 * Shows a feedback form (name, email, message) and posts it to a remote feedback endpoint.
 * onCreate sets up the top bar, then uses the "showBottom" extra to decide whether the bottom bar
 * is configured or hidden, then wires the submit button. Submitting checks the input on the UI
 * thread and sends the POST on a worker thread. The outcome comes back through the handler as a
 * message code, and the fields are cleared only on a "success" reply.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;
import com.valleren.enterclient1467.util.TopBar.TopBarListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 联系我们
 * 
 */

public class ContactActivity extends Activity {
	/**
	 * Activity reference used for toasts and for the HttpUtil call made from the worker thread.
	 */
	private Context context;
	private String modName;
	private EnterApplication config;
	private TopBar topbar;
	private BottomBar bottombar;
	private TextView name;
	private EditText contact_nameId, contact_emailId, messageLeaved;
	private Button contact_submitId;
	/**
	 * Sent as the "enterpriseID" form value; it is read once, in inittopbar, from the
	 * application's main data.
	 */
	private long enterpriseID;

	/**
	 * Spinner shown while the feedback POST is in flight; the worker's finally block dismisses it
	 * on every outcome, including an exception.
	 */
	private ProgressDialog pd = null;
	private int styleNo;
	boolean showBottom = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		setContentView(R.layout.contact_layout);
		inittopbar();
		Bundle extras = getIntent().getExtras();

		bottombar = (BottomBar) findViewById(R.id.bottombar);

		// The bottom bar is shown unless the extra "showBottom" is exactly the string "false";
		// missing extras or any other value keep it.
		if (extras == null) {
			initbottombar();
		} else {
			if (!"false".equals(extras.getString("showBottom"))) {
				initbottombar();
			} else {
				bottombar.setVisibility(View.GONE);
			}
		}
		initi();
	}

	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		enterpriseID = config.getMainData().getEnterpriseID();
		if (modName == null || modName.equals("")) {
			modName = getIntent().getStringExtra("ModName");
		}
		// The style number is stored as a string, so parseInt throws NumberFormatException if it
		// is not numeric, and onCreate fails.
		styleNo = Integer.parseInt(config.getStyleNo());
		topbar = (TopBar) findViewById(R.id.topbar);

		Bundle extras = getIntent().getExtras();
		// Style 1 or a hidden bottom bar gets a plain title; otherwise the first top-bar button
		// shows the back image and finishes the activity.
		if (styleNo == 1
				|| (extras != null && "false".equals(extras
						.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
		} else {
			topbar.showConfig(modName, true, false, false, false, styleNo);
			topbar.showButtonText("", "", "");
			topbar.showButtonImage(R.drawable.top_back, 0, 0);
			topbar.setmListener(new TopBarListener() {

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

	private void initbottombar() {
		bottombar.showConfig("", styleNo, 9);

	}

	/**
	 * Called unconditionally, including when the bottom bar was hidden and initbottombar never
	 * ran.
	 */
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	private void initi() {
		messageLeaved = (EditText) this.findViewById(R.id.contact_messageLeavedId);
		// Top gravity makes multi-line message text start at the top of the box instead of being
		// vertically centred.
		messageLeaved.setGravity(Gravity.TOP); 
		contact_nameId = (EditText) this.findViewById(R.id.contact_nameId);
		contact_emailId = (EditText) this.findViewById(R.id.contact_emailId);
		contact_submitId = (Button) this.findViewById(R.id.contact_submitId);
		contact_submitId.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String patternStr = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				boolean isMatch = Pattern.matches(patternStr,
						contact_emailId.getText().toString().trim());

				String name = contact_nameId.getText().toString();
				String email = contact_emailId.getText().toString();
				String message = messageLeaved.getText().toString();

				// Emptiness is tested on untrimmed text, while the pattern ran on trimmed email
				// text. So an email of only spaces passes this test but fails the format check,
				// and a name or message of spaces is accepted.
				if (name.equals("") || email.equals("") || message.equals("")) {
					Toast.makeText(context, "您还有未填项", Toast.LENGTH_SHORT).show();
				} else if (!isMatch) {
					Toast.makeText(context, "邮箱格式不对", Toast.LENGTH_SHORT).show();
				} else {
					sendMessage(name, email, message);
				}
			}
		});

	}

	private void sendMessage(final String name, final String email,
			final String message) {
		// The dialog is cancelable, so the user can close it while the request keeps running.
		pd = ProgressDialog.show(this, "请稍候", "正在提交数据. . .", true, true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("enterpriseID",
							"" + enterpriseID));
					paramsList.add(new BasicNameValuePair("content", message));
					paramsList.add(new BasicNameValuePair("email", email));
					paramsList.add(new BasicNameValuePair("name", name));
					paramsList.add(new BasicNameValuePair("type", "1"));
					 String result = HttpUtil.doPost(context,
							 "http://www.vendor.example/client/member/Feedback.jsp",
					 paramsList);
					 // A transport failure maps to code 0. Any other reply must be a JSON object,
					 // and code 2 is sent only when its "create" field equals "success"; otherwise
					 // code 1 is sent. Malformed JSON throws and is only logged, so no toast
					 // appears.
					 if (StrUtil.isHttpException(result)) {
							handler.sendEmptyMessage(0);
						 } else {
							 JSONObject json = new JSONObject(result);
							 String create = json.optString("create");
							 if("success".equals(create)){
								 handler.sendEmptyMessage(2);
							 }else{
								 handler.sendEmptyMessage(1);
							 }
						 }
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pd.dismiss();
				}
			}
		}).start();
	}

	/**
	 * Created on the activity's thread, so toasts and field resets run on the UI thread. Code 0
	 * reports a network error, 1 shows a no-data notice, and 2 confirms and empties the form.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "留言成功", Toast.LENGTH_SHORT).show();
				contact_nameId.setText("");
				contact_emailId.setText("");
				messageLeaved.setText("");

				break;
			}
		}
	};

}
