/*
 * Holds the current city, falling back to YiCarApplication.DEFAULT_CITY when it is unset or empty.
 */
package com.selnelor.yicar.map;

import com.selnelor.yicar.util.YiCarApplication;

public class MapReturn {
	private String city; //当前城市
	public String getCity() {
		if(this.city==null||this.city.equals("")){
			this.city = YiCarApplication.DEFAULT_CITY;
		}
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	
}
