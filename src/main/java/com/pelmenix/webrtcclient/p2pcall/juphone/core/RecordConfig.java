/*
 * Builds the recording settings as a JSON string: a fixed protocol entry plus the given flag,
 * bucket, both keys and file name, each under its own key.
 */
package com.pelmenix.webrtcclient.p2pcall.juphone.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛云录制参数
 */
public class RecordConfig {

    /**
     * 加入通话时的录制参数（JSON），键名同设置里的七牛项
     */
    public static String buildRecordConfig(boolean enable, String bucketName, String secretKey, String accessKey, String fileName) {
        JSONObject config = new JSONObject();
        try {
            config.put("Protocol", "qiniu");
            config.put("Record", enable);
            config.put("BucketName", bucketName);
            config.put("SecretKey", secretKey);
            config.put("AccessKey", accessKey);
            // In org.json, putting a null value removes the key, so a null argument leaves its key
            // out of the result.
            config.put("FileName", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config.toString();
    }
}
