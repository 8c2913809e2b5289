package com.selnelor.yicar.store;

/**
 * Keys for the kvs table.
 */
public enum KvEnum {
    //版本号
    VERSION,
    //是否显示轮播条
    SHOW_SLIDE,
    //提示热点信息
    TIP_HOT_MSG,
    //通知ID
    NOTIFY_ID,
    //地图停车范围半径
    FANWEI_SPAN,
    //第一次使用时间搓
    FIRST_USE_TIME,

    /**
     * Spelling kept as is, since the name is the stored key.
     */
    LAST_UPTDAE,
    UUID

}
