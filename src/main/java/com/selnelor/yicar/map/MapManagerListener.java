/*
 * Receives the Baidu map SDK's network and permission callbacks. A network code of 2 shows a tip,
 * and a permission code of 300 shows a tip and also clears application.m_bKeyRight. Other codes
 * are ignored.
 */
package com.selnelor.yicar.map;

import com.baidu.mapapi.MKGeneralListener;
import com.selnelor.yicar.util.TipUtil;
import com.selnelor.yicar.util.YiCarApplication;

/**
 * 网络状态与授权监听
 *
 */
public class MapManagerListener implements MKGeneralListener {

    private YiCarApplication application;

    public MapManagerListener(YiCarApplication application) {
        this.application = application;
    }

    @Override
    public void onGetNetworkState(int iError) {

        // 网络连接出错
        if (iError == 2) {
            TipUtil.tipMsg(application, "您的网络出错啦！");
        }

    }

    @Override
    public void onGetPermissionState(int iError) {
        // 授权Key错误
        if (iError == 300) {
            TipUtil.tipMsg(application, "请在 DemoApplication.java文件输入正确的授权Key！");
            application.m_bKeyRight = false;
        }

    }

}
