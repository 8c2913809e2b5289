/* Stand-in for the Baidu social share SDK ShareListener: results of sign-in and sharing. */
package com.baidu.sharesdk;

import android.os.Bundle;

public interface ShareListener {
	void onAuthComplete(Bundle values);

	/** msg tells what was shared. */
	void onApiComplete(String msg);

	void onError(BaiduShareException e);
}
