/*
 * Turns a JSON array of demo-file records into Presentation objects, each holding its list of
 * PresentationFile pages. parseDemoFiles is the only public entry; it calls parseDemoFile for each
 * element, which passes the nested "demoFileItems" array to parseDemoFileItems and then to
 * parseDemoFileItem for each page. A field is copied only when AppUtils.hasValidValue accepts its
 * key, so a rejected key leaves that field at the object's default. JSONExceptions are caught and
 * printed at every level, so a failing field stops filling that one object and the partly filled
 * object is still returned.
 */
package com.pelmenix.whiteboard.util;

import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.model.PresentationFile;
import com.pelmenix.whiteboard.state.PresentationState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoFileJsonParser {
    /**
     * Getters run in order inside one try, so the first one that throws skips every field after
     * it, and the partial Presentation is returned.
     */
    private static Presentation parseDemoFile(JSONObject json) {

        Presentation demoFile = new Presentation();

        try {
            if (AppUtils.hasValidValue(json, "id")) {
                demoFile.setFileId(json.getString("id"));
            }
            if (AppUtils.hasValidValue(json, "createDatetime")) {
                demoFile.setCreateTime(json.getString("createDatetime"));
            }
            if (AppUtils.hasValidValue(json, "modifyDatetime")) {
                demoFile.setUpdateTime(json.getString("modifyDatetime"));
            }
            if (AppUtils.hasValidValue(json, "conferenceId")) {
                demoFile.setConferenceId(json.getString("conferenceId"));
            }
            if (AppUtils.hasValidValue(json, "agentdaFileId")) {
                // Read with getInt, so a value that cannot be read as a number throws and leaves
                // uploader, name, state, path and pages unset.
                demoFile.setAgentdaFileId(json.getInt("agentdaFileId"));
            }
            if (AppUtils.hasValidValue(json, "uploader")) {
                demoFile.setUploader(json.getString("uploader"));
            }
            if (AppUtils.hasValidValue(json, "fileName")) {
                demoFile.setFileName(json.getString("fileName"));
            }
            if (AppUtils.hasValidValue(json, "fileStatus")) {
                // The status text is matched ignoring case, for example "Converting" gives
                // TRANSFERRING and "ABLE" gives ENABLE; any other text, such as "deleted", falls
                // through to UNKNOWN.
                demoFile.setState(
                        "able".equalsIgnoreCase(json.getString("fileStatus"))
                                ? PresentationState.ENABLE :
                                "unable".equalsIgnoreCase(json.getString("fileStatus"))
                                        ? PresentationState.UNABLE :
                                        "converting".equalsIgnoreCase(json.getString("fileStatus"))
                                                ? PresentationState.TRANSFERRING :
                                                "showing".equalsIgnoreCase(json.getString("fileStatus"))
                                                        ? PresentationState.SHOWING
                                                        : PresentationState.UNKNOWN);
            }
            if (AppUtils.hasValidValue(json, "pidPath")) {
                demoFile.setPidPath(json.getString("pidPath"));
            }
            // Page errors are caught inside parseDemoFileItems, so a bad page entry shortens the
            // page list without aborting this record.
            if (AppUtils.hasValidValue(json, "demoFileItems")) {
                demoFile.setPages(parseDemoFileItems(json.getJSONArray("demoFileItems")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return demoFile;

    }

    /**
     * jsonArray must not be null because its length is read with no check; an empty array yields
     * an empty list.
     */
    public static ArrayList<Presentation> parseDemoFiles(JSONArray jsonArray) {

        ArrayList<Presentation> demoFiles = new ArrayList<>();

        try {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // If element i is not an object, getJSONObject throws and the loop ends, so
                    // the records before it are kept; a failure at index 2 of 5 returns 2 entries.
                    demoFiles.add(parseDemoFile(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return demoFiles;

    }

    /**
     * Builds one page entry the same way; page, width, height and demoFileId are read as ints, and
     * the page number is what WhiteboardJsonUtils matches when it picks a page to send.
     */
    private static PresentationFile parseDemoFileItem(JSONObject json) {

        PresentationFile demoFileItem = new PresentationFile();

        try {
            if (AppUtils.hasValidValue(json, "id")) {
                demoFileItem.setFileId(json.getString("id"));
            }
            if (AppUtils.hasValidValue(json, "createDatetime")) {
                demoFileItem.setCreateDatetime(json.getString("createDatetime"));
            }
            if (AppUtils.hasValidValue(json, "modifyDatetime")) {
                demoFileItem.setModifyDatetime(json.getString("modifyDatetime"));
            }
            if (AppUtils.hasValidValue(json, "itemName")) {
                demoFileItem.setItemName(json.getString("itemName"));
            }
            if (AppUtils.hasValidValue(json, "itemPath")) {
                demoFileItem.setItemPath(json.getString("itemPath"));
            }
            if (AppUtils.hasValidValue(json, "page")) {
                demoFileItem.setPage(json.getInt("page"));
            }
            if (AppUtils.hasValidValue(json, "width")) {
                demoFileItem.setWidth(json.getInt("width"));
            }
            if (AppUtils.hasValidValue(json, "height")) {
                demoFileItem.setHeight(json.getInt("height"));
            }
           if (AppUtils.hasValidValue(json, "demoFileId")) {
                demoFileItem.setDemoFileId(json.getInt("demoFileId"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return demoFileItem;

    }

    private static ArrayList<PresentationFile> parseDemoFileItems(JSONArray jsonArray) {

        ArrayList<PresentationFile> demoFileItems = new ArrayList<>();

        try {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // As with the records, a non-object element ends the loop and the pages parsed
                    // so far are returned.
                    demoFileItems.add(parseDemoFileItem(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return demoFileItems;
    }
}
