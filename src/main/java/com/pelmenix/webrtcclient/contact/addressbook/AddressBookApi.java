/*
 * Sends the client's address-book HTTP calls through the application's shared Volley request
 * queue. The calls cover personal, company, recent, terminal and collection contacts, contact
 * details, and group create, read, update and delete. Each request method follows the same
 * sequence: read the session token from the app's user info, format it with any arguments into a
 * portal URL template, log the URL, show the progress indicator, build a string or JSON request,
 * give it a 30-second retry policy, enqueue it and tag it. Results reach the caller only through
 * the ApiCallbacks listeners wrapped around its ResponseCallback, so no method returns data. The
 * tags are what cancelAllRequests matches on, so a request can be dropped by that method only if
 * its tag appears in that list.
 */
package com.pelmenix.webrtcclient.contact.addressbook;

import com.orhanobut.logger.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own; every method is static and reads the MyApplication singleton when
 * called, so each request uses whatever token is current at that moment.
 */
public class AddressBookApi {

    /**
     * Cancels every queued or in-flight request carrying one of these tags, so their callbacks are
     * not delivered. Volley compares tags by reference, and because both the tags set below and
     * these names are string literals, which Java interns, an identical spelling is enough to
     * match. apiSearchContact is not in this list, so requests made by searchContact keep running
     * after this call.
     */
    public static void cancelAllRequests() {
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetRecentContacts");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetCompanyContactsByIndex");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetCollectionContacts");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetPersonalContacts");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetTerminalContacts");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiAddCollection");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiDeleteCollection");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetCompanyContactDetail");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetPersonalContactDetail");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiEditPersonalContact");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiAddPersonalContact");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetGroupById");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiModifyGroup");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiDeleteGroup");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiSearchGroupContact");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiAddGroup");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetCompanyContactByTree");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiDeletePersonalContact");
        MyApplication.getInstance().getRequestQueue().cancelAll("apiGetGroupRequest");
    }

    public static void getPersonalContacts(final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // String.format throws if the template has more placeholders than arguments, so this
        // template must take only the token.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal), token);

        Logger.t("apiGetPersonalContacts url").d(url);

        // The indicator is shown before the request is queued, and nothing in this method hides it
        // again.
        ProgressHelper.show();
        
        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        // Initial timeout 30000 ms, one retry, backoff multiplier 1.0. Volley grows the timeout by
        // timeout times multiplier on each retry, so the retry waits 30000 + 30000 × 1.0 = 60000
        // ms, and a server that never answers reaches the error listener after about 90 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        // add returns the same request object, so the tag is set on the queued request. That tag
        // is how cancelAllRequests finds it.
        app.getRequestQueue().add(request).setTag("apiGetPersonalContacts");
    }

    public static void addCollection(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_docollection), token);
        JSONObject param = new JSONObject();
        try {
            // sourceIds is sent as a one-element JSON array holding the contact's getFirstName()
            // value, and contactType takes getLastName().
            param.put("sourceIds", new JSONArray().put(contact.getFirstName()));
            param.put("contactType", contact.getLastName());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Logger.t("apiAddCollection url").d(url);

        ProgressHelper.show();

        // POST with the JSON object as the body. The token travels only in the URL, because this
        // request does not override getHeaders.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiAddCollection");
    }

    public static void searchContact(String keywords, int page, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // Arguments fill the template in the order keywords, page, token. page is an int, so its
        // placeholder must accept an integer, such as %s or %d.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_search), keywords, page, token);

        Logger.t("apiSearchContact url").d(url);

        ProgressHelper.show();
        
        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        // This tag is absent from cancelAllRequests, so a pending search survives that call.
        app.getRequestQueue().add(request).setTag("apiSearchContact");
    }

    public static void getCompanyContactsByIndex(String index, int page, String order, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // Builds the query string passed into the template. For example, page 2, order "asc" and
        // index "A" give "page=2&rows=50&order=asc&index=A". The page size is fixed at 50 rows.
        String params = "page=" + page + "&rows=50&order=" + order + "&index=" + index;
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_page), params, token);

        Logger.t("apiGetCompanyContactsByIndex url").d(url);
        ProgressHelper.show();
        
        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiGetCompanyContactsByIndex");
    }

    public static void getRecentContacts(String count, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // count is a String and is placed in the URL as given, before the token.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_recent), count, token);

        Logger.t("apiGetRecentContacts url").d(url);

        ProgressHelper.show();
        
        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiGetRecentContacts");
    }

    public static void searchGroupContact(String groupId, String keywords, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        // Declared final because the anonymous request subclass below captures it in getHeaders.
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group_search), keywords, groupId, token);

        ProgressHelper.show();
        Logger.t("apiSearchGroupContact").d(url);
        
        // Overrides getHeaders so the token is sent in the headers built by ApiCallbacks as well
        // as in the URL. Volley calls this when the request is performed, and the captured token
        // is the one read above.
        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiSearchGroupContact");
    }

    public static void modifyGroup(final String groupName, String groupId, JSONArray memberIds, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        // getGroupById and deleteGroup use the same template with groupId then token. Only the
        // HTTP method tells the server whether to read, replace or delete the group.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group), groupId, token);

        ProgressHelper.show();
        Logger.t("apiModifyGroup").d(url);
        
        // The body has the same shape as in addGroup. description and remark are always empty
        // strings, and members is the caller's JSONArray, stored by put rather than rebuilt here.
        JSONObject param = new JSONObject();
        try {
            param.put("name", groupName);
            param.put("description", "");
            param.put("remark", "");
            param.put("members", memberIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.t("apiModifyGroup").d(param);
        
        // PUT sends the whole group object, so the name and member list in the body are what the
        // group should hold after the call.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, param, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiModifyGroup");
    }

    public static void addGroup(final String groupName, JSONArray memberIds, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        // Creating a group needs no id in the URL; the template takes only the token.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group_new), token);

        ProgressHelper.show();
        Logger.t("apiAddGroup").d(url);
        
        JSONObject param = new JSONObject();
        try {
            param.put("name", groupName);
            param.put("description", "");
            param.put("remark", "");
            param.put("members", memberIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.t("apiAddGroup").d(param);
        
        // POST with the same body layout as modifyGroup, and with the token header attached.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiAddGroup");
    }

    public static void deletePersonalContacts(ArrayList<String> selected, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();

        final String token = app.getUserInfo().getToken();
        // Builds a repeated-key query string. For selected = ["7", "9"], the first pass yields
        // "?ids=7" and the second appends "&ids=9", giving "?ids=7&ids=9".
        String ids = "";
        for (int i = 0; i < selected.size(); i ++){
            ids += i == 0 ? "?ids=" + selected.get(i) : "&ids=" + selected.get(i);
        }
        // If selected is empty, ids stays "" and the URL carries no ids at all. A null list throws
        // before anything is logged or queued.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal_delete), ids, token);

        ProgressHelper.show();
        Logger.t("apiDeletePersonalContact").d(url);
        
        // The cast selects the JSONObject constructor, so the null argument is unambiguous. Null
        // means the DELETE has no body and the ids travel only in the query string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiDeletePersonalContact");
    }

    public static void getTerminalContacts(final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_terminals), token);

        Logger.t("apiGetTerminalContacts url").d(url);

        ProgressHelper.show();
        
        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiGetTerminalContacts");
    }

    public static void deleteCollection(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // The template is the same one getCollectionContacts fills with "contactType=…". Here its
        // query slot carries the contact's getFirstName() value as sourceIds.
        String paramas = "sourceIds="+ contact.getFirstName();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_collection), paramas, token);

        Logger.t("apiDeleteCollection url").d(url);

        ProgressHelper.show();
        
        // DELETE through a StringRequest with no header override, so authentication rests on the
        // token in the URL alone.
        StringRequest request = new StringRequest(Request.Method.DELETE, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiDeleteCollection");
    }

    public static void getCollectionContacts(String contactType, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        String paramas = "contactType="+ contactType;
        // For example, contactType "1" gives the query fragment "contactType=1" ahead of the
        // token.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_collection), paramas, token);

        Logger.t("apiGetCollectionContacts url").d(url);

        ProgressHelper.show();
        
        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiGetCollectionContacts");
    }

    public static void getPersonalContactDetail(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // getFirstName() fills the id slot of the personal-detail template. editPersonalContact
        // and addPersonalContact format the same template the same way and differ only in the HTTP
        // method.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal_detail), contact.getFirstName(), token);

        Logger.t("apiGetPersonalContactDetail url").d(url);

        ProgressHelper.show();
        
        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiGetPersonalContactDetail");
    }

    public static void getGroupById(String groupId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group), groupId, token);

        ProgressHelper.show();
        Logger.t("apiGetGroupById").d(url);
        
        // A GET with no body and with the token header. The response is parsed as a JSON object
        // before it reaches the callback.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiGetGroupById");
    }

    public static void getCompanyContactDetail(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // Uses the user-detail template rather than the personal one, again keyed by the contact's
        // getFirstName() value.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_user_detail), contact.getFirstName(), token);

        Logger.t("apiGetCompanyContactDetail url").d(url);

        ProgressHelper.show();

        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiGetCompanyContactDetail");
    }

    public static void deleteGroup(String groupId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_group), groupId, token);

        ProgressHelper.show();
        Logger.t("apiDeleteGroup").d(url);

        // DELETE on the shared group URL with no body. This is the same URL that getGroupById
        // reads and modifyGroup replaces.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiDeleteGroup");
    }

    public static void editPersonalContact(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // PUT to the same URL that addPersonalContact POSTs to.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal_detail), contact.getFirstName(), token);

        Logger.t("apiEditPersonalContact url").d(url);

        // Each body field is read from the ContactProfile getter shown beside it. getGroup() and
        // getMembers() must be non-null, or a NullPointerException escapes before the request is
        // queued, because only JSONException is caught.
        JSONObject param = new JSONObject();
        try {
            param.put("name", contact.getDepartment());
            param.put("deptName", contact.getEmail());
            param.put("positionName", contact.getUrl());
            param.put("email", contact.getGroup().getType());
            param.put("phone", contact.getGroup().getName());
            // Only the first member's key is sent as the address. With no members the field is
            // still sent, as an empty string.
            if (contact.getGroup().getMembers().size() > 0) {
                param.put("address", contact.getGroup().getMembers().get(0).getKey());
            }else {
                param.put("address", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.t("apiEditPersonalContact json").d(param.toString());
        ProgressHelper.show();

        // No getHeaders override here, so the token is sent only in the URL.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, param, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiEditPersonalContact");
    }

    public static void getCompanyContactByTree(String treeId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        // treeId and then the token fill the tree template. The response is parsed as a single
        // JSON object.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_tree), treeId, token);

        ProgressHelper.show();
        Logger.t("apiGetCompanyContactByTree").d(url);

        // A bodiless GET with the token header, built the same way as getGroupById.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiGetCompanyContactByTree");
    }

    public static void addPersonalContact(ContactProfile contact, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        // Same URL as editPersonalContact; POST rather than PUT is what makes this a create.
        final String url = String.format(app.buildPortalUrl(R.string.api_addressbook_personal_detail), contact.getFirstName(), token);

        Logger.t("apiAddPersonalContact url").d(url);

        JSONObject param = new JSONObject();
        try {
            param.put("name", contact.getDepartment());
            param.put("deptName", contact.getEmail());
            param.put("positionName", contact.getUrl());
            param.put("email", contact.getGroup().getType());
            param.put("phone", contact.getGroup().getName());
            // Unlike editPersonalContact, the address key is left out entirely when there are no
            // members, rather than sent as "".
            if (contact.getGroup().getMembers().size() > 0) {
                param.put("address", contact.getGroup().getMembers().get(0).getKey());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.t("apiAddPersonalContact json").d(param.toString());

        ProgressHelper.show();

        // No token header is attached; the token is present only in the URL.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiAddPersonalContact");
    }

    public static void getGroupRequest(String groupId, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        // Uses the api_group template, which is separate from the address-book group template used
        // by getGroupById.
        final String url = String.format(app.buildPortalUrl(R.string.api_group), groupId, token);

        ProgressHelper.show();
        // The log tag here is apiGetGroupContact, while the queue tag below is apiGetGroupRequest.
        // Search logs by the first name and cancel by the second.
        Logger.t("apiGetGroupContact").d(url);
        
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)){
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag("apiGetGroupRequest");
    }
}
