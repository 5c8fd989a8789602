package com.pelmenix.webrtcclient.p2pcall;

import com.pelmenix.webrtcclient.CCIBaseFragmentActivity;

/**
 * 首页各页面的基类；点对点呼入时，无论哪个页面在前台，都由CallManager打开通话页面
 */
public class P2pCallBaseActivity extends CCIBaseFragmentActivity {
}
