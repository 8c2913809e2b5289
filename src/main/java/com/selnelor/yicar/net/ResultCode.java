/*
 * Holds the server's JSON reply, a success flag and a list of result rows as maps, filled by Gson
 * and read through getters.
 */
package com.selnelor.yicar.net;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 服务器返回的JSON结果，由Gson解析
 */
public class ResultCode implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean success;
	private List<Map<String, Object>> results;

	public boolean isSuccess() {
		return success;
	}

	public List<Map<String, Object>> getResults() {
		return results;
	}
}
