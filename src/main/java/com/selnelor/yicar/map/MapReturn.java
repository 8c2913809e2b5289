package com.selnelor.yicar.map;

public class MapReturn {
	private String city; //当前城市
	public String getCity() {
		if(this.city==null||this.city.equals("")){
			this.city = "杭州";
		}
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	
}
