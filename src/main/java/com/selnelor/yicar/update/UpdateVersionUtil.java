/*
 * Fetches version JSON from the update server and compares version names. getRemoteVersion never
 * returns null: any failure leaves its version null, which callers treat as a failed check.
 * isUpdateStrUtil treats any difference in names as an update.
 */
package com.selnelor.yicar.update;

import org.json.JSONObject;

/**
 * 更新工具类
 */
public class UpdateVersionUtil {

	/**
	 * 判断远程版本与本地版本是否不同，不同则需要更新
	 */
	public static boolean isUpdateStrUtil(String remoteVersion,
			String localVersion) {
		// 设置返回结果
		boolean flag = false;
		// The comparison is on text, so "1.10" and "1.9" simply count as different.
		try {
			// 首先判断是否相等
			if (remoteVersion.equals(localVersion)) {
				// 版本相同，无需升级
				flag = false;
			} else {
				// 版本不同，需要升级
				flag = true;
			}
		} catch (Exception e) {
			// 版本为空时视为无需更新
		}
		return flag;
	}



	/**
	 * 从服务器上获得版本信息
	 */
	public static VersionInfo getRemoteVersion(String url) {
		HttpDownloader downloader = new HttpDownloader();
		String contentStr = null;

		VersionInfo vif = new VersionInfo();
		try {
			contentStr = downloader.download(url);
			if (contentStr.equals("404") || contentStr.equals("")) {
				vif.setVersion(null);
			} else {
				JSONObject json = new JSONObject(contentStr);
				// Fields are set in order, so if a later key such as forcedUpdate is missing, the
				// earlier fields stay set while the catch clears the version.
				vif.setDownload_url(json.getString("download_url"));
				vif.setMark(json.getString("mark"));
				vif.setVersion(json.getString("version"));
				vif.setSizestr(json.getString("sizestr"));
				// 是否强制更新
				vif.setForcedUpdate(json.getBoolean("forcedUpdate"));
			}
		} catch (Exception e) {
			vif.setVersion(null);
		}
		return vif;
	}

}
