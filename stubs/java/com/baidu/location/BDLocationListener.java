/* Stand-in for the Baidu location SDK BDLocationListener: receives location fixes. */
package com.baidu.location;

public interface BDLocationListener {
	/** location is null when the device has no fix. */
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
