/*
 * Waits for the user to shake the phone, then opens WaveDetailActivity with "附近" as ModName. The
 * accelerometer listener is registered in onResume and removed in onStop. onSensorChanged vibrates
 * on a strong reading and posts SENSOR_SHAKE to the handler, which starts the next screen. iswave
 * allows at most one shake per resume: it is set in onResume and cleared when a shake fires or the
 * listener is removed.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import com.valleren.enterclient1467.R;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.util.BottomBar;
import com.valleren.enterclient1467.util.TopBar;

public class WaveActivity extends Activity implements SensorEventListener {
	private SensorManager sensorManager;
	private TopBar topbar;
	private BottomBar bottombar;
	private EnterApplication config;
	private Context context;
	private Vibrator vibrator;
	private String modName;
	private boolean iswave;
	private int styleNo;
	private long modularID = 0;
	boolean showBottom = true;
	private static final int SENSOR_SHAKE = 10;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENSOR_SHAKE:
				// Cleared again here so that no second shake starts another screen before the next
				// onResume.
				iswave = false;
				Log.v("log", "===============");
				Intent intent = new Intent();
				intent.setClass(context, WaveDetailActivity.class);
				intent.putExtra("ModName", "附近");
				WaveActivity.this.startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		config = EnterApplication.getInstance();
		setContentView(R.layout.layout_wave);

		inittopbar();

		Bundle bundle = this.getIntent().getExtras();
		bottombar = (BottomBar) findViewById(R.id.bottombar);
		if (bundle == null) {
			initbottombar();
		} else {
			if (!"false".equals(bundle.getString("showBottom"))) {
				initbottombar();
			} else {
				bottombar.setVisibility(View.GONE);
			}
		}
		init();

	}

	private void init() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	private void inittopbar() {
		modName = getIntent().getStringExtra("ModName");
		modularID = getIntent().getLongExtra("modularID",0);
		
		// Falls back to the extras bundle when the string extra is missing or empty.
		if ((modName == null || modName.equals("")) && getIntent().getExtras() != null) {
			modName = getIntent().getExtras().getString("ModName");
		}
		// Parsed here because initbottombar uses it later; throws NumberFormatException if the
		// configured style is not an integer.
		styleNo = Integer.parseInt(config.getStyleNo());
		topbar = (TopBar) findViewById(R.id.topbar);
		Bundle bundle = this.getIntent().getExtras();
		if (styleNo == 1
				|| (bundle != null && "false".equals(bundle
						.getString("showBottom")))) {
			topbar.showConfig(modName, false, false, false, false, styleNo);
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
					WaveActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {// 注册监听器
			iswave = true;
			// iswave is raised before registering so the first strong reading after returning to
			// this screen can fire.
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
	}

	private void initbottombar() {
		bottombar.showConfig("", styleNo, 14);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (sensorManager != null) {// 取消监听器
			// Because removal happens in onStop, readings still arrive while the activity is
			// paused but visible.
			sensorManager.unregisterListener(this);
			iswave = false;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		bottombar.unregisterIntentReceivers();
		super.onDestroy();
	}


	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent e) {
		// 传感器信息改变时执行该方法
		if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER && iswave) {
			float[] values = e.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1];// y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// Readings are in m/s², so 19 on any single axis is about twice gravity; a phone at
			// rest reads about 9.8 on one axis and does not fire. Axes are not combined: x = -21
			// passes, while x = 12 with y = 15 does not.
			if ((Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19)) {
				vibrator.vibrate(200);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
				// Clearing the flag right after posting drops further readings from the same
				// shake, so only one message is sent.
				iswave = false;
			}
		}
	}
}
