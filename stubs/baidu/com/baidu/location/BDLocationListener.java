/*
 * A plain stand-in for the Baidu location SDK (com.baidu.location), written for this project: it
 * holds only the members the app calls. It is not the SDK and contains none of its code.
 */
package com.baidu.location;

/** Told by a LocationClient of each location it reports. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
