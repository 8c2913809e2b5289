/*
 * Receives WeChat client callbacks. The inherited onCreate runs, then the activity finishes at
 * once without showing anything.
 */
package com.selnelor.yicar.ymap;

import android.os.Bundle;

import com.baidu.sharesdk.weixin.WXEventHandlerActivity;

/**
 * 微信客户端回调activity
 */

public class WXEntryActivity extends WXEventHandlerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.finish();
    }
}
