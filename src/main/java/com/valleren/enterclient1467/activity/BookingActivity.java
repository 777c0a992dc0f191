/*
 * Collects a name, an email and a message, then submits them as a booking request. The submit
 * handler checks that all fields are filled and that the email matches a pattern. It then posts
 * the data on a worker thread under a progress dialog. The worker reports the outcome through a
 * main-thread Handler as code 0, 1 or 2, and the Handler shows a toast; on success it also clears
 * the form. The top and bottom bars follow the configured style number and the "showBottom" intent
 * extra.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 预约
 */
public class BookingActivity extends Activity {
    private Context context;
    private long enterpriseID;
    private EnterApplication config;
    private ProgressDialog pd = null;

    private TextView name;
    private EditText messageLeaved;
    private EditText contact_nameId;
    private EditText contact_emailId;
    private Button contact_submitId;
    private int styleNo;
    private String modName;
    private TopBar topbar;
    boolean showBottom = true;
    private BottomBar bottombar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        config = EnterApplication.getInstance();
        // Read once at creation and sent with every submission from this screen.
        enterpriseID = config.getMainData().getEnterpriseID();
        setContentView(R.layout.booking_layout);
        inittopbar();
        Bundle extras = getIntent().getExtras();
        // Looked up before the visibility choice because onDestroy calls unregisterIntentReceivers
        // on it even when the bar is hidden.
        bottombar = (BottomBar) findViewById(R.id.bottombar);
        // The bottom bar is configured unless the "showBottom" extra is exactly "false". In that
        // case it is set to GONE and never configured. No extras at all counts as showing it.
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
        if (modName == null || modName.equals("")) {
            modName = getIntent().getStringExtra("ModName");
        }
        // Parsed from the config string; non-numeric text makes onCreate fail with
        // NumberFormatException.
        styleNo = Integer.parseInt(config.getStyleNo());
        topbar = (TopBar) this.findViewById(R.id.topbar);
        Bundle extras = getIntent().getExtras();
        // Same rule as the bottom bar: a back button that closes the screen only when the style is
        // not 1 and showBottom is not "false". Otherwise the bar shows the title alone.
        if (styleNo != 1) {
            if (extras == null || !"false".equals(extras.getString("showBottom"))) {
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
            } else {
                topbar.showConfig(modName, false, false, false, false, styleNo);
            }
        } else {
            topbar.showConfig(modName, false, false, false, false, styleNo);
        }
    }

    private void initbottombar() {
        bottombar.showConfig("", styleNo, 9);
    }

    @Override
    protected void onDestroy() {
        // Runs whether or not the bar was shown, since the view was always looked up in onCreate.
        bottombar.unregisterIntentReceivers();
        super.onDestroy();
    }

    private void initi() {
        messageLeaved = (EditText) findViewById(R.id.contact_messageLeavedId);
        // Top gravity keeps text at the top of a tall multi-line field instead of centring it
        // vertically.
        messageLeaved.setGravity(android.view.Gravity.TOP);//se usa en un edittext si era cuadrado para que los valores se muestren hasta arriba
        contact_nameId = (EditText) findViewById(R.id.contact_nameId);
        contact_emailId = (EditText) findViewById(R.id.contact_emailId);
        contact_submitId = (Button) findViewById(R.id.contact_submitId);
        contact_submitId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local part is runs of letters and digits, each optionally followed by one
                // '-', '|' or '.' character (the class includes a literal pipe), and it must end
                // in a letter or digit. The domain is one or more labels, each followed by a dot,
                // and a final part of at least two letters.
                Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                // Only the trimmed text is tested, so leading or trailing spaces do not fail the
                // pattern.
                Matcher matcher = pattern.matcher(contact_emailId.getText().toString().trim());
                Boolean isOK = matcher.matches();


                String name = contact_nameId.getText().toString();
                String email = contact_emailId.getText().toString();
                String message = messageLeaved.getText().toString();
                // The emptiness check comes before the format check, so a blank email gets the
                // missing-field toast rather than the format toast. Whitespace-only fields count
                // as filled.
                if ((name.equals("") || email.equals("")) || message.equals("")) {
                    Toast.makeText(context, "您还有未填项", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isOK) {
                        Toast.makeText(context, "邮箱格式不对", Toast.LENGTH_SHORT).show();
                    } else {
                        sendMessage(name, email, message);
                    }
                }

            }
        });
    }

    private void sendMessage(final String name, final String email, final String message) {
        // The dialog is cancelable and is dismissed in the worker's finally block, whatever the
        // outcome.
        pd = ProgressDialog.show(BookingActivity.this, "请稍候", "正在提交数据. . .", true, true);
        new Thread(new Runnable() {    //使用匿名内部类
            public void run() {
                try {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    // Form values go out under these keys: the enterprise ID, the message text as
                    // "tel", the email, the name, and a fixed type of "0".
                    params.add(new BasicNameValuePair("enterpriseID", enterpriseID + ""));
                    params.add(new BasicNameValuePair("tel", message));
                    params.add(new BasicNameValuePair("email", email));
                    params.add(new BasicNameValuePair("name", name));
                    params.add(new BasicNameValuePair("type", "0"));
                    String returnStr = HttpUtil.doPost(context, "http://www.tixaapp.com/client/member/Feedback.jsp", params);
                    // A response that StrUtil flags as an HTTP failure is reported as code 0, the
                    // network-fault toast.
                    if (StrUtil.isHttpException(returnStr)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        // The reply is a JSON object. Only a "create" value of "success" gives
                        // code 2; any other value, or a missing key, gives code 1. Malformed JSON
                        // throws into the catch, so no code is sent and only the dialog closes.
                        String create = new JSONObject(returnStr).optString("create");
                        if ("success".equals(create)) {
                            handler.sendEmptyMessage(2);
                        } else {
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
     * Created as a field on the main thread, so handleMessage runs on the UI thread and can show
     * toasts and edit the views. The worker only sends codes here.
     */
    private Handler handler = new Handler() {    //使用handler机制
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "网络故障,请检查您的网络连接", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(context, "预约成功,等候通知。", Toast.LENGTH_SHORT).show();
                    // Clearing all three fields only after a confirmed success lets the user retry
                    // without retyping after a failure.
                    contact_nameId.setText("");
                    contact_emailId.setText("");
                    messageLeaved.setText("");
                    break;
            }

        }
    };
}
