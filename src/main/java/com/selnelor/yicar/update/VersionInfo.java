/*
 * Holds one version record from the server: getRemoteVersion fills it, and the update dialogs and
 * the download thread read it. forcedUpdate starts false and the strings start null; a null
 * version marks a failed check.
 */
package com.selnelor.yicar.update;

/**
 * 版本信息，包含5个参数：
 * 	1、下载地址
 *  2、本次更新要点
 *  3、版本号
 *  4、apk文件大小，string字符串
 *  5、是否是强制更新
 */
public class VersionInfo {
	
	//判断是否需要强制更新
	private boolean forcedUpdate;
	
	public void setForcedUpdate(boolean forcedUpdate){
		this.forcedUpdate = forcedUpdate;
	}
	
	public boolean getForcedUpdate(){
		return forcedUpdate;
	}
	
	//版本名
	private String version;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	//下载地址
	private String download_url;
	public String getDownload_url() {
		return download_url;
	}
	//apk文件大小
	private String sizestr;
	public String getSizestr() {
		return sizestr;
	}
	public void setSizestr(String sizestr) {
		this.sizestr = sizestr;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	//更新要点
	private String mark;
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
}
