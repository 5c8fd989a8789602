/*
 * Maps a user JSON object onto a DisplayPreference, reusing its fields for account data. Numeric
 * keys such as id, type and tenantId go into version, columns and rows. Text keys such as name,
 * account and tenantName go into name, title and path. A key is copied only when
 * AppUtils.hasValidValue accepts it, so absent keys leave the matching field at its default.
 */
package com.pelmenix.webrtcclient.conference.helper;

import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.model.DisplayPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {

    public static DisplayPreference parseUserInfo(JSONObject object) {
        DisplayPreference userInfoEntity = new DisplayPreference();
        // A null object yields a DisplayPreference left at its defaults, never null.
        if (object != null) {
            try {
                if (AppUtils.hasValidValue(object, "id")) {
                    // The int goes to a string and back through parseInt, giving the same value;
                    // e.g. 42 becomes "42", then 42. A value getInt cannot read as a number throws
                    // JSONException.
                    String userId = object.getInt("id") + "";
                    userInfoEntity.setVersion(Integer.parseInt(userId));
                }
                if (AppUtils.hasValidValue(object, "name")) {
                    String userName = object.getString("name");
                    userInfoEntity.setName(userName);
                }
                if (AppUtils.hasValidValue(object, "account")) {
                    String loginName = object.getString("account");
                    userInfoEntity.setTitle(loginName); // 用户账号
                }
                if (AppUtils.hasValidValue(object, "type")) {
                    String role = object.getInt("type") + "";
                    userInfoEntity.setColumns(Integer.parseInt(role));
                }
                if (AppUtils.hasValidValue(object, "typeName")) {
                    String onlineStatus = object.getString("typeName");
                    userInfoEntity.setNote(onlineStatus);
                }
                if (AppUtils.hasValidValue(object, "tenantId")) {
                    String tenantId = object.getInt("tenantId") + "";
                    userInfoEntity.setRows(Integer.parseInt(tenantId));
                }
                if (AppUtils.hasValidValue(object, "tenantName")) {
                    String tenantName = object.getString("tenantName");
                    userInfoEntity.setPath(tenantName);
                }
                if (AppUtils.hasValidValue(object, "userId")) {
                    // userId is stored straight as an int, while userNo below is read as a string.
                    int userNo = object.getInt("userId");
                    userInfoEntity.setFontSize(userNo);
                }
                if (AppUtils.hasValidValue(object, "userNo")) {
                    String loginEm = object.getString("userNo");
                    userInfoEntity.setFontFamily(loginEm);
                }
                if (AppUtils.hasValidValue(object, "platType")) {
                    String emailType = object.getString("platType");
                    userInfoEntity.setLanguage(emailType);
                }

                if (AppUtils.hasValidValue(object, "success")) {
                    userInfoEntity.setEnabled(object.getBoolean("success"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfoEntity;
    }

}
