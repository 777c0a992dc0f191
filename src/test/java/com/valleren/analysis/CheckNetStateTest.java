/*
 * Checks CheckNetState.checkNetStateInfo against a faked active network. It gives null without a
 * context, on Wi-Fi whatever the extra info, and on a mobile network whose extra info is not
 * "cmwap"; only a mobile network with "cmwap" yields the proxy address asserted below.
 */
package com.valleren.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CheckNetStateTest {

	/**
	 * Installs a connected network of the given type, carrying extraInfo, as the shadow
	 * ConnectivityManager's active network, then asks CheckNetState about the application context.
	 */
	private String onNetwork(int type, String extraInfo) {
		Context context = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo(extraInfo);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		return CheckNetState.checkNetStateInfo(context);
	}

	@Test
	public void noContextGivesNull() {
		assertNull(CheckNetState.checkNetStateInfo(null));
	}

	@Test
	public void wifiGivesNull() {
		assertNull(onNetwork(ConnectivityManager.TYPE_WIFI, "cmwap"));
	}

	@Test
	public void carrierWapGivesItsProxy() {
		assertEquals("10.0.0.172", onNetwork(ConnectivityManager.TYPE_MOBILE, "cmwap"));
	}

	@Test
	public void otherApnGivesNull() {
		assertNull(onNetwork(ConnectivityManager.TYPE_MOBILE, "cmnet"));
	}
}
