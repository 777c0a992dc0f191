/*
 * A plain stand-in for the Baidu location SDK (com.baidu.location), written for this project: it
 * holds only the members the app calls. It is not the SDK and contains none of its code.
 */
package com.baidu.location;

/** A located position. The stand-in knows no address: getAddrStr() is null. */
public class BDLocation {
	private String addrStr;

	public String getAddrStr() {
		return addrStr;
	}
}
