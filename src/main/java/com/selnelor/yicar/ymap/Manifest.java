/*
 * Permission name strings kept as constants: one for Baidu's location service, one for push
 * messages.
 */
package com.selnelor.yicar.ymap;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.selnelor.yicar.ymap.permission.JPUSH_MESSAGE";
    }
}
