/* Stand-in for the Baidu location SDK LocationClientOption: how LocationClient should locate. */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	String prodName;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Coordinate system of the fixes, e.g. "bd09ll". */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/** "all" asks for the address (city) with each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	@Override
	public String toString() {
		return "gps=" + openGps + " coor=" + coorType + " prod=" + prodName + " addr=" + addrType;
	}
}
