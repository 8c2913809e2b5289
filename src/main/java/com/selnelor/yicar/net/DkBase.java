/*
 * A mutable holder for a server response: result, bid, uuid and imei, server time and time
 * difference, latest version and its feature text, screen width and height, and an Alipay flag.
 * Every value except the long server time is kept as a string, so the screen sizes and the payment
 * flag are text that callers must parse. The accessors store and return values unchanged without
 * checks. toString lists every field for logging.
 */
package com.selnelor.yicar.net;

public class DkBase {
	private String result;
	private String bid;
	/**
	 * Capitalised unlike the other fields, but its accessors are getServerTime and setServerTime.
	 * Any code that maps fields by name sees the capitalised form.
	 */
	private long ServerTime;
	private String diff_time;
	private String uuid;
	private String version;//最新的版本号
	private String new_function;//最新版本的信息
	private String sceenWidthString;//手机屏幕宽
	private String sceenHightString;//手机屏幕高
	private String alipay_check;//是否使用支付宝支付
	
	private String imei;//客户端电话id

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSceenWidthString() {
		return sceenWidthString;
	}

	public void setSceenWidthString(String sceenWidthString) {
		this.sceenWidthString = sceenWidthString;
	}

	public String getSceenHightString() {
		return sceenHightString;
	}

	public void setSceenHightString(String sceenHightString) {
		this.sceenHightString = sceenHightString;
	}

	public String getDiff_time() {
		return diff_time;
	}

	public void setDiff_time(String diff_time) {
		this.diff_time = diff_time;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public long getServerTime() {
		return ServerTime;
	}

	public void setServerTime(long serverTime) {
		ServerTime = serverTime;
	}

	public String getNew_function() {
		return new_function;
	}

	public void setNew_function(String new_function) {
		this.new_function = new_function;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAlipay_check() {
		return alipay_check;
	}

	public void setAlipay_check(String alipay_check) {
		this.alipay_check = alipay_check;
	}

	/**
	 * String concatenation prints unset strings as "null" and an unset ServerTime as 0, so the
	 * output always shows all eleven fields.
	 */
	@Override
	public String toString() {
		return "DkBase [result=" + result + ", bid=" + bid + ", ServerTime="
				+ ServerTime + ", diff_time=" + diff_time + ", uuid=" + uuid
				+ ", version=" + version + ", new_function=" + new_function
				+ ", sceenWidthString=" + sceenWidthString
				+ ", sceenHightString=" + sceenHightString
				+ ", alipay_check=" + alipay_check + ", imei=" + imei + "]";
	}
}
