/*
 * Binds the six-colour picker panel: the constructor pulls thirteen views from the layout and
 * builds six click listeners that call back into this object with ids 1 to 6. executeBindings
 * attaches one listener to each RelativeLayout row on a pass that sees bit 0x2, the bit
 * invalidateAll sets. _internalCallbackOnClick turns the id of the tapped listener into one colour
 * selection on the DrawStyle presenter held at that moment. dirtyFlags is shared by setPresenter,
 * invalidateAll and executeBindings under this object's lock.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmenix.whiteboard.presenter.DrawStyle;
import com.pelmenix.whiteboard.ui.RoundView;

public class ColorPickerBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    /**
     * Puts the six RoundViews in slots 7 to 12 of the bindings array; slots 0 to 6 hold the tagged
     * panel and rows.
     */
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.red_view, 7);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.blue_view, 8);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.green_view, 9);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.yellow_view, 10);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.black_view, 11);
        VIEW_IDS.put(com.pelmenix.webrtcclient.R.id.white_view, 12);
    }

    @NonNull
    public final ConstraintLayout colorPanel;

    @NonNull
    public final RelativeLayout blueRelative;

    @NonNull
    public final RoundView blueView;

    @NonNull
    public final RelativeLayout greenRelative;

    @NonNull
    public final RoundView greenView;

    @NonNull
    public final RelativeLayout blackRelative;

    @NonNull
    public final RoundView blackView;

    @NonNull
    public final RelativeLayout yellowRelative;

    @NonNull
    public final RoundView yellowView;

    @NonNull
    public final RelativeLayout redRelative;

    @NonNull
    public final RoundView whiteView;

    @NonNull
    public final RelativeLayout whiteRelative;

    @NonNull
    public final RoundView redView;

    @Nullable
    private final android.view.View.OnClickListener onBlueClick;

    @Nullable
    private final android.view.View.OnClickListener onGreenClick;

    @Nullable
    private final android.view.View.OnClickListener onBlackClick;

    @Nullable
    private final android.view.View.OnClickListener onYellowClick;

    @Nullable
    private final android.view.View.OnClickListener onRedClick;

    @Nullable
    private final android.view.View.OnClickListener onWhiteClick;

    @Nullable
    private DrawStyle presenter;

    /**
     * All-ones until the constructor's invalidateAll sets it to exactly 0x2.
     */
    private long dirtyFlags = -1L;

    public ColorPickerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Thirteen slots: seven tagged views plus the six ids registered in VIEW_IDS.
        final Object[] bindings = mapBindings(bindingComponent, view, 13, INCLUDES, VIEW_IDS);
        this.colorPanel = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to find this view, so it does not linger on the view.
        this.colorPanel.setTag(null);
        this.blueRelative = (RelativeLayout) bindings[5];
        this.blueRelative.setTag(null);
        this.blueView = (RoundView) bindings[11];
        this.greenRelative = (RelativeLayout) bindings[2];
        this.greenRelative.setTag(null);
        this.greenView = (RoundView) bindings[8];
        this.blackRelative = (RelativeLayout) bindings[3];
        this.blackRelative.setTag(null);
        this.blackView = (RoundView) bindings[9];
        this.yellowRelative = (RelativeLayout) bindings[1];
        this.yellowRelative.setTag(null);
        this.yellowView = (RoundView) bindings[7];
        this.redRelative = (RelativeLayout) bindings[6];
        this.redRelative.setTag(null);
        this.whiteView = (RoundView) bindings[12];
        this.whiteRelative = (RelativeLayout) bindings[4];
        this.whiteRelative.setTag(null);
        this.redView = (RoundView) bindings[10];
        setRootTag(view);
        // The colour a tap picks depends only on this id, not on the listener's field name: the
        // switch maps 1 red, 2 blue, 3 green, 4 yellow, 5 black, 6 white.
        this.onBlueClick = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.onGreenClick = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.onBlackClick = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.onYellowClick = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.onRedClick = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.onWhiteClick = new android.databinding.generated.callback.OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // Read at click time, so a presenter set after the listeners were attached is used, and a
        // click with no presenter does nothing.
        DrawStyle presenter = this.presenter;

        // An id outside 1 to 6 matches no case and the click is ignored.
        switch (sourceId) {
            case 1:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectRedColor();
                }
                break;
            case 2:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectBlueColor();
                }
                break;
            case 3:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectGreenColor();
                }
                break;
            case 4:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectYellowColor();
                }
                break;
            case 5:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectBlackColor();
                }
                break;
            case 6:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectWhiteColor();
                }
                break;
        }
    }

    /**
     * Sets bit 0x1, which executeBindings never tests, so the listeners stay as they are; they
     * read the presenter on each click, so no reattachment is needed.
     */
    public void setPresenter(@Nullable DrawStyle presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // Id 7 matches the id setVariable uses for the presenter.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        boolean result = true;
        // Only id 7 is recognised; any other id returns false and changes nothing.
        if (7 == variableId) {
            setPresenter((DrawStyle) object);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset under the lock, so a change made during the pass re-marks the flags
        // and schedules a later pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DrawStyle presenter = this.presenter;
        // Example: after construction the flags are 0x2, so 0x2 & 0x2 is non-zero and all six rows
        // get listeners; after only setPresenter the flags are 0x1, 0x1 & 0x2 is 0, and nothing is
        // reattached.
        if ((dirtyFlags & 0x2L) != 0) {
            // Each row receives exactly one of the six listeners; which colour that row selects
            // follows from the id given to that listener in the constructor.
            this.blueRelative.setOnClickListener(this.onGreenClick);
            this.greenRelative.setOnClickListener(this.onBlueClick);
            this.blackRelative.setOnClickListener(this.onBlackClick);
            this.yellowRelative.setOnClickListener(this.onRedClick);
            this.redRelative.setOnClickListener(this.onYellowClick);
            this.whiteRelative.setOnClickListener(this.onWhiteClick);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including an ignored 0x1, reports pending work.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing discards 0x1, which executeBindings does not use.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero observable fields, so every field change is ignored.
        return false;
    }

}
