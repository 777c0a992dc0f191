/*
 * Shows a loading screen for about three seconds before opening EntranceActivity, or skips the
 * screen entirely when the asset loading01.png cannot be opened. The intent carries the extra
 * hasLoading01, which records whether that asset was found. onCreate posts checkRunnable to the
 * handler; it starts a thread that schedules message 1 after 3000 ms, and the handler then starts
 * the entrance screen and finishes this one.
 */
package com.valleren.enterclient1467.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valleren.enterclient1467.R;

import java.io.IOException;

public class Preloading extends Activity{


    private Context context;
    private Intent intent;
	   /**
	    * Created on the main thread, so message 1 from the background thread opens the next screen
	    * on the UI thread.
	    */
	   private Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 1:
	            	startActivity (intent);
	        		finish();
	                break;
	            default:
	                break;
	            }
	            super.handleMessage(msg);
	        }
	    };
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.context = this;
			intent = new Intent (context,EntranceActivity.class);
			AssetManager asset = getAssets();

			
			try {
				// Opening the asset only tests that it exists; an IOException takes the skip path
				// below.
				asset.open("loading01.png");
				intent.putExtra("hasLoading01", true);
			}catch (IOException e) {
				intent.putExtra("hasLoading01", false);
				startActivity (intent);
				finish();
				return;
			}
			
			setContentView(R.layout.loading);
			
			 handler.post(checkRunnable);
		}

		
		 Runnable checkRunnable = new Runnable() {
		        public void run() {
		            checkLoginFromNet();
		        }
		    };

		    private void checkLoginFromNet() {
		        new Thread(new Runnable() {
		            public void run() {
		            	handler. sendEmptyMessageDelayed(1,3000);
		            }
		        }).start();
		    }
}
