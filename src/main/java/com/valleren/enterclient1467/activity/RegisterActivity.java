/*
 * Collects a username, password, confirmation and email, and checks them on the UI thread. It then
 * posts them, with the enterprise ID from the application config, on a background thread. The
 * worker reports each outcome to the handler as a numbered message, and the handler shows a toast;
 * on success it closes the screen, sometimes after broadcasting a login event. getData copies the
 * input boxes into string fields before validation, and the worker reads those same fields, so
 * every click must refresh them before the request starts.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private TopBar topbar;

	private EditText username;
	private EditText password;
	private EditText cPssword;
	private EditText email;
	private Button regBtn;

	/**
	 * Trimmed snapshots of the input boxes. Only getData updates them, so the request thread sends
	 * what was typed at the moment of the click.
	 */
	private String usernameStr;
	private String passwordStr;
	private String cPasswordStr;
	private String emailStr;

	private BottomBar bottombar;
	private EnterApplication config;
	/**
	 * Intent extra that decides what happens after a successful registration, in the case 6 branch
	 * of the handler.
	 */
	private String onSuccessActivity;

	private Context context;
	private long enterpriseID;
	private ProgressDialog pd = null;
	private int styleNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		config = EnterApplication.getInstance();
		// The style number is stored as a string in the application config and is passed to both
		// bars; a non-numeric value makes parseInt throw during creation.
		styleNo = Integer.parseInt(config.getStyleNo());
		setContentView(R.layout.register);

		// Must follow setContentView, because initview looks up views of the inflated layout.
		initview();

		Bundle bundle = getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		// The bottom bar is shown unless the caller passed the extra showBottom with exactly
		// "false"; an intent with no extras counts as showing it.
		if (bundle == null) {
			initBottomBar();
		} else if (!"false".equals(bundle.getString("showBottom"))) {
			initBottomBar();
		} else {
			bottombar.setVisibility(View.GONE);
		}
	}

	private void initview() {
		enterpriseID = config.getMainData().getEnterpriseID();
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("注册", true, false, false, false, styleNo);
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
		context = this;
		this.onSuccessActivity = getIntent().getStringExtra("onSuccessActivity");
		System.out.println("" + onSuccessActivity);

		username = (EditText) this.findViewById(R.id.user_name);
		password = (EditText) this.findViewById(R.id.user_password);
		cPssword = (EditText) this.findViewById(R.id.user_conpassword);
		email = (EditText) this.findViewById(R.id.user_email);

		regBtn = (Button) this.findViewById(R.id.send_register);
		regBtn.setOnClickListener(this);

	}

	private void initBottomBar() {
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		bottombar.showConfig("", styleNo);
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}

	/**
	 * Runs on the main thread, so the worker thread hands results here by message number instead
	 * of touching views itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: // 注册信息数据没填完整
				Toast.makeText(context, "还有未填项", Toast.LENGTH_SHORT).show();
				break;
			case 2: // 注册信息格式不正确
				Toast.makeText(context, "email格式不对", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "密码与确认密码不一致", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "用户名已存在", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context, "邮箱已存在", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
				// With "my" the screen broadcasts the login action before closing, and with no
				// value it just closes. Any other non-empty value leaves the screen open after the
				// toast.
				if (StrUtil.isNotEmpty(onSuccessActivity)) {
					if (onSuccessActivity.equals("my")) {

						Intent intent = new Intent(
								"com.valleren.enter.receive.log");
						sendBroadcast(intent);
						finish();
					}
				} else {
					finish();
				}

				break;
			}
		}

	};

	public void onClick(View v) {

		getData();// 将输入框中内容赋值

		// 用于校验电子邮件格式是否正确
		String pattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

		boolean isMatch = Pattern.matches(pattern, email.getText().toString()
				.trim());

		// Checks run in order: empty fields, then email format, then password match. Only one
		// message is sent per click.
		if (usernameStr.equals("") || passwordStr.equals("")
				|| cPasswordStr.equals("") || emailStr.equals("")) {
			handler.sendEmptyMessage(0);
		} else {
			if (isMatch == false) {
				handler.sendEmptyMessage(2);
			} else {
				if (!passwordStr.equals(cPasswordStr)) {
					handler.sendEmptyMessage(3);
				} else {
					startRegDialogle();
				}

			}

		}
	}

	private void getData() {

		usernameStr = username.getText().toString().trim();
		passwordStr = password.getText().toString().trim();
		cPasswordStr = cPssword.getText().toString().trim();
		emailStr = email.getText().toString().trim();

	}

	// 启动注册进度条
	private void startRegDialogle() {
		this.pd = ProgressDialog.show(this, "请稍候", "正在注册. . .", true, true);

		new Thread(new Runnable() {
			public void run() {
				try {

					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					String url = "http://www.app-vendor.example/client/member/regist.jsp";// 请求网址
					System.out.println("url is" + url);

					nvps.add(new BasicNameValuePair("enterpriseID", ""
							+ enterpriseID));
					nvps.add(new BasicNameValuePair("userName", usernameStr));
					nvps.add(new BasicNameValuePair("password", passwordStr));
					nvps.add(new BasicNameValuePair("emai", emailStr));

					// 执行请求返回结果
					String dopost = HttpUtil.doPost(context, url, nvps);
					System.out.println("dopost=" + dopost);
					if (StrUtil.isHttpException(dopost)) {
						handler.sendEmptyMessage(3);
						return;
					}
					JSONObject jsob = new JSONObject(dopost);
					// 获取返回内容
					String logInfo = "";
					if (jsob.optString("message") == null) {
						logInfo = "";
					} else {
						logInfo = jsob.optString("message");
					}
					System.out.println("logInfo=" + logInfo);
					// The server's message field carries a code: "3" and "4" mean the username or
					// email is taken. Any other value counts as success, and the whole response is
					// parsed as the new user.
					if (logInfo.equals("3")) {

						// 用户名已存在
						handler.sendEmptyMessage(4);
						System.out.println("+++++++++++++");

					} else if (logInfo.equals("4")) {
						// eamil已存在
						handler.sendEmptyMessage(5);
						System.out.println("-----------------");
					} else {
						System.out.println("======");
						// 保存用户信息
						User user = new User(jsob);
						PrefUtil prefUtil = new PrefUtil(context);
						// The user is saved to preferences and its member ID is set on the
						// application object before the success message, so later screens already
						// see the login.
						prefUtil.saveUser(user);
						config.setUserid(user.getMemberID());
						handler.sendEmptyMessage(6);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismisses the dialog on every path, including the early return and a thrown
					// exception.
					pd.dismiss();
				}
			}
		}).start();
	}

}
