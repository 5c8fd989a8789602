/*
 * Volley request that sends a JSON array as the request body and parses the response body as a
 * single JSON object.
 */
package com.pelmenix.webrtcclient.common.util;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

public class JsonObjectRequest extends JsonRequest<JSONObject> {
  public JsonObjectRequest(int method, String url, JSONArray requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
    // A null array sends no body; otherwise the array's JSON text becomes the body.
    super(method, url, requestBody == null ? null : requestBody.toString(), listener, errorListener);
  }

  @Override
  protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
    try {
      // The bytes are decoded with the charset that HttpHeaderParser reads from the response
      // headers.
      String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      // A body that is not a JSON object, such as a top-level array, throws JSONException here and
      // becomes a ParseError.
      return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      // Both kinds of failure come back as a ParseError, which Volley hands to the error listener.
      return Response.error(new ParseError(e));
    } catch (JSONException je) {
      return Response.error(new ParseError(je));
    }
  }
}
