package com.zennerio.newbingdiankong.activity;

import android.app.Activity;

/**
 * 应用中大部分页面的父类。
 */
public class BaseActivity extends Activity {
}
