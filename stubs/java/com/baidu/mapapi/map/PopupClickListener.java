/* Stand-in for the Baidu map SDK v2 PopupClickListener: a tap on a shown popup. */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
