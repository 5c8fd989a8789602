package com.pelmenix.webrtcclient;

import android.support.v4.app.Fragment;

/**
 * 首页各标签页的基类，子类自己创建视图
 */
public class BaseFragment extends Fragment {
}
