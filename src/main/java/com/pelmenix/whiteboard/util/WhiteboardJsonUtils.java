/*
 * Builds the JSON object that describes one whiteboard operation: an operation name, the current
 * user's id, a message type except for heartbeats, and either screen size or demo-file page
 * details. Both buildOperationJson overloads go through fillOperationJson, and the short one
 * passes no message type, an empty Presentation and page 1. getOperationTypeName and
 * getMessageTypeName map the enums to the strings that are put in the object. A JSONException is
 * printed and the partly built object is still logged and returned.
 */
package com.pelmenix.whiteboard.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.whiteboard.drawview.model.MessageType;
import com.pelmenix.whiteboard.drawview.model.WhiteboardSource;
import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.model.PresentationFile;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardJsonUtils {

    public static JSONObject buildOperationJson(Context context, WhiteboardSource operationType) {
        // With a null messageType, getMessageTypeName returns "", so a non-heartbeat operation
        // built here carries an empty messageType.
        return fillOperationJson(context, operationType, null, new Presentation(), 1);
    }

    public static JSONObject buildOperationJson(Context context, WhiteboardSource operationType, MessageType messageType, Presentation demoFile, int pagePosition) {
        return fillOperationJson(context, operationType, messageType, demoFile, pagePosition);
    }

    public static JSONObject fillOperationJson(Context context, WhiteboardSource operationType, MessageType messageType, Presentation demoFile, int pagePosition) {
        String type = getOperationTypeName(operationType);
        String message = getMessageTypeName(messageType);

        JSONObject json = new JSONObject();

        try {
            json.put("operationType", type);
            json.put("userId", MyApplication.getInstance().getUserInfo().getUserId());

            // Heartbeats carry only operationType and userId.
            if (!WhiteboardSource.hartBeat.equals(operationType)) {
                json.put("messageType", message);
            }
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);

            // A plain whiteboard reports the display's pixel size as page 1 of 1.
            if (WhiteboardSource.whiteBoard.equals(operationType)) {
                json.put("width", dm.widthPixels);
                json.put("height", dm.heightPixels);
                json.put("page", 1);
                json.put("totalPageNum", 1);
            }

            if (WhiteboardSource.demoFile.equals(operationType)) {
                Logger.t("DrawUtils").d("getDataJson Page" + pagePosition);
                json.put("fileId", demoFile.getFileId());
                json.put("fileName", demoFile.getFileName());
                // page details are only added when a page with the requested number exists
                for (PresentationFile pf : demoFile.getPages()) {
                    if (pf.getPage() == pagePosition) {
                        json.put("fileUrl", pf.getItemPath());
                        // Unlike the whiteboard case, page sizes are put as doubles.
                        json.put("width", (double) pf.getWidth());
                        json.put("height", (double) pf.getHeight());
                        json.put("page", pagePosition);
                        // The total is the page count, not the highest page number, so pages
                        // numbered 1 to 5 give 5.
                        json.put("totalPageNum", demoFile.getPages().size());
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("DrawUtils").d(json);
        return json;
    }

    /**
     * A null or unlisted message type gives "", because each check calls equals on the constant.
     */
    private static String getMessageTypeName(MessageType messageType) {

        String message = "";

        if (MessageType.onStartWhiteboard.equals(messageType)){
            message = "onStartWhiteboard";
        } else if (MessageType.onEndWhiteboard.equals(messageType)){
            message = "onEndWhiteboard";
        } else if (MessageType.onDraw.equals(messageType)){
            message = "onDraw";
        } else if (MessageType.go.equals(messageType)){
            message = "go";
        } else if (MessageType.prior.equals(messageType)){
            message = "prior";
        } else if (MessageType.next.equals(messageType)){
            message = "next";
        }
        return message;
    }

    /**
     * Anything other than whiteBoard or demoFile, null included, is reported as "hartBeat".
     */
    private static String getOperationTypeName(WhiteboardSource operationType) {

        if (WhiteboardSource.whiteBoard.equals(operationType)){
            return "whiteBoard";
        } else if (WhiteboardSource.demoFile.equals(operationType)){
            return "demoFile";
        } else {
            return "hartBeat";
        }
    }
}
