/*
 * Login screen that checks the entered username and password, posts them with the enterprise ID
 * from a background thread, and reports the outcome on the main thread. Both the login button and
 * the Enter key on the password field lead to startLoginDialog. That method's worker thread sends
 * a code to handler: 0 for a network or parse failure, 1 for rejected credentials, 2 for success.
 * Before sending code 2, the worker saves the parsed user and stores its member ID in the
 * application instance.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.User;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.HttpUtil;
import com.valleren.enterclient1467.util.PrefUtil;
import com.valleren.enterclient1467.util.StrUtil;
import com.valleren.enterclient1467.util.TopBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,View.OnKeyListener {
	private Context context;
	private Button logBtn,regBtn;
	private EditText username,password;
	private EnterApplication config;
	private ProgressDialog pd = null;
	private TopBar topbar;
	private BottomBar bottombar;
	private long enterpriseID;
	private int styleNo;
	private String onSuccessActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		// parseInt throws if the configured style is not numeric. styleNo must be set before
		// initview and initBottomBar, because both pass it to their bars.
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.login);	
		initview();
		Bundle bundle = getIntent().getExtras();
		bottombar = (BottomBar)findViewById(R.id.bottombar);
		// The bottom bar is configured when there are no extras or when showBottom holds any value
		// other than the exact string "false".
		if(bundle == null){
			initBottomBar();
		}else{
			String showbotom=bundle.getString("showBottom");
			if("false".equals(showbotom)){
				bottombar.setVisibility(View.GONE);
			}else{
				initBottomBar();
			}
		}
	}

	private void initview(){
		enterpriseID = config.getMainData().getEnterpriseID();
		topbar = (TopBar)findViewById(R.id.topbar);
		topbar.showConfig("登陆", true, false, false, false, styleNo);
		topbar.showButtonText("","","");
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
		// This value is only forwarded to registration. A successful login here always opens
		// PersonActivity.
		onSuccessActivity=getIntent().getStringExtra("onSuccessActivity");
		username = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.user_password);
		logBtn = (Button) findViewById(R.id.send_login);
		regBtn = (Button) findViewById(R.id.reg);
		password.setOnKeyListener(this);
		logBtn.setOnClickListener(this);
		regBtn.setOnClickListener(this);
	}
 
	private void initBottomBar(){
		bottombar=(BottomBar)findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
		
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				String userStr = username.getText().toString().trim();
				String passStr = password.getText().toString().trim();
				if (userStr.equals("") || passStr.equals("")) {
					Toast.makeText(context, "用户名或者密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					startLoginDialog(userStr, passStr);
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_login) {
			startLogin();
		}else if(v.getId()==R.id.reg){
			startReg();
		}
	}

	private void startReg(){
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity.class);
		intent.putExtra("onSuccessActivity",onSuccessActivity);
		startActivity(intent);
		// Finishing means Back from registration skips this screen.
		finish();
	}
	private void startLogin() {
		String userStr = username.getText().toString().trim();
		String passStr = password.getText().toString().trim();
		if (userStr.equals("") || passStr.equals("")) {
			Toast.makeText(context, "用户名或者密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			startLoginDialog(userStr,passStr);
		}
	}
	
	
	/**
	 * 登入等待过程
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built on the main thread with this activity, so worker codes arrive
			// on the UI thread, where toasts and activity starts are allowed.
			switch (msg.what) {
				case 0:
					Toast.makeText(context, "网络错误，请检查您的网络连接", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(context, "登录失败,用户名或者密码错误", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent("com.valleren.enter.receive.detail"));
					Intent intent = new Intent(context, PersonActivity.class);
					startActivity(intent);
					finish();
					break;
			}

		}
	};
	
	private void startLoginDialog(final String userStr,final String passStr){
		// The local final copy lets the worker dismiss the dialog it opened, even if pd is
		// replaced by a later login. The dialog can be cancelled, but cancelling does not stop the
		// thread.
		final ProgressDialog dialog = pd =  ProgressDialog.show(LoginActivity.this, "请稍候", "正在登录. . .", true, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("enterpriseID",enterpriseID+""));
					paramsList.add(new BasicNameValuePair("userName",userStr));
					paramsList.add(new BasicNameValuePair("password",passStr));
					String urlStr = "http://www.appmaker.example/client/member/login.jsp";
					String result = HttpUtil.doPost(context, urlStr, paramsList);
					
					// HTTP failures come back as a marked string, which must be caught before JSON
					// parsing.
					if(StrUtil.isHttpException(result)){
						handler.sendEmptyMessage(0);
						return;
					}
					JSONObject json = new JSONObject(result);
				 		
					// Only the exact value "none" means rejected credentials. Any other reply,
					// including a missing user field, is treated as success and given whole to
					// User.
					String user = json.optString("user")==null?"":json.optString("user");
					if("none".equals(user)){
						handler.sendEmptyMessage(1);
						return;
					}else{
						User user1 = new User(json);
						PrefUtil prefUtil = new PrefUtil(context);
						// The user is saved and its ID is set before code 2 is sent, so both are
						// in place when the handler opens the next screen.
						prefUtil.saveUser(user1);
						EnterApplication.getInstance().setUserid(user1.getMemberID());
						handler.sendEmptyMessage(2);
					}
					
				} catch (Exception e) {
					// failures show the network-error message; the dialog is closed below
					handler.sendEmptyMessage(0);
				} finally {
					dialog.dismiss();
				}
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		// Dropping pd here keeps no reference to the dialog. bottombar is always assigned in
		// onCreate, so unregistering its receivers is reached even when the bar is hidden.
		pd=null;
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}
	
}
