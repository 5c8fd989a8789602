package com.pelmenix.webrtcclient.contact.addressbook;

import com.a.a.e_2;
import com.android.a.a.l;
import com.android.a.a.o;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.api.ApiCallbacks;
import com.pelmenix.webrtcclient.contact.model.ContactDetail;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookApi {

    public static void cancelAllRequests() {
        MyApplication.getInstance().getRequestQueue().a("apiGetRecentContacts");
        MyApplication.getInstance().getRequestQueue().a("apiGetCompanyContactsByIndex");
        MyApplication.getInstance().getRequestQueue().a("apiGetCollectionContacts");
        MyApplication.getInstance().getRequestQueue().a("apiGetPersonalContacts");
        MyApplication.getInstance().getRequestQueue().a("apiGetTerminalContacts");
        MyApplication.getInstance().getRequestQueue().a("apiAddCollection");
        MyApplication.getInstance().getRequestQueue().a("apiDeleteCollection");
        MyApplication.getInstance().getRequestQueue().a("apiGetCompanyContactDetail");
        MyApplication.getInstance().getRequestQueue().a("apiGetPersonalContactDetail");
        MyApplication.getInstance().getRequestQueue().a("apiEditPersonalContact");
        MyApplication.getInstance().getRequestQueue().a("apiAddPersonalContact");
        MyApplication.getInstance().getRequestQueue().a("apiGetGroupById");
        MyApplication.getInstance().getRequestQueue().a("apiModifyGroup");
        MyApplication.getInstance().getRequestQueue().a("apiDeleteGroup");
        MyApplication.getInstance().getRequestQueue().a("apiSearchGroupContact");
        MyApplication.getInstance().getRequestQueue().a("apiAddGroup");
        MyApplication.getInstance().getRequestQueue().a("apiGetCompanyContactByTree");
        MyApplication.getInstance().getRequestQueue().a("apiDeletePersonalContact");
        MyApplication.getInstance().getRequestQueue().a("apiGetGroupRequest");
    }

    public static void getPersonalContacts(final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal), token);

        e_2.a("apiGetPersonalContacts url").b(url);

        ProgressHelper.show();
        
        o request = new o(0, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetPersonalContacts");
    }

    public static void addCollection(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_docollection), token);
        JSONObject param = new JSONObject();
        try {
            param.put("sourceIds", new JSONArray().put(contact.getFirstName()));
            param.put("contactType", contact.getContactType());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        e_2.a("apiAddCollection url").b(url);

        ProgressHelper.show();

        l request = new l(1, url, param, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiAddCollection");
    }

    public static void searchContact(String keywords, int page, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_search), keywords, page, token);

        e_2.a("apiSearchContact url").b(url);

        ProgressHelper.show();
        
        o request = new o(0, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiSearchContact");
    }

    public static void getCompanyContactsByIndex(String index, int page, String order, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String params = "page=" + page + "&rows=50&order=" + order + "&index=" + index;
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_page), params, token);

        e_2.a("apiGetCompanyContactsByIndex url").b(url);
        ProgressHelper.show();
        
        o request = new o(0, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetCompanyContactsByIndex");
    }

    public static void getRecentContacts(String count, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_recent), count, token);

        e_2.a("apiGetRecentContacts url").b(url);

        ProgressHelper.show();
        
        o request = new o(0, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetRecentContacts");
    }

    public static void searchGroupContact(String groupId, String keywords, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group_search), keywords, groupId, token);

        ProgressHelper.show();
        e_2.a("apiSearchGroupContact").b(url);
        
        o request = new o(0, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> i() {
                return ApiCallbacks.headers(token);
            }
        };
        
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiSearchGroupContact");
    }

    public static void modifyGroup(final String groupName, String groupId, JSONArray memberIds, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group), groupId, token);

        ProgressHelper.show();
        e_2.a("apiModifyGroup").b(url);
        
        JSONObject param = new JSONObject();
        try {
            param.put("name", groupName);
            param.put("description", "");
            param.put("remark", "");
            param.put("members", memberIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        e_2.a("apiModifyGroup").a(param);
        
        l request = new l(2, url, param, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> i() {
                return ApiCallbacks.headers(token);
            }
        };
        
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiModifyGroup");
    }

    public static void addGroup(final String groupName, JSONArray memberIds, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group_new), token);

        ProgressHelper.show();
        e_2.a("apiAddGroup").b(url);
        
        JSONObject param = new JSONObject();
        try {
            param.put("name", groupName);
            param.put("description", "");
            param.put("remark", "");
            param.put("members", memberIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        e_2.a("apiAddGroup").a(param);
        
        l request = new l(1, url, param, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> i() {
                return ApiCallbacks.headers(token);
            }
        };
        
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiAddGroup");
    }

    public static void deletePersonalContacts(ArrayList<String> selected, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();

        final String token = app.getUserInfo().getToken();
        String ids = "";
        for (int i = 0; i < selected.size(); i ++){
            ids += i == 0 ? "?ids=" + selected.get(i) : "&ids=" + selected.get(i);
        }
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal_delete), ids, token);

        ProgressHelper.show();
        e_2.a("apiDeletePersonalContact").b(url);
        
        l request = new l(3, url, null, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> i() {
                return ApiCallbacks.headers(token);
            }
        };
        
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiDeletePersonalContact");
    }

    public static void getTerminalContacts(final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_terminals), token);

        e_2.a("apiGetTerminalContacts url").b(url);

        ProgressHelper.show();
        
        o request = new o(0, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetTerminalContacts");
    }

    public static void deleteCollection(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String paramas = "sourceIds="+ contact.getFirstName();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_collection), paramas, token);

        e_2.a("apiDeleteCollection url").b(url);

        ProgressHelper.show();
        
        o request = new o(3, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiDeleteCollection");
    }

    public static void getCollectionContacts(String contactType, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String paramas = "contactType="+ contactType;
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_collection), paramas, token);

        e_2.a("apiGetCollectionContacts url").b(url);

        ProgressHelper.show();
        
        o request = new o(0, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetCollectionContacts");
    }

    public static void getPersonalContactDetail(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal_detail), contact.getFirstName(), token);

        e_2.a("apiGetPersonalContactDetail url").b(url);

        ProgressHelper.show();
        
        o request = new o(0, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetPersonalContactDetail");
    }

    public static void getGroupById(String groupId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group), groupId, token);

        ProgressHelper.show();
        e_2.a("apiGetGroupById").b(url);
        
        l request = new l(0, url, null, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> i() {
                return ApiCallbacks.headers(token);
            }
        };
        
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetGroupById");
    }

    public static void getCompanyContactDetail(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_user_detail), contact.getFirstName(), token);

        e_2.a("apiGetCompanyContactDetail url").b(url);

        ProgressHelper.show();

        o request = new o(0, url, ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetCompanyContactDetail");
    }

    public static void deleteGroup(String groupId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group), groupId, token);

        ProgressHelper.show();
        e_2.a("apiDeleteGroup").b(url);

        l request = new l(3, url, null, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> i() {
                return ApiCallbacks.headers(token);
            }
        };
        
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiDeleteGroup");
    }

    public static void editPersonalContact(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal_detail), contact.getFirstName(), token);

        e_2.a("apiEditPersonalContact url").b(url);

        JSONObject param = new JSONObject();
        try {
            param.put("name", contact.getLastName());
            param.put("deptName", contact.getEmail());
            param.put("positionName", contact.getUrl());
            param.put("email", contact.getGroup().getEmail());
            param.put("phone", contact.getGroup().getPhone());
            if (contact.getGroup().getAddresses().size() > 0) {
                param.put("address", ((ContactDetail) contact.getGroup().getAddresses().get(0)).getKey());
            }else {
                param.put("address", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        e_2.a("apiEditPersonalContact json").b(param.toString());
        ProgressHelper.show();

        l request = new l(2, url, param, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiEditPersonalContact");
    }

    public static void getCompanyContactByTree(String treeId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_tree), treeId, token);

        ProgressHelper.show();
        e_2.a("apiGetCompanyContactByTree").b(url);

        l request = new l(0, url, null, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> i() {
                return ApiCallbacks.headers(token);
            }
        };
        
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetCompanyContactByTree");
    }

    public static void addPersonalContact(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal_detail), contact.getFirstName(), token);

        e_2.a("apiAddPersonalContact url").b(url);

        JSONObject param = new JSONObject();
        try {
            param.put("name", contact.getLastName());
            param.put("deptName", contact.getEmail());
            param.put("positionName", contact.getUrl());
            param.put("email", contact.getGroup().getEmail());
            param.put("phone", contact.getGroup().getPhone());
            if (contact.getGroup().getAddresses().size() > 0) {
                param.put("address", ((ContactDetail) contact.getGroup().getAddresses().get(0)).getKey());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        e_2.a("apiAddPersonalContact json").b(param.toString());

        ProgressHelper.show();

        l request = new l(1, url, param, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback));
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiAddPersonalContact");
    }

    public static void getGroupRequest(String groupId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_group), groupId, token);

        ProgressHelper.show();
        e_2.a("apiGetGroupContact").b(url);
        
        l request = new l(0, url, null, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> i() {
                return ApiCallbacks.headers(token);
            }
        };
        
        request.a(new com.android.a.e(
                30000, 1, 1.0F));
        app.getRequestQueue().a(request).a("apiGetGroupRequest");
    }
}
