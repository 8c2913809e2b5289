/*
 * A mutable holder for the fields of a server reply, each reached through a plain getter and
 * setter with no checks or conversion. Most values are strings, including diff_time; only
 * serverTime is a long. Unset strings stay null and an unset serverTime stays 0.
 */
package com.selnelor.yicar.net;

public class BackSign {
	private String diff_time;
	private String uuid;//用户身份识别码
	private String contant;
	private String sign;//此次接口验证是否为签名
	private String bid;//此次接口验证是否为绑定手机是否成功标识码
	private long serverTime;//服务器时间

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}



	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getContant() {
		return contant;
	}

	public void setContant(String contant) {
		this.contant = contant;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * Declared after the other accessors but handled the same way as the other fields.
	 */
	private String imei;//imei

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getDiff_time() {
		return diff_time;
	}

	public void setDiff_time(String diff_time) {
		this.diff_time = diff_time;
	}
	
}
