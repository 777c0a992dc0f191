/*
 * A plain stand-in for the Baidu location SDK (com.baidu.location), written for this project: it
 * holds only the members the app calls. It is not the SDK and contains none of its code.
 */
package com.baidu.location;

/** Options of a LocationClient; the stand-in locates the same way whatever they are. */
public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
