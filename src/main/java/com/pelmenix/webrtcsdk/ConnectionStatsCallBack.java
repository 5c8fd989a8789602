/*
 * Callback that reports either the collected call statistics or a failure reason.
 */
package com.pelmenix.webrtcsdk;

/**
 * @description 统计流信息回调
 */
public interface ConnectionStatsCallBack {
    void onSuccess(CallStat callStat);

    void onFailure(String reason);
}
