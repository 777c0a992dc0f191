package com.valleren.enterclient1467.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.enterclient1467.R;

/**
 * Each button is a clickable row holding an image (button_imageN) and a text.
 */
public class TopBar extends RelativeLayout implements View.OnClickListener {

	private TextView title;
	private ProgressBar progressBar;
	private ViewGroup[] buttons;
	private ImageView[] images;
	private TopBarListener mListener;

	public TopBar(Context context) {
		super(context);
		init(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_topbar_1, this, true);
		title = (TextView) findViewById(R.id.cloud_top_text1);
		progressBar = (ProgressBar) findViewById(R.id.cloud_top_right_progressBar);
		buttons = new ViewGroup[] { (ViewGroup) findViewById(R.id.cloud_top_left_botton1),
				(ViewGroup) findViewById(R.id.cloud_top_left_second_botton),
				(ViewGroup) findViewById(R.id.cloud_top_right_botton1) };
		images = new ImageView[] { (ImageView) findViewById(R.id.button_image1),
				(ImageView) findViewById(R.id.button_image2),
				(ImageView) findViewById(R.id.button_image3) };
		for (ViewGroup b : buttons) {
			b.setOnClickListener(this);
		}
	}

	/**
	 * b4 has no view of its own (every caller passes false); styleNo
	 * is taken for the callers' sake, the bar looks the same in every style.
	 */
	public void showConfig(String titleText, boolean btn1, boolean btn2, boolean btn3, boolean b4,
			int styleNo) {
		title.setText(titleText);
		buttons[0].setVisibility(btn1 ? View.VISIBLE : View.GONE);
		buttons[1].setVisibility(btn2 ? View.VISIBLE : View.GONE);
		buttons[2].setVisibility(btn3 ? View.VISIBLE : View.GONE);
	}

	/** 按钮文字，"" 表示不显示 */
	public void showButtonText(String text1, String text2, String text3) {
		String[] texts = { text1, text2, text3 };
		for (int i = 0; i < 3; i++) {
			// The text is the row's second child, after the image.
			TextView tv = (TextView) buttons[i].getChildAt(1);
			tv.setText(texts[i]);
			tv.setVisibility(texts[i] == null || texts[i].length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/** 按钮图片(drawable id)，0 表示不显示 */
	public void showButtonImage(int res1, int res2, int res3) {
		int[] res = { res1, res2, res3 };
		for (int i = 0; i < 3; i++) {
			if (res[i] == 0) {
				images[i].setImageDrawable(null);
				images[i].setVisibility(View.GONE);
			} else {
				images[i].setImageResource(res[i]);
				images[i].setVisibility(View.VISIBLE);
			}
		}
	}

	public void showProgressBar(boolean show) {
		progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setmListener(TopBarListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}
		if (v == buttons[0]) {
			mListener.onButton1Click(v);
		} else if (v == buttons[1]) {
			mListener.onButton2Click(v);
		} else if (v == buttons[2]) {
			mListener.onButton3Click(v);
		}
	}

	public static interface TopBarListener {
		void onButton1Click(View v);

		void onButton2Click(View v);

		void onButton3Click(View v);
	}
}
