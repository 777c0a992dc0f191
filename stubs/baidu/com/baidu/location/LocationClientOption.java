/*
 * A plain stand-in for the Baidu location SDK (com.baidu.location), written for this project: it
 * holds only the members the app calls. It is not the SDK and contains none of its code.
 */
package com.baidu.location;

/** Options of a LocationClient; the stand-in keeps them but locates the same way whatever they are. */
public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private String addrType;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
