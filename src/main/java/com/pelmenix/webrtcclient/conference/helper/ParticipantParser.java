/*
 * Turns a JSON array of participant objects into OrganizerInfo records, one per element. Each
 * recognised key that AppUtils.hasValidValue accepts is copied into a setter whose name differs
 * from the key, for example name into fax and id into name. An element with none of the keys still
 * adds a record with default fields.
 */
package com.pelmenix.webrtcclient.conference.helper;

import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.model.OrganizerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantParser {


	public static ArrayList<OrganizerInfo> parseParticipants(JSONArray ArrayList) {
		ArrayList<OrganizerInfo> peviewItemEntities = new ArrayList<>();
		// An empty array skips the loop and returns an empty list rather than null.
		if (ArrayList.length() > 0) {
			try {
				for (int i = 0; i < ArrayList.length(); i++) {
					OrganizerInfo previewEntity = new OrganizerInfo();

					Object object = ArrayList.get(i);
					// Each element must be a JSON object; any other value throws
					// ClassCastException, which the JSONException handler below does not catch.
					JSONObject jsonObject = (JSONObject) object;

					if (AppUtils.hasValidValue(jsonObject, "name")) {
						String fax = jsonObject
								.getString("name");
						previewEntity.setFax(fax);
					}

					if (AppUtils.hasValidValue(jsonObject, "createDatetime")) {
						String Phone = jsonObject
								.getString("createDatetime");
						previewEntity.setPhone(Phone);
					}
					if (AppUtils.hasValidValue(jsonObject, "phone")) {
						String Website = jsonObject
								.getString("phone");
						previewEntity.setWebsite(Website);
					}
					if (AppUtils.hasValidValue(jsonObject, "id")) {
						String UserName = jsonObject
								.getString("id");
						previewEntity.setName(UserName);
					}

					if (AppUtils.hasValidValue(jsonObject, "modifyDatetime")) {
						String UserEmail = jsonObject
								.getString("modifyDatetime");
						previewEntity.setEmail(UserEmail);
					}
					if (AppUtils.hasValidValue(jsonObject, "conferenceId")) {
						String UserCompany = jsonObject
								.getString("conferenceId");
						previewEntity.setCompany(UserCompany);
					}


					if (AppUtils.hasValidValue(jsonObject, "userId")) {
						String UserPosition = jsonObject
								.getString("userId");
						previewEntity.setPosition(UserPosition);
					}

					if (AppUtils.hasValidValue(jsonObject, "address")) {
						String UserAddress = jsonObject
								.getString("address");
						previewEntity.setAddress(UserAddress);
					}

					peviewItemEntities.add(previewEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return peviewItemEntities;
	}
}
