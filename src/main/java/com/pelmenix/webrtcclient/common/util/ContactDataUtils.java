/*
 * Converts server contact JSON into ContactProfile objects and reconciles those profiles against
 * other lists. The parse methods store values in fields whose names do not match their content: an
 * id goes in firstName, the contact type in lastName, pinyin in city, the sort letter in phone,
 * and phone, email and accounts in a ContactGroup2. The type checks, sync methods and display
 * helpers all read this same mapping. Parsing copies only keys that hasValidValue accepts, prints
 * JSON errors instead of throwing, and returns the profile it was given.
 */
package com.pelmenix.webrtcclient.common.util;

import static com.pelmenix.webrtcclient.common.util.AppUtils.hasValidValue;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.sortlistview.PinyinHelper;
import com.pelmenix.webrtcclient.contact.model.ContactAddress;
import com.pelmenix.webrtcclient.contact.model.ContactDetail;
import com.pelmenix.webrtcclient.contact.model.ContactGroup2;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils for process contact data
 */
public class ContactDataUtils {

    /**
     * Compares the signed-in user's id, ignoring case, with firstName, which holds the parsed
     * source id. A match sets shared to true, and a mismatch leaves the flag as it was.
     */
    public static void markIfSelf(ContactProfile profile) {
        if (MyApplication.getInstance().getUserInfo().getUserId().equalsIgnoreCase(profile.getFirstName())) {
            profile.setShared(true);
        }
    }

    /**
     * lastName holds contactType, so this tests for the "user" type. The match is case-sensitive,
     * unlike the equalsIgnoreCase checks in the sync methods.
     */
    public static boolean isUserType(ContactProfile profile) {
        return "user".equals(profile.getLastName());
    }

    /**
     * Stores the top-level "id" as the source, which the "other" branches of the sync methods
     * match on, then fills everything else through parseUserContact.
     */
    public static ContactProfile parseIdContact(ContactProfile profile, JSONObject jsonObject) {
        try {
            if(hasValidValue(jsonObject, "id")) {
                profile.setSource(jsonObject.getString("id"));
            }
            parseUserContact(profile, jsonObject);
        } catch (JSONException e) {
           e.printStackTrace();
        }
        return profile;
    }

    /**
     * Fields whose key is absent keep their old values. If a JSONException is thrown midway,
     * fields set before it stay set, later ones are skipped, and the partly filled profile is
     * still returned.
     */
    public static ContactProfile parseUserContact(ContactProfile profile, JSONObject jsonObject) {
        ContactAddress contactAddress;
        try {
            if(hasValidValue(jsonObject, "sourceId")) {
                profile.setFirstName(jsonObject.getString("sourceId"));
            }
            if(hasValidValue(jsonObject, "contactType")) {
                profile.setLastName(jsonObject.getString("contactType"));
            }
            if(hasValidValue(jsonObject, "tenantId")) {
                profile.setCompany(jsonObject.getString("tenantId"));
            }
            if(hasValidValue(jsonObject, "tenantName")) {
                profile.setTitle(jsonObject.getString("tenantName"));
            }
            if(hasValidValue(jsonObject, "name")) {
                profile.setDepartment(jsonObject.getString("name"));
            }
            // Name and pinyin must be read before the fillSortKey call below, which derives the
            // sort letter from city and falls back to department.
            if(hasValidValue(jsonObject, "pinyin")) {
                profile.setCity(jsonObject.getString("pinyin"));
            }
            if(hasValidValue(jsonObject, "acronyms")) {
                profile.setCountry(jsonObject.getString("acronyms"));
            }
            // set sort key
            fillSortKey(profile);

            if(hasValidValue(jsonObject, "collected")) {
                profile.setFavorite(jsonObject.getBoolean("collected"));
            }

            // A present "user" object replaces the profile's group with a new one. Phone becomes
            // the group name, email its type, the head image URL its color, and each account a
            // ContactDetail.
            if(hasValidValue(jsonObject, "user")) {
                JSONObject userJson = jsonObject.getJSONObject("user");
                ContactGroup2 group = new ContactGroup2();
                if(hasValidValue(userJson, "phone")) {
                    group.setName(userJson.getString("phone"));
                }
                if(hasValidValue(userJson, "email")) {
                    group.setType(userJson.getString("email"));
                }
                if(hasValidValue(userJson, "headImageUrl")) {
                    // The head_url resource, passed through buildTmpH5Url, is used as a format
                    // string, and the image path from the JSON is substituted into it.
                    group.setColor(String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url), userJson.getString("headImageUrl")));
                }
                if(hasValidValue(userJson, "accounts")) {
                    JSONArray accountArray = userJson.getJSONArray("accounts");
                    ArrayList<ContactDetail> details = new ArrayList<>();
                    // Accounts keep their JSON order, so index 0 is the first account, which
                    // getDisplayAccount and hasContactDetail read.
                    for (int i = 0; i < accountArray.length(); i ++) {
                        JSONObject accountJson = accountArray.getJSONObject(i);
                        ContactDetail detail = new ContactDetail();
                        if(hasValidValue(accountJson, "account")) {
                            detail.setKey(accountJson.getString("account"));
                        }
                        if(hasValidValue(accountJson, "name")) {
                            detail.setValue(accountJson.getString("name"));
                        }
                        if(hasValidValue(accountJson, "type")) {
                            detail.setType(accountJson.getString("type"));
                        }
                        if(hasValidValue(accountJson, "platType")) {
                            detail.setNote(accountJson.getString("platType"));
                        }
                        details.add(detail);
                    }
                    group.setMembers(details);
                }
                profile.setGroup(group);
            }

            // Fills a new ContactAddress with type in street, cornet in city, account in region
            // and kind in postalCode. isMeetingRoom reads postalCode and getDisplayAccount reads
            // region.
            if(hasValidValue(jsonObject, "terminal")) {
                contactAddress = new ContactAddress();
                JSONObject terminalJson = jsonObject.getJSONObject("terminal");
                if(hasValidValue(terminalJson, "type")) {
                    contactAddress.setStreet(terminalJson.getString("type"));
                }
                if(hasValidValue(terminalJson, "cornet")) {
                    contactAddress.setCity(terminalJson.getString("cornet"));
                }
                if(hasValidValue(terminalJson, "account")) {
                    contactAddress.setRegion(terminalJson.getString("account"));
                }
                if(hasValidValue(terminalJson, "kind")) {
                    contactAddress.setPostalCode(terminalJson.getString("kind"));
                }
                profile.setAddress(contactAddress);
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }
        return profile;
    }

    /**
     * Copies synced and shared from the first matching entry: by source for "other", by group name
     * (the phone) for "phone", by firstName otherwise. Each non-matching entry before the match
     * resets synced to false. So with no match, synced ends false and shared is untouched, and an
     * empty list changes neither.
     */
    public static void syncByContactType(ContactProfile profile, ArrayList<ContactProfile> contactProfiles) {
        if("other".equalsIgnoreCase(profile.getLastName())) { // 动态道上比对source ID
            for (ContactProfile contactEntity: contactProfiles) {
                if(contactEntity.getSource().equals(profile.getSource())) {
                    profile.setSynced(contactEntity.isSynced());
                    profile.setShared(contactEntity.isShared());
                    break;
                }
                profile.setSynced(false);
            }
        } else if ("phone".equalsIgnoreCase(profile.getLastName())) { // 移动通讯录需要判断电话号码
            for (ContactProfile contactEntity: contactProfiles) {
                // Both the profile and every entry scanned need a non-null group here, because
                // their group names are compared directly.
                if(contactEntity.getGroup().getName().equals(profile.getGroup().getName())) {
                    profile.setSynced(contactEntity.isSynced());
                    profile.setShared(contactEntity.isShared());
                    break;
                }
                profile.setSynced(false);
            }
        } else {
            syncFromList(profile, contactProfiles);
        }

    }

    /**
     * Works the other way from syncFromList: the profile's synced flag is written onto the first
     * entry with the same firstName, and the profile itself is not changed.
     */
    public static void syncCollectedFlag(ContactProfile profile, ArrayList<ContactProfile> contactProfiles) {
        for (ContactProfile contactEntity: contactProfiles) {
            if(contactEntity.getFirstName().equals(profile.getFirstName())) {
                contactEntity.setSynced(profile.isSynced());
                break;
            }
        }
    }

    /**
     * Sets deleted to true on a match, by source for "other" and by firstName through
     * markCollected for the rest. No match leaves deleted false, and an empty list leaves it
     * unchanged.
     */
    public static void syncByTypeOrId(ContactProfile profile, ArrayList<ContactProfile> contactProfiles) {
        if("other".equalsIgnoreCase(profile.getLastName())) { // 动态道上比对source ID
            for (ContactProfile contactEntity: contactProfiles) {
                if(contactEntity.getSource().equals(profile.getSource())) {
                    profile.setDeleted(true);
                    break;
                }
                profile.setDeleted(false);
            }
       } else {
           markCollected(profile, contactProfiles);
        }
    }

    public static boolean isPersonal(ContactProfile profile) {
        return "personal".equals(profile.getLastName());
    }

    /**
     * Exact, case-sensitive test, so "Phone" fails here even though syncByContactType treats it as
     * a phone contact.
     */
    public static boolean isPhone(ContactProfile profile) {
        return "phone".equals(profile.getLastName());
    }

    /**
     * Unlike parseUserContact, "id" goes into firstName rather than source. Phone, email, head
     * image and accounts are read from the top level instead of a nested "user" object.
     */
    public static ContactProfile parsePersonalContact(ContactProfile profile, JSONObject jsonObject) {
        try {
            if(hasValidValue(jsonObject, "id")) {
                profile.setFirstName(jsonObject.getString("id"));
            }
            if(hasValidValue(jsonObject, "contactType")) {
                profile.setLastName(jsonObject.getString("contactType"));
            }
            if(hasValidValue(jsonObject, "name")) {
                profile.setDepartment(jsonObject.getString("name"));
            }
            if(hasValidValue(jsonObject, "pinyin")) {
                profile.setCity(jsonObject.getString("pinyin"));
            }
            if(hasValidValue(jsonObject, "acronyms")) {
                profile.setCountry(jsonObject.getString("acronyms"));
            }
            // set sort key
            fillSortKey(profile);

            if(hasValidValue(jsonObject, "collected")) {
                profile.setFavorite(jsonObject.getBoolean("collected"));
            }

            // A new group is always set, even when none of the group keys are present, so any
            // previous group is dropped.
            ContactGroup2 group = new ContactGroup2();
            if(hasValidValue(jsonObject, "phone")) {
                group.setName(jsonObject.getString("phone"));
            }
            if(hasValidValue(jsonObject, "email")) {
                group.setType(jsonObject.getString("email"));
            }
            if(hasValidValue(jsonObject, "headImageUrl")) {
                group.setColor(String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url), jsonObject.getString("headImageUrl")));
            }
            if(hasValidValue(jsonObject, "accounts")) {
                JSONArray accountArray = jsonObject.getJSONArray("accounts");
                ArrayList<ContactDetail> details = new ArrayList<>();
                for (int i = 0; i < accountArray.length(); i ++) {
                    JSONObject accountJson = accountArray.getJSONObject(i);
                    ContactDetail detail = new ContactDetail();
                    if(hasValidValue(accountJson, "account")) {
                        detail.setKey(accountJson.getString("account"));
                    }
                    if(hasValidValue(accountJson, "name")) {
                        detail.setValue(accountJson.getString("name"));
                    }
                    if(hasValidValue(accountJson, "type")) {
                        detail.setType(accountJson.getString("type"));
                    }
                    if(hasValidValue(accountJson, "platType")) {
                        detail.setNote(accountJson.getString("platType"));
                    }
                    details.add(detail);
                }
                group.setMembers(details);
            }
            profile.setGroup(group);
        } catch (JSONException e) {
           e.printStackTrace();
        }
        return profile;
    }

    /**
     * Derives the one-character section key stored in phone. A blank city is first filled with the
     * pinyin of department. The first character, upper-cased, is kept if it is A to Z and
     * otherwise becomes "#". For example, "zhang san" gives "Z", "3m room" gives "#", and an empty
     * pinyin gives "#".
     */
    public static void fillSortKey(ContactProfile profile) {
        String keyValue = profile.getCity();
        if(AppUtils.isBlank(keyValue)) {
            keyValue = PinyinHelper.getInstance().toPinyin(profile.getDepartment());
            profile.setCity(keyValue);
        }
        String key = "#";
        if (keyValue.length() > 0) {
            key = keyValue.substring(0, 1).toUpperCase();
            if (key.matches("[A-Z]")) {
                key = key.toUpperCase();// 有A-Z的，并入大写字母组中
            } else {
                key = "#";// 没有A-Z的，并入#组中
            }
        }
        profile.setPhone(key);
    }

    /**
     * Adds the contact unless the list already holds one with the same id
     */
    public static void addIfAbsent(ContactProfile contactEntity, ArrayList<ContactProfile> searchResult) {
        // Identity is firstName, and the scan is linear, so each call is one pass over the list.
        boolean canAdd = true;
        for (int i = 0; i < searchResult.size(); i++) {
            if(searchResult.get(i).getFirstName().equals(contactEntity.getFirstName())) {
                canAdd = false;
                break;
            }
        }
        if(canAdd) {
            searchResult.add(contactEntity);
        }
    }

    /**
     * isMeetingRoom and getDisplayAccount use this test to decide whether to read the address
     * filled from "terminal".
     */
    public static boolean isTerminal(ContactProfile profile) {
        return "terminal".equals(profile.getLastName());
    }

    /**
     * Adds detail onto an already parsed profile: deptName to email, positionName to url,
     * vmrNumber to note. The group and address are left alone.
     */
    public static ContactProfile parseDeptFields(ContactProfile profile, JSONObject jsonObject) {
        try {
            if(hasValidValue(jsonObject, "deptName")) {
                profile.setEmail(jsonObject.getString("deptName"));
            }
            if(hasValidValue(jsonObject, "positionName")) {
                profile.setUrl(jsonObject.getString("positionName"));
            }
            if(hasValidValue(jsonObject, "vmrNumber")) {
                profile.setNote(jsonObject.getString("vmrNumber"));
            }
            if(hasValidValue(jsonObject, "collected")) {
                profile.setFavorite(jsonObject.getBoolean("collected"));
            }

        } catch (JSONException e) {
           e.printStackTrace();
        }
        return profile;
    }

    /**
     * A meeting room is a terminal whose kind, kept in the address's postalCode, equals
     * "meetingRoom". Terminal profiles therefore need a non-null address.
     */
    public static boolean isMeetingRoom(ContactProfile profile) {
        if(ContactDataUtils.isTerminal(profile)) {
            return "meetingRoom".equals(profile.getAddress().getPostalCode());
        }
        return false;
    }

    /**
     * Terminals show their terminal account from the address region. Other contacts show the key
     * of their first account, or an empty string when they have none. The group and its member
     * list must be non-null.
     */
    public static String getDisplayAccount(ContactProfile profile) {
        if(ContactDataUtils.isTerminal(profile)) {
            return profile.getAddress().getRegion();
        } else if(profile.getGroup().getMembers().size() > 0) {
            return profile.getGroup().getMembers().get(0).getKey();
        } else {
            return "";
        }
    }

    /**
     * && binds tighter than ||, so this is true when the first account has a non-blank key, or
     * otherwise when the region is non-blank. The address is read only when the first test fails.
     */
    public static boolean hasContactDetail(ContactProfile profile) {
        return (profile.getGroup().getMembers().size() > 0
                && !AppUtils.isBlank(profile.getGroup().getMembers().get(0).getKey())
                || !AppUtils.isBlank(profile.getAddress().getRegion()));
    }

    /**
     * Each mismatch before a match writes false, so no match ends with deleted false, and an empty
     * list leaves the flag unchanged.
     */
    public static void markCollected(ContactProfile contactProfile, ArrayList<ContactProfile> searchResult) {
        for (ContactProfile freq: searchResult) {
            if(freq.getFirstName().equals(contactProfile.getFirstName())) {
                contactProfile.setDeleted(true);
                break;
            }
            contactProfile.setDeleted(false);
        }
    }

    /**
     * Writes into the existing group instead of replacing it, so the profile must already have a
     * group with a non-null member list. Here number goes to note.
     */
    public static ContactProfile parsePhoneContact(ContactProfile profile, JSONObject jsonObject) {
        try {
            if(hasValidValue(jsonObject, "deptName")) {
                profile.setEmail(jsonObject.getString("deptName"));
            }
            if(hasValidValue(jsonObject, "positionName")) {
                profile.setUrl(jsonObject.getString("positionName"));
            }
            if(hasValidValue(jsonObject, "collected")) {
                profile.setFavorite(jsonObject.getBoolean("collected"));
            }
            if(hasValidValue(jsonObject, "number")) {
                profile.setNote(jsonObject.getString("number"));
            }

            ContactGroup2 group = profile.getGroup();
            if(hasValidValue(jsonObject, "phone")) {
                group.setName(jsonObject.getString("phone"));
            }
            if(hasValidValue(jsonObject, "email")) {
                group.setType(jsonObject.getString("email"));
            }

            // The address overwrites the first member's key if one exists and is otherwise
            // appended, so repeated calls never add a second entry for it.
            if(hasValidValue(jsonObject, "address")) {
                if (group.getMembers().size() > 0) {
                    group.getMembers().get(0).setKey(jsonObject.getString("address"));
                } else {
                    ContactDetail detail = new ContactDetail();
                    detail.setKey(jsonObject.getString("address"));
                    group.getMembers().add(detail);
                }
            }
        } catch (JSONException e) {
           e.printStackTrace();
        }
        return profile;
    }

    /**
     * Copies synced and shared from the first entry with the same firstName. Entries before the
     * match set synced false, so with no match synced is false and shared keeps its value.
     */
    public static void syncFromList(ContactProfile contactProfile, ArrayList<ContactProfile> searchResult) {
        for (ContactProfile contactEntity: searchResult) {
            if(contactEntity.getFirstName().equals(contactProfile.getFirstName())) {
                contactProfile.setSynced(contactEntity.isSynced());
                contactProfile.setShared(contactEntity.isShared());
                break;
            }
            contactProfile.setSynced(false);
        }
    }
}
