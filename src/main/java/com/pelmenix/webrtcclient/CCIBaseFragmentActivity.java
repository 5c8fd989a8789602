package com.pelmenix.webrtcclient;

import android.support.v7.app.AppCompatActivity;

/**
 * 承载Fragment的页面基类
 */
public class CCIBaseFragmentActivity extends AppCompatActivity {
}
