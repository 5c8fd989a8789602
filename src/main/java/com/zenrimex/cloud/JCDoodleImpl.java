/*
 * Converts JCDoodleAction objects to and from the DoodleEngine string form and forwards actions to
 * the app. Encoding builds a JSON parameter object, loads it and the path points into a temporary
 * engine action handle, prints the handle and deletes it. Decoding parses a string into a handle
 * and reads its JSON parameters, plus the sticker content or path for those types. It then
 * rebuilds the action with its Builder and hands it to the bound interactor if that is still
 * reachable. Outgoing actions go to the callback given at construction.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This class is about doodle manage object.
 */
public class JCDoodleImpl extends JCDoodle {

    private DoodleEngine mDoodleEngine;
    private JCDoodleCallback mDoodleCallback;
    /**
     * Held weakly so that binding does not keep the interactor alive; once it is collected,
     * decoded actions are no longer forwarded.
     */
    private WeakReference<JCDoodleInteractor> mDoodleInteractorRef;


    JCDoodleImpl(JCDoodleCallback doodleCallback, DoodleEngine doodleEngine) {
        mDoodleCallback = doodleCallback;
        mDoodleEngine = doodleEngine;
    }

    @Override
    public void generateDoodleAction(JCDoodleAction doodleAction) {
        // Passes the action unchanged to the construction-time callback; the string form is
        // produced separately by stringFromDoodleAction.
        mDoodleCallback.onDoodleActionGenerated(doodleAction);
    }

    @Override
    public String stringFromDoodleAction(JCDoodleAction action) {
        if (action == null) {
            return null;
        }

        int actionType = action.getActionType();
        // An action type of 0xFF is rejected with an exception before any JSON or engine work.
        if (actionType == 0xFF) {
            throw new RuntimeException("please set actionType and other parameters first!");
        }

        JSONObject jsonActionObject = new JSONObject();
        try {
            jsonActionObject.put("MtcDoodleActionTypeKey", actionType);
            // Optional fields are left out of the JSON: an empty user id, a color of 0 and a width
            // of 0 or less. Decoding reads these back as empty or 0 defaults.
            if (!TextUtils.isEmpty(action.getUserId())) {
                jsonActionObject.put("MtcDoodleUserUriKey", action.getUserId());
            }
            jsonActionObject.put("MtcDoodlePageIdKey", action.getPageId());

            JSONObject brushObject = new JSONObject();
            if (action.getPaintColor() != 0) {
                brushObject.put("MtcDoodleColorKey", action.getPaintColor());
            }
            if (action.getPaintStrokeWidth() > 0) {
                brushObject.put("MtcDoodleWidthKey", action.getPaintStrokeWidth());
            }
            // The brush object is always added, even when empty, because decoding reads it with
            // getJSONObject and fails without it.
            jsonActionObject.put("MtcDoodleBrushKey", brushObject);

            JSONObject contentObject = new JSONObject();
            String contentString;
            // 262: sticker action
            if (actionType == 262) {
                // Sticker data is nested as strings twice. The sticker fields become a string
                // under sticker_content, and that whole object becomes the string value of
                // MtcDoodleContentKey.
                JSONObject stickerContent = new JSONObject();
                stickerContent.put("emoji_unicode", action.getStickerUnicode());
                stickerContent.put("name", action.getStickerName());
                stickerContent.put("x", action.getStickerX());
                stickerContent.put("y", action.getStickerY());
                stickerContent.put("width", action.getStickerWidth());
                stickerContent.put("height", action.getStickerHeight());
                stickerContent.put("rotate", action.getStickerRotate());
                contentObject.put("sticker_content", stickerContent.toString());
                contentObject.put("sticker_user_define", action.getUserDefine());
                contentString = contentObject.toString();
                jsonActionObject.put("MtcDoodleContentKey", contentString);
            } else if (!TextUtils.isEmpty(action.getUserDefine())) {
                // For all other types, a non-empty user-defined string is sent as the content as
                // it is.
                contentString = action.getUserDefine();
                jsonActionObject.put("MtcDoodleContentKey", contentString);
            }
        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed, and encoding continues with
            // whatever keys were already set.
            e.printStackTrace();
        }

        // The engine handle lives only for this call and is deleted once it has been printed.
        long action1 = mDoodleEngine.createAction();
        mDoodleEngine.setActionParms(action1, jsonActionObject.toString());
        List<List<String>> intervalPointList = action.getIntervalPointList();
        if (intervalPointList != null && !intervalPointList.isEmpty()) {
            for (List<String> list : intervalPointList) {
                // Points are stored as type, x, y, but the engine takes x, y, then type, so
                // indexes 1, 2 and 0 are passed in that order.
                mDoodleEngine.addActionPosition(action1, Float.valueOf(list.get(1)), Float.valueOf(list.get(2)), Integer.valueOf(list.get(0)));
            }
        }
        String actionString = mDoodleEngine.printAction(action1);
        Log.d("Doodle", "stringFromDoodleAction: " + actionString + " parms:" + jsonActionObject.toString());
        mDoodleEngine.deleteAction(action1);
        return actionString;
    }

    @Override
    public JCDoodleAction doodleActionFromString(String string) {
        if (!TextUtils.isEmpty(string)) {
            JCDoodleAction jcDoodleAction;
            // Starts at 0 so the finally block has a value to delete even when parsing throws
            // before the assignment.
            long action = 0;
            try {
                action = mDoodleEngine.parseAction(string);
                String actionParms = mDoodleEngine.getActionParms(action);
                JSONTokener jsonTokener = new JSONTokener(actionParms);
                JSONObject actionObject = (JSONObject) jsonTokener.nextValue();
                Log.d("Doodle", "stringFromDoodleAction: " + string + " actionInfo:" + actionParms);
                // Type and page id are required: getInt throws JSONException when either is
                // missing, and the method then returns null.
                int actionType = actionObject.getInt("MtcDoodleActionTypeKey");
                JCDoodleAction.Builder builder = new JCDoodleAction.Builder(actionType);
                builder.pageId(actionObject.getInt("MtcDoodlePageIdKey"));
                builder.userId(actionObject.optString("MtcDoodleUserUriKey"));
                JSONObject brushObject = actionObject.getJSONObject("MtcDoodleBrushKey");
                // Width and color default to 0 when absent, which matches the keys the encoder
                // leaves out.
                builder.paintStrokeWidth((float) brushObject.optDouble("MtcDoodleWidthKey", 0));
                builder.paintColor(brushObject.optInt("MtcDoodleColorKey", 0));

                String contentString;
                switch (actionType) {
                    // Any type other than 260, 261 and 262 keeps its content as the user-defined
                    // string; a missing content key gives an empty string.
                    default:
                        contentString = actionObject.optString("MtcDoodleContentKey");
                        builder.userDefine(contentString);
                        break;
                    // 262: sticker action
                    case 262:
                        contentString = actionObject.optString("MtcDoodleContentKey");
                        // Empty sticker content leaves every sticker field at its builder default.
                        if (!TextUtils.isEmpty(contentString)) {
                            JSONObject contentObject = (JSONObject) new JSONTokener(contentString)
                                    .nextValue();
                            String sticker_content = contentObject.optString("sticker_content");
                            JSONObject stickerObject = (JSONObject) new JSONTokener(sticker_content).nextValue();
                            builder.stickerUnicode(stickerObject.optString("emoji_unicode"));
                            builder.stickerName(stickerObject.optString("name"));
                            builder.stickerX(Float.valueOf(stickerObject.optString("x")));
                            builder.stickerY(Float.valueOf(stickerObject.optString("y")));
                            builder.stickerWidth(Float.valueOf(stickerObject.optString("width")));
                            builder.stickerHeight(Float.valueOf(stickerObject.optString("height")));
                            builder.stickerRotate(stickerObject.optInt("rotate"));
                            builder.userDefine(contentObject.optString("sticker_user_define"));
                        }
                        break;
                    // 260, 261: actions carrying a point path
                    case 260:
                    case 261:
                        // Path types carry their points apart from the parameters. Each array
                        // entry holds type, x and y, which are kept as strings in the builder.
                        String actionPath = mDoodleEngine.getActionPath(action);
                        JSONArray pathPointArray = new JSONArray(actionPath);
                        for (int i = 0; i < pathPointArray.length(); ++i) {
                            JSONArray pointInfo = (JSONArray) pathPointArray.get(i);
                            builder.addActionPoint(pointInfo.getString(0), pointInfo.getString(1), pointInfo.getString(2));
                        }
                        break;
                }
                jcDoodleAction = builder.build();
                JCDoodleInteractor jcDoodleInteractor = getDoodleInteractor();
                if (jcDoodleInteractor != null) {
                    // The interactor is notified before the handle is released and the action is
                    // returned.
                    jcDoodleInteractor.onDoodleReceived(jcDoodleAction);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs both on success and on the JSONException return, so the engine handle is
                // released whenever this try block is left.
                mDoodleEngine.deleteAction(action);
            }
            return jcDoodleAction;
        }
        return null;
    }

    @Override
    public void bindDoodleInteractor(JCDoodleInteractor doodleInteractor) {
        // A later bind replaces the earlier reference.
        mDoodleInteractorRef = new WeakReference<>(doodleInteractor);
    }

    @Override
    protected void destroyObj() {
        mDoodleCallback = null;
    }

    /**
     * Returns null when nothing is bound or when the bound interactor has been collected.
     */
    private JCDoodleInteractor getDoodleInteractor() {
        if (mDoodleInteractorRef != null) {
            return mDoodleInteractorRef.get();
        }

        return null;
    }
}
