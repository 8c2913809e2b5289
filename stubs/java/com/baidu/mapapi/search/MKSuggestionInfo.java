/* Stand-in for the Baidu map SDK v2 MKSuggestionInfo: one suggested place name and its city. */
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
	public String city;
}
