/*
 * Binds the video conference screen, which embeds five included layouts, each with its own
 * binding. The constructor resolves 28 slots through mapBindings, where the INCLUDES table makes
 * slots 2 to 6 nested bindings and the rest plain views, and registers each nested binding as
 * contained. The binding applies no expressions of its own: executeBindings clears its flags and
 * runs each nested binding, hasPendingBindings also asks the children, and invalidateAll marks
 * itself and every child. setInfo only stores a ConferencePresenter.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.common.ui.ZoomLayout;
import com.pelmenix.webrtcclient.conference.presenter.ConferencePresenter;

public class VideoConferenceBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;

    static {
        // 28 is the size of the bindings array that mapBindings fills.
        INCLUDES = new ViewDataBinding.IncludedLayouts(28);
        // Within slot 1 (rootRelative), the two bottom-bar layouts become nested bindings in slots
        // 5 and 6; the names, slots and layout ids line up by position.
        INCLUDES.setIncludes(1, new String[]{"layout_video_bottom_port", "layout_video_bottom_land"}, new int[]{5, 6}, new int[]{com.pelmenix.webrtcclient.R.layout.layout_video_bottom_port, com.pelmenix.webrtcclient.R.layout.layout_video_bottom_land});
        // Within slot 0 (videoRelative), the talking, landscape top and portrait top layouts
        // become nested bindings in slots 2, 3 and 4.
        INCLUDES.setIncludes(0, new String[]{"layout_talking", "layout_video_top_land", "layout_video_top_port"}, new int[]{2, 3, 4}, new int[]{com.pelmenix.webrtcclient.R.layout.layout_talking, com.pelmenix.webrtcclient.R.layout.layout_video_top_land, com.pelmenix.webrtcclient.R.layout.layout_video_top_port});
        // Id-found views occupy slots 7 to 27, after the five included-layout slots.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.video_layout, 7);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.video_zoomlayout, 8);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.video_relative, 9);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.main_relative, 10);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.pst_image, 11);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.videoSurfaceView, 12);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.sidebar_relative_right, 13);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.edit_relative, 14);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.edit_img, 15);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.edit_text, 16);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.sidebar_relative_left, 17);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.pst_port_image, 18);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.newmsg_list, 19);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.indictor_layout, 20);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.v_left_dot, 21);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.v_right_dot, 22);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.left_text, 23);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.left_image, 24);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.right_image, 25);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.right_text, 26);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.v_screen_mode, 27);
    }

    @Nullable
    public final LandscapeControlBinding bottomLandBinding;

    @Nullable
    public final PortraitControlBinding bottomPortBinding;

    @NonNull
    public final RelativeLayout rootRelative;

    @NonNull
    public final ImageView rootIcon;

    @NonNull
    public final RelativeLayout rootSecondRelative;

    @NonNull
    public final TextView rootText;

    @NonNull
    public final RelativeLayout indicatorRelative;

    @NonNull
    public final ImageView indicatorImage;

    @NonNull
    public final TextView indicatorText;

    @NonNull
    public final RelativeLayout mainRelative;

    @NonNull
    public final ListView newMessageList;

    @NonNull
    public final ImageView pstImage;

    @NonNull
    public final ImageView pstPortImage;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final TextView rightText;

    @NonNull
    public final LinearLayout leftSidebar;

    @NonNull
    public final RelativeLayout rightSidebar;

    @Nullable
    public final VideoCallBarBinding topLandBinding;

    @Nullable
    public final VideoCallPortBinding topPortBinding;

    @NonNull
    public final View leftDot;

    @NonNull
    public final View rightDot;

    @NonNull
    public final ImageView screenModeImage;

    @Nullable
    public final VideoMemberItemBinding talkingBinding;
    @NonNull
    public final GLSurfaceView videoSurface;
    @NonNull
    private final RelativeLayout videoRelative;

    @NonNull
    public final RelativeLayout videoRelativeSmall;

    @NonNull
    public final RelativeLayout videoLayout;

    @NonNull
    public final ZoomLayout videoZoomLayout;

    /**
     * Set only by setInfo and read nowhere else.
     */
    @Nullable
    private ConferencePresenter info;

    /**
     * Starts all-ones; invalidateAll in the constructor replaces it with 0x40.
     */
    private long dirtyFlags = -1L;

    public VideoConferenceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // The third argument is the observable field count the superclass tracks; onFieldChange
        // rejects every change anyway.
        super(bindingComponent, view, 5);
        final Object[] bindings = mapBindings(bindingComponent, view, 28, INCLUDES, VIEW_IDS);
        this.bottomLandBinding = (LandscapeControlBinding) bindings[6];
        // Registering as contained links the child binding to this one, so it is driven together
        // with the parent's lifecycle.
        this.setContainedBinding(this.bottomLandBinding);
        this.bottomPortBinding = (PortraitControlBinding) bindings[5];
        this.setContainedBinding(this.bottomPortBinding);
        this.rootRelative = (RelativeLayout) bindings[1];
        this.rootRelative.setTag(null);
        // Slots 14, 15 and 16 are the edit_relative, edit_img and edit_text ids from VIEW_IDS,
        // stored under the root names.
        this.rootIcon = (ImageView) bindings[15];
        this.rootSecondRelative = (RelativeLayout) bindings[14];
        this.rootText = (TextView) bindings[16];
        this.indicatorRelative = (RelativeLayout) bindings[20];
        this.indicatorImage = (ImageView) bindings[24];
        this.indicatorText = (TextView) bindings[23];
        this.mainRelative = (RelativeLayout) bindings[10];
        // Slot 0 holds the tagged top-level view, so its tag is cleared like slot 1's.
        this.videoRelative = (RelativeLayout) bindings[0];
        this.videoRelative.setTag(null);
        this.newMessageList = (ListView) bindings[19];
        this.pstImage = (ImageView) bindings[11];
        this.pstPortImage = (ImageView) bindings[18];
        this.rightImage = (ImageView) bindings[25];
        this.rightText = (TextView) bindings[26];
        this.leftSidebar = (LinearLayout) bindings[17];
        this.rightSidebar = (RelativeLayout) bindings[13];
        this.topLandBinding = (VideoCallBarBinding) bindings[3];
        this.setContainedBinding(this.topLandBinding);
        this.topPortBinding = (VideoCallPortBinding) bindings[4];
        this.setContainedBinding(this.topPortBinding);
        this.leftDot = (View) bindings[21];
        this.rightDot = (View) bindings[22];
        this.screenModeImage = (ImageView) bindings[27];
        this.talkingBinding = (VideoMemberItemBinding) bindings[2];
        this.setContainedBinding(this.talkingBinding);
        this.videoLayout = (RelativeLayout) bindings[7];
        this.videoRelativeSmall = (RelativeLayout) bindings[9];
        this.videoSurface = (GLSurfaceView) bindings[12];
        this.videoZoomLayout = (ZoomLayout) bindings[8];
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Stores the presenter without setting a dirty bit or requesting a rebind, so setting it alone
     * schedules no pass.
     */
    public void setInfo(@Nullable ConferencePresenter info) {
        this.info = info;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        boolean result = true;
        // Variable id 7 is routed to setInfo; any other id returns false.
        switch (variableId) {
            case 7:
                setInfo((ConferencePresenter) object);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flag value is taken and cleared under the lock, but nothing in this class depends on
        // it.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each nested binding applies its own pending changes in this order: talking, top land,
        // top port, bottom port, bottom land.
        this.executeBindingsOn(this.talkingBinding);
        this.executeBindingsOn(this.topLandBinding);
        this.executeBindingsOn(this.topPortBinding);
        this.executeBindingsOn(this.bottomPortBinding);
        this.executeBindingsOn(this.bottomLandBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are checked first; then each child is asked in turn, and the first child
            // with pending work ends the search with true.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.talkingBinding.hasPendingBindings()) {
            return true;
        }
        if (this.topLandBinding.hasPendingBindings()) {
            return true;
        }
        if (this.topPortBinding.hasPendingBindings()) {
            return true;
        }
        if (this.bottomPortBinding.hasPendingBindings()) {
            return true;
        }
        if (this.bottomLandBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Marks this binding dirty, then invalidates each nested binding so their views are
            // recomputed on the next pass as well.
            this.dirtyFlags = 0x40L;
        }
        this.talkingBinding.invalidateAll();
        this.topLandBinding.invalidateAll();
        this.topPortBinding.invalidateAll();
        this.bottomPortBinding.invalidateAll();
        this.bottomLandBinding.invalidateAll();
        // Requests one pass for the whole tree after all the flags are set, so that pass sees
        // every mark.
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so no change triggers a rebind.
        return false;
    }

}
