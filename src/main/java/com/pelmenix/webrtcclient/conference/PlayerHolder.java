/*
 * Holds at most one KSYTextureView per holder, either in the lazily created shared instance or in
 * a separately constructed holder. attach always releases and detaches the previous player before
 * making a new full-size one. Callers then fetch it with getPlayer and add it to their own layout.
 */
package com.pelmenix.webrtcclient.conference;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ksyun.media.player.KSYTextureView;

/**
 * 持有录像播放器 (KSYTextureView)。
 * 回放页 (RecordVideoPlayActivity) 通过 getInstance() 共用一个; 示例页 (SampleActivity) 自己 new 一个。
 */
public class PlayerHolder {

    private static PlayerHolder instance;

    private KSYTextureView player;

    /**
     * synchronized so concurrent first calls still create only one instance; attach and release
     * themselves are not synchronized.
     */
    public static synchronized PlayerHolder getInstance() {
        if (instance == null) {
            instance = new PlayerHolder();
        }
        return instance;
    }

    /**
     * 为 activity 建一个新的播放器视图; 之前的播放器先释放并从它所在的布局中移除
     */
    public void attach(Activity activity) {
        release();
        player = new KSYTextureView(activity);
        player.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void createVideoView(Activity activity) {
        attach(activity);
    }

    /** 当前的播放器, 没有时为 null */
    public KSYTextureView getPlayer() {
        return player;
    }

    public KSYTextureView getVideoView() {
        return getPlayer();
    }

    /** 停止并释放播放器, 并把它从布局中移除 */
    public void release() {
        if (player == null) {
            return;
        }
        player.release();
        ViewParent parent = player.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(player);
        }
        // Clearing the field turns a repeated release into a no-op through the null check above.
        player = null;
    }
}
