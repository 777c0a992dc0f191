package com.valleren.enterclient1467.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.enterclient1467.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The list's own header (the first one) shows the pull state; pulling it down past its
 * height and letting go calls the OnRefreshListener.
 */
public class PushListView extends ListView {

	// 头部状态
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	// The header follows the finger at a third of its travel.
	private static final int RATIO = 3;

	/** 2 = refreshing (loading), 3 = done; callers then call changeHeaderViewByState(). */
	public int state = DONE;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private boolean recording;
	private int startY;
	private OnRefreshListener refreshListener;

	public PushListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.layout_push_listview_header, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// A negative top padding as tall as the header hides it.
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);
	}

	/** cachePath is the list's cache file, whose time is shown as the last update. */
	public void setAdater(BaseAdapter adapter, String cachePath) {
		setAdapter(adapter);
		File cache = new File(cachePath);
		if (cachePath.length() > 0 && cache.exists()) {
			showUpdateTime(cache.lastModified());
		}
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** The arguments (the caller's refresh kind and row count) do not change the header. */
	public void onRefreshComplete(boolean manual, int count) {
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		state = DONE;
		showUpdateTime(System.currentTimeMillis());
		changeHeaderViewByState();
	}

	private void showUpdateTime(long time) {
		lastUpdatedTextView.setText(getResources().getString(R.string.old_refresh)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
	}

	/** 根据状态改变头部 */
	public void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_refresh);
			break;
		case REFRESHING:
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_refresh);
			headView.setPadding(0, -headHeight, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				recording = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) ev.getY();
			// The list may reach its top during the move.
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				int pull = (y - startY) / RATIO;
				int old = state;
				if (pull >= headHeight) {
					state = RELEASE_TO_REFRESH;
				} else if (pull > 0) {
					state = PULL_TO_REFRESH;
				} else {
					state = DONE;
				}
				if (state != old) {
					changeHeaderViewByState();
				}
				if (state != DONE) {
					headView.setPadding(0, pull - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (recording && state != REFRESHING) {
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					state = DONE;
					changeHeaderViewByState();
				}
			}
			recording = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
