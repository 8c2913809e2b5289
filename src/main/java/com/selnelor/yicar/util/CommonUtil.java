/*
 * Holds one shared Gson instance and the reflected type for parsing JSON into a list of
 * string-keyed maps.
 */
package com.selnelor.yicar.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CommonUtil {
	
	public static final Gson gson = new Gson();
	
	/**
	 * The anonymous TypeToken subclass keeps the generic arguments that erasure would drop.
	 */
	public static final Type TypeListMap = new TypeToken<List<Map<String, Object>>>() {}.getType();
	
}
