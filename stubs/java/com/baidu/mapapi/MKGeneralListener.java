/* Stand-in for the Baidu map SDK v2 MKGeneralListener: engine network and key-permission reports. */
package com.baidu.mapapi;

public interface MKGeneralListener {
	/** iError 2: the device has no network connection. */
	void onGetNetworkState(int iError);

	/** iError 300: the key was refused. */
	void onGetPermissionState(int iError);
}
