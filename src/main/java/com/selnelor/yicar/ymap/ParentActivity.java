package com.selnelor.yicar.ymap;

import android.app.Activity;

/**
 * 各页面的父类
 */
public class ParentActivity extends Activity {
}
