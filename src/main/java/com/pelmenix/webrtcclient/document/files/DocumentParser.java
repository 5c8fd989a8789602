/*
 * Turns server JSON arrays into DocumentInfo lists, and builds the query object and TransferTask
 * around them. Each public parse method first stores its view object in a static field and clears
 * the other fields it owns, then calls fillDocument once per array element. fillDocument reads the
 * adapter and selector fields to mark each document as flagged, so the view set by the most recent
 * parse call decides flagging. resolveFileType maps the file name's extension to a FileType during
 * filling.
 */
package com.pelmenix.webrtcclient.document.files;

import android.os.Environment;

import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.view.DocumentDisplay;
import com.pelmenix.webrtcclient.document.view.DocumentSelector;
import com.pelmenix.webrtcclient.document.view.DocumentView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentParser {

    /**
     * These fields are shared by every caller. Each is set at the start of a parse call and read
     * in fillDocument, and it stays until a later parse call replaces or clears it. Only
     * documentViewAdapter and documentSelector affect parsing; documentDisplay is stored but never
     * read in this class.
     */
    private static DocumentView documentViewAdapter;
    private static DocumentSelector documentSelector;
    private static DocumentDisplay documentDisplay;


    /**
     * Copies into a new TransferTask the conference id and name, file name, download URL, size,
     * duration, the downloadable and watchable flags, and the id. The int id becomes a string, so
     * 42 gives "42" and an unset id gives "-1".
     */
    public static TransferTask toTransferInfo(DocumentInfo documentInfo){
        TransferTask transferTaskInfo = new TransferTask();

        transferTaskInfo.setConferenceId(documentInfo.getConference().getId());

        transferTaskInfo.setConferenceName(documentInfo.getConference().getName());

        transferTaskInfo.setFileName(documentInfo.getFileName());

        transferTaskInfo.setDownloadUrl(documentInfo.getDownloadUrl());

        transferTaskInfo.setSize(documentInfo.getSize());

        transferTaskInfo.setDuration(documentInfo.getDuration());

        transferTaskInfo.setId(String.valueOf(documentInfo.getDocumentId()));

        transferTaskInfo.setDownloadable(documentInfo.isDownloadable());

        transferTaskInfo.setWatchable(documentInfo.isWatchable());

        return transferTaskInfo;
    }

    /**
     * Takes the text from the last dot to the end, so "report.v2.docx" gives ".docx" and dtWord. A
     * name with no dot makes substring(-1) throw, and a null name throws on lastIndexOf. Both are
     * caught and leave type empty, which falls through to dtOther.
     */
    private static DocumentInfo.FileType resolveFileType(String fileName){
        String type="";
        try {
            type=fileName.substring(fileName.lastIndexOf("."),
                    fileName.length());
        }catch (Exception e){
        }

        // Side effect on every call: makes sure the /cci/ folder exists on external storage, the
        // same folder openOrDownload checks for local copies.
        File file = new File(Environment.getExternalStorageDirectory()
                + "/cci/");

        if(!file.exists()){
            file.mkdirs();
        }

        // A switch on a String matches with equals, so only these exact lowercase extensions are
        // recognised; ".JPG" gives dtOther.
        switch (type) {
            case ".jpg":
            case ".jpeg":
            case ".png":
            case ".gif":
                return DocumentInfo.FileType.dtJpg;
            case ".mp4":
            case ".mov":
            case ".avi":
                return DocumentInfo.FileType.dtMp4;
            case ".doc":
            case ".docx":
                return DocumentInfo.FileType.dtWord;
            case ".xls":
            case ".xlsx":
                return DocumentInfo.FileType.dtExcel;
            case ".ppt":
            case ".pps":
            case ".pptx":
                return DocumentInfo.FileType.dtPpt;
            case ".txt":
                return DocumentInfo.FileType.dtTxt;
            case ".pdf":
                return DocumentInfo.FileType.dtPdf;
            case ".rar":
            case ".rar5":
            case ".zip":
                return DocumentInfo.FileType.dtZip;
            default:
                return DocumentInfo.FileType.dtOther;
        }


    }


    /**
     * 当前JSONArray中的数据不为空的情况下，一条一条的解析JSONObject数据，押入到ArrayList中
     * @return array of DocumentInfo
     */
    public static ArrayList<DocumentInfo> parseDocumentsWithAdapter(DocumentView documentView, JSONArray arrays){
        // Selects the adapter for flagging and drops any selector, so fillDocument asks
        // documentView.isSelected about each item. Passing null, as parseDocuments does, leaves
        // every flagged value false.
        documentViewAdapter = documentView;
        documentSelector = null;
        ArrayList<DocumentInfo> documentInfos = new ArrayList<DocumentInfo>();
        // A JSONException from arrays.get stops the loop and returns the documents parsed so far.
        // Errors inside one element are caught in fillDocument, so that element is still added
        // with whatever fields were filled.
        try{
            for (int i=0; i<arrays.length(); i++){
                JSONObject jsonObject = (JSONObject)arrays.get(i);
                DocumentInfo documentInfo = new DocumentInfo();
                fillDocument(jsonObject, documentInfo);
                documentInfo.setFromAdapter(true);
                documentInfos.add(documentInfo);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return documentInfos;
    }

    /**
     * Selector counterpart of parseDocumentsWithAdapter. It clears the adapter, so flagged comes
     * from documentSelector.isSelected, or stays false when the selector is null.
     */
    public static ArrayList<DocumentInfo> parseDocumentsWithSelector(DocumentSelector documentSelector, JSONArray arrays){
        DocumentParser.documentSelector = documentSelector;
        documentViewAdapter = null;
        ArrayList<DocumentInfo> documentInfos = new ArrayList<DocumentInfo>();
        try{
            for (int i=0; i<arrays.length(); i++){
                JSONObject jsonObject = (JSONObject)arrays.get(i);
                DocumentInfo documentInfo = new DocumentInfo();
                fillDocument(jsonObject, documentInfo);
                documentInfo.setFromSelector(true);
                documentInfos.add(documentInfo);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return documentInfos;
    }
    /**
     * Clears both the adapter and the selector, so documents parsed here always keep flagged
     * false; the display object is only stored.
     */
    public static ArrayList<DocumentInfo> parseDocumentsWithDisplay(DocumentDisplay documentDisplay, JSONArray arrays){
        DocumentParser.documentDisplay = documentDisplay;
        documentViewAdapter = null;
        documentSelector = null;
        ArrayList<DocumentInfo> documentInfos = new ArrayList<DocumentInfo>();
        try{
            for (int i=0; i<arrays.length(); i++){
                JSONObject jsonObject = (JSONObject)arrays.get(i);
                DocumentInfo documentInfo = new DocumentInfo();
                // Here the from* flag is set before filling, while the other two methods set
                // theirs after; fillDocument never reads these flags, so the result is the same.
                documentInfo.setFromDisplay(true);
                fillDocument(jsonObject, documentInfo);
                documentInfos.add(documentInfo);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return documentInfos;
    }

    /**
     * Shorthand that parses with no adapter; it also clears any selector left over from an earlier
     * call.
     */
    public static ArrayList<DocumentInfo> parseDocuments(JSONArray arrays){
        return parseDocumentsWithAdapter(null, arrays);
    }

    /**
     * Builds the paging query from the search key, three file-kind switches, page and rows. A
     * JSONException is only printed, and the object is returned with whatever was put before the
     * failure.
     */
    public static JSONObject buildQuery(String key, boolean hasResolutionFile, boolean hasRecordFile,
                                        boolean hasShareFile, int page, int rows){
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("hasResolutionFile", hasResolutionFile);
            json.put("hasRecordFile", hasRecordFile);
            json.put("hasShareFile", hasShareFile);
            json.put("page", page);
            json.put("rows", rows);

        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * //根据不同的JSON的key将各个属性填充到DocumentInfo对象的对应成员字段中
     */
    private static void fillDocument(JSONObject jsonObject, DocumentInfo documentInfo){
        // Each scalar field is set only when AppUtils.hasValidValue accepts its key; otherwise the
        // DocumentInfo default stays. A JSONException, such as a value that cannot be read as the
        // requested type, ends filling at that point and leaves all later fields at their
        // defaults.
        try {
            if (AppUtils.hasValidValue(jsonObject, "id"))
                documentInfo.setId(jsonObject.getInt("id"));
            if (AppUtils.hasValidValue(jsonObject, "createDatetime"))
                documentInfo.setCreateTime(jsonObject.getLong("createDatetime"));
            if (AppUtils.hasValidValue(jsonObject, "pidPath"))
                documentInfo.setPidPath(jsonObject.getString("pidPath"));
            if (AppUtils.hasValidValue(jsonObject, "fileName"))
                documentInfo.setFileName(jsonObject.getString("fileName"));

            // Runs right after the name step, so when fileName is absent the default empty name
            // resolves to dtOther.
            documentInfo.setFileType(resolveFileType(documentInfo.getFileName()));

            if (AppUtils.hasValidValue(jsonObject, "confFileType"))
                documentInfo.setConfFileType(jsonObject.getString("confFileType"));
            if (AppUtils.hasValidValue(jsonObject, "size"))
                documentInfo.setSize(jsonObject.getInt("size"));
            if (AppUtils.hasValidValue(jsonObject, "read"))
                documentInfo.setRead(jsonObject.getBoolean("read"));
            if (AppUtils.hasValidValue(jsonObject, "duration"))
                documentInfo.setDuration(jsonObject.getInt("duration"));
            if (AppUtils.hasValidValue(jsonObject, "url"))
                documentInfo.setUrl(jsonObject.getString("url"));

            if (AppUtils.hasValidValue(jsonObject, "delFlag"))
                documentInfo.setDelFlag(jsonObject.getBoolean("delFlag"));
            if (AppUtils.hasValidValue(jsonObject, "sid"))
                documentInfo.setSid(jsonObject.getString("sid"));
            if (AppUtils.hasValidValue(jsonObject, "downloadUrl"))
                documentInfo.setDownloadUrl(jsonObject.getString("downloadUrl"));

            if (AppUtils.hasValidValue(jsonObject, "watchable"))
                documentInfo.setWatchable(jsonObject.getBoolean("watchable"));
            if (AppUtils.hasValidValue(jsonObject, "downloadable"))
                documentInfo.setDownloadable(jsonObject.getBoolean("downloadable"));
            if (AppUtils.hasValidValue(jsonObject, "shareable"))
                documentInfo.setShareable(jsonObject.getBoolean("shareable"));
            if (AppUtils.hasValidValue(jsonObject, "deleteable"))
                documentInfo.setDeleteable(jsonObject.getBoolean("deleteable"));
            if (AppUtils.hasValidValue(jsonObject, "editable"))
                documentInfo.setEditable(jsonObject.getBoolean("editable"));
            // The JSON key is spelled setable, while the field is named settable.
            if (AppUtils.hasValidValue(jsonObject, "setable"))
                documentInfo.setSettable(jsonObject.getBoolean("setable"));
            if (AppUtils.hasValidValue(jsonObject, "transfer"))
                documentInfo.setTransfer(jsonObject.getBoolean("transfer"));
            if (AppUtils.hasValidValue(jsonObject, "hasDelete"))
                documentInfo.setHasDelete(jsonObject.getBoolean("hasDelete"));

            // isSelected sees the document after its id, name, type and permission flags are
            // filled, but before the users and conference below. At most one of these two views is
            // non-null here, because each parse method clears the other one.
            if (documentViewAdapter != null)
                documentInfo.setFlagged(documentViewAdapter.isSelected(documentInfo));

            if (documentSelector != null)
                documentInfo.setFlagged(documentSelector.isSelected(documentInfo));

            // The same mapping serves uploaderUser, shareUser and toUser. id goes to firstName,
            // name to department and positionName to url. email, headImageUrl and phone go into
            // the profile's group as type, head image URL and name. usersToJson reads firstName
            // and department back as id and name.
            if (AppUtils.hasValidValue(jsonObject, "uploaderUser"))
            {
                ContactProfile contactProfile = new ContactProfile();
                JSONObject contactObject = new JSONObject();
                // getJSONObject throws if the value is not an object, which ends filling for this
                // document.
                contactObject = jsonObject.getJSONObject("uploaderUser");

                if (AppUtils.hasValidValue(contactObject, "id"))
                    contactProfile.setFirstName(contactObject.getString("id"));

                if (AppUtils.hasValidValue(contactObject, "name"))
                    contactProfile.setDepartment(contactObject.getString("name"));

                if (AppUtils.hasValidValue(contactObject, "email"))
                    contactProfile.getGroup().setType(contactObject.getString("email"));

                if (AppUtils.hasValidValue(contactObject, "positionName"))
                    contactProfile.setUrl(contactObject.getString("positionName"));

                if (AppUtils.hasValidValue(contactObject, "headImageUrl"))
                    contactProfile.getGroup().setHeadImageUrl(contactObject.getString("headImageUrl"));

                if (AppUtils.hasValidValue(contactObject, "phone"))
                    contactProfile.getGroup().setName(contactObject.getString("phone"));

                documentInfo.setUploader(contactProfile);
            }

            if (AppUtils.hasValidValue(jsonObject, "shareUser"))
            {
                ContactProfile contactProfile = new ContactProfile();
                JSONObject contactObject = new JSONObject();
                contactObject = jsonObject.getJSONObject("shareUser");

                if (AppUtils.hasValidValue(contactObject, "id"))
                    contactProfile.setFirstName(contactObject.getString("id"));

                if (AppUtils.hasValidValue(contactObject, "name"))
                    contactProfile.setDepartment(contactObject.getString("name"));

                if (AppUtils.hasValidValue(contactObject, "email"))
                    contactProfile.getGroup().setType(contactObject.getString("email"));

                if (AppUtils.hasValidValue(contactObject, "positionName"))
                    contactProfile.setUrl(contactObject.getString("positionName"));

                if (AppUtils.hasValidValue(contactObject, "headImageUrl"))
                    contactProfile.getGroup().setHeadImageUrl(contactObject.getString("headImageUrl"));

                if (AppUtils.hasValidValue(contactObject, "phone"))
                    contactProfile.getGroup().setName(contactObject.getString("phone"));

                documentInfo.setShareUser(contactProfile);
            }

            if (AppUtils.hasValidValue(jsonObject, "toUser"))
            {
                ContactProfile contactProfile = new ContactProfile();
                JSONObject contactObject = new JSONObject();
                contactObject = jsonObject.getJSONObject("toUser");

                if (AppUtils.hasValidValue(contactObject, "id"))
                    contactProfile.setFirstName(contactObject.getString("id"));

                if (AppUtils.hasValidValue(contactObject, "name"))
                    contactProfile.setDepartment(contactObject.getString("name"));

                if (AppUtils.hasValidValue(contactObject, "email"))
                    contactProfile.getGroup().setType(contactObject.getString("email"));

                if (AppUtils.hasValidValue(contactObject, "positionName"))
                    contactProfile.setUrl(contactObject.getString("positionName"));

                if (AppUtils.hasValidValue(contactObject, "headImageUrl"))
                    contactProfile.getGroup().setHeadImageUrl(contactObject.getString("headImageUrl"));

                if (AppUtils.hasValidValue(contactObject, "phone"))
                    contactProfile.getGroup().setName(contactObject.getString("phone"));

                documentInfo.setToUser(contactProfile);
            }

            // Only the conference id and name are kept, both read as strings. A document without
            // this key keeps the empty Conference from DocumentInfo.
            if (AppUtils.hasValidValue(jsonObject, "conference"))
            {
                Conference conference = new Conference();
                JSONObject conferenceObject = new JSONObject();
                conferenceObject = jsonObject.getJSONObject("conference");

                if (AppUtils.hasValidValue(conferenceObject, "id"))
                    conference.setId(conferenceObject.getString("id"));

                if (AppUtils.hasValidValue(conferenceObject, "name"))
                    conference.setName(conferenceObject.getString("name"));

                documentInfo.setConference(conference);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Parses with no selector, which also clears any adapter, so flagged stays false for every
     * document.
     */
    public static ArrayList<DocumentInfo> parseDocumentsWithoutSelector(JSONArray arrays){
        return parseDocumentsWithSelector(null, arrays);
    }

    /**
     * Same as parseDocumentsWithDisplay with no display object; flagged stays false for every
     * document.
     */
    public static ArrayList<DocumentInfo> parseDocumentsWithoutDisplay(JSONArray arrays){
        return parseDocumentsWithDisplay(null, arrays);
    }
}
