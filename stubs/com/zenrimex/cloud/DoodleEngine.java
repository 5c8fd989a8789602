// Stand-in for the JC SDK's DoodleEngine (vendor SDK, not in any registry): builds doodle actions
// (parameters JSON + a path of [interval, x, y] points) under numeric handles, prints an action to the
// string sent to the other side and parses such a string back.
package com.zenrimex.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class DoodleEngine {

    private static final String PARMS_KEY = "parms";
    private static final String PATH_KEY = "path";

    private static final class Action {
        String parms = "{}";
        JSONArray path = new JSONArray();
    }

    private final Map<Long, Action> mActions = new HashMap<>();
    private long mNextAction = 1;

    long createAction() {
        long action = mNextAction++;
        mActions.put(action, new Action());
        return action;
    }

    void setActionParms(long action, String parms) {
        mActions.get(action).parms = parms;
    }

    String getActionParms(long action) {
        return mActions.get(action).parms;
    }

    void addActionPosition(long action, float x, float y, int interval) {
        JSONArray point = new JSONArray();
        point.put(String.valueOf(interval));
        point.put(String.valueOf(x));
        point.put(String.valueOf(y));
        mActions.get(action).path.put(point);
    }

    String getActionPath(long action) {
        return mActions.get(action).path.toString();
    }

    String printAction(long action) {
        Action a = mActions.get(action);
        JSONObject object = new JSONObject();
        try {
            object.put(PARMS_KEY, a.parms);
            object.put(PATH_KEY, a.path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    long parseAction(String string) throws JSONException {
        JSONObject object = new JSONObject(string);
        long action = createAction();
        mActions.get(action).parms = object.getString(PARMS_KEY);
        mActions.get(action).path = object.getJSONArray(PATH_KEY);
        return action;
    }

    void deleteAction(long action) {
        mActions.remove(action);
    }
}
