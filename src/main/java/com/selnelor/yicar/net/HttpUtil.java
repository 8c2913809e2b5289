/*
 * Sends a POST with no body to a full URL and returns the response body decoded as UTF-8.
 */
package com.selnelor.yicar.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类
 */
public class HttpUtil {

	/**
	 * POST请求，返回结果文本；出错时返回"网络异常"
	 */
	public static String queryStringForPost(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Any failure, including the 5 s connect and 10 s read timeouts, gives this fixed
			// text, so callers must compare against it rather than catch an exception.
			return "网络异常";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
