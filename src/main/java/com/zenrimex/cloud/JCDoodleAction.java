/*
 * Holds one doodle action: its type, sender, page and brush, a list of path points, sticker
 * geometry and a free user-defined string. Callers create a Builder with the action type, chain
 * setters and addActionPoint calls, then call build. After that the action exposes only getters.
 * JCDoodleImpl encodes these objects into engine strings and decodes them back, so the meaning of
 * each field follows that encoding.
 */
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is about doodle action.
 */
public class JCDoodleAction {

    private int actionType;
    private String userId;
    private int pageId;
    private int paintColor;
    private float paintStrokeWidth;
    /**
     * Each entry is a three-string list of point type, x and y, in that order.
     */
    private List<List<String>> intervalPointList;

    private String stickerUnicode;
    private String stickerName;
    private float stickerX;
    private float stickerY;
    private float stickerWidth;
    private float stickerHeight;
    private int stickerRotate;

    private String userDefine;

    /**
     * Values are copied field by field, but the point list is shared by reference. Points added to
     * the builder after build therefore also appear in actions already built from it.
     */
    private JCDoodleAction(Builder builder) {
        this.actionType = builder.actionType;
        this.userId = builder.userId;
        this.pageId = builder.pageId;
        this.paintColor = builder.paintColor;
        this.paintStrokeWidth = builder.paintStrokeWidth;
        this.intervalPointList = builder.intervalPointList;
        this.stickerUnicode = builder.stickerUnicode;
        this.stickerName = builder.stickerName;
        this.stickerX = builder.stickerX;
        this.stickerY = builder.stickerY;
        this.stickerWidth = builder.stickerWidth;
        this.stickerHeight = builder.stickerHeight;
        this.stickerRotate = builder.stickerRotate;
        this.userDefine = builder.userDefine;
    }

    public int getActionType() {
        return actionType;
    }

    public List<List<String>> getIntervalPointList() {
        return intervalPointList;
    }

    public String getUserId() {
        return userId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public float getPaintStrokeWidth() {
        return paintStrokeWidth;
    }

    public float getStickerHeight() {
        return stickerHeight;
    }

    public float getStickerWidth() {
        return stickerWidth;
    }

    public float getStickerX() {
        return stickerX;
    }

    public float getStickerY() {
        return stickerY;
    }

    public int getStickerRotate() {
        return stickerRotate;
    }

    public String getStickerName() {
        return stickerName;
    }

    public String getStickerUnicode() {
        return stickerUnicode;
    }

    public String getUserDefine() {
        return userDefine;
    }

    public static final class Builder {
        private int actionType;
        private List<List<String>> intervalPointList;
        private String userId;
        /**
         * Page, color and stroke width start at 0. JCDoodleImpl leaves out a zero color and a
         * non-positive width when encoding.
         */
        private int pageId = 0x00;
        private int paintColor = 0x00;
        private float paintStrokeWidth = 0x00;

        private String stickerUnicode;
        private String stickerName;
        private float stickerX;
        private float stickerY;
        private float stickerWidth;
        private float stickerHeight;
        private int stickerRotate;

        private String userDefine;


        /**
         * The point list is created here, so an action built through the Builder has a list that
         * may be empty but is never null.
         */
        public Builder(int actionType) {
            this.actionType = actionType;
            intervalPointList = new ArrayList<>();
        }

        /**
         * Numbers are stored as text with String.valueOf; for example (1, 10.5f, 20f) adds "1",
         * "10.5", "20.0". JCDoodleImpl parses them back in the same order.
         */
        public Builder addActionPoint(int actionType, float x, float y) {
            List<String> list = new ArrayList<>();
            list.add(String.valueOf(actionType));
            list.add(String.valueOf(x));
            list.add(String.valueOf(y));
            intervalPointList.add(list);
            return this;
        }

        /**
         * Package-private variant used while decoding. It stores strings that are already text and
         * does not check that they parse as numbers.
         */
        Builder addActionPoint(String actionType, String x, String y) {
            List<String> list = new ArrayList<>();
            list.add(actionType);
            list.add(x);
            list.add(y);
            intervalPointList.add(list);
            return this;
        }

        /**
         * Each call returns a new action, but all actions built from one builder share its point
         * list.
         */
        public JCDoodleAction build() {
            return new JCDoodleAction(this);
        }

        public Builder pageId(int pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder paintColor(int paintColor) {
            this.paintColor = paintColor;
            return this;
        }

        public Builder paintStrokeWidth(float paintStrokeWidth) {
            this.paintStrokeWidth = paintStrokeWidth;
            return this;
        }

        public Builder stickerHeight(float stickerHeight) {
            this.stickerHeight = stickerHeight;
            return this;
        }

        public Builder stickerName(String stickerName) {
            this.stickerName = stickerName;
            return this;
        }

        public Builder stickerRotate(int stickerRotate) {
            this.stickerRotate = stickerRotate;
            return this;
        }

        public Builder stickerUnicode(String stickerUnicode) {
            this.stickerUnicode = stickerUnicode;
            return this;
        }

        public Builder stickerWidth(float stickerWidth) {
            this.stickerWidth = stickerWidth;
            return this;
        }

        public Builder stickerX(float stickerX) {
            this.stickerX = stickerX;
            return this;
        }

        public Builder stickerY(float stickerY) {
            this.stickerY = stickerY;
            return this;
        }

        public Builder userDefine(String userDefine) {
            this.userDefine = userDefine;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
