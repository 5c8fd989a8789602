/*
 * Binds the brush-size panel: the constructor takes seven views from the inflated hierarchy,
 * creates three click listeners that all call back into this object with ids 1 to 3, and
 * executeBindings attaches them to the three RelativeLayout rows. A tap then reaches
 * _internalCallbackOnClick, which asks the DrawStyle presenter held at that moment for a small,
 * medium or large stroke. dirtyFlags is shared by the setters, invalidateAll and executeBindings,
 * always under this object's lock. The listeners are attached only on a pass that sees bit 0x4,
 * and the constructor's call to invalidateAll guarantees that bit for the first pass.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.whiteboard.drawview.views.PaintView;
import com.pelmenix.whiteboard.presenter.DrawStyle;
import com.pelmenix.whiteboard.ui.RoundView;

public class BrushSizeBinding extends ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    /**
     * Maps three layout ids to slots 4, 5 and 6 of the array that mapBindings fills; slots 0 to 3
     * are found through the views' binding tags instead.
     */
    private static final SparseIntArray VIEW_IDS;

    static {
        // No included layouts, so mapBindings creates no nested bindings here.
        INCLUDES = null;
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.size_6_view, 4);
        VIEW_IDS.put(R.id.size_12_view, 5);
        VIEW_IDS.put(R.id.size_18_view, 6);
    }

    @NonNull
    public final ConstraintLayout root;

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

    /**
     * Stored by setPaintView and read nowhere else, so changing it has no effect on any view.
     */
    @Nullable
    private PaintView paintView;

    @Nullable
    private final android.view.View.OnClickListener onSize6Click;

    @Nullable
    private final android.view.View.OnClickListener onSize12Click;

    @Nullable
    private final android.view.View.OnClickListener onSize18Click;

    @Nullable
    private DrawStyle presenter;

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with exactly 0x4
     * before the first pass.
     */
    private long dirtyFlags = -1L;

    public BrushSizeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Seven slots: 0 to 3 hold the tagged root and rows, 4 to 6 the RoundViews named in
        // VIEW_IDS.
        final Object[] bindings = mapBindings(bindingComponent, view, 7, INCLUDES, VIEW_IDS);
        this.root = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate this view, so it does not stay on the
        // view.
        this.root.setTag(null);
        this.blueRelative = (RelativeLayout) bindings[2];
        this.blueRelative.setTag(null);
        this.blueView = (RoundView) bindings[5];
        this.greenRelative = (RelativeLayout) bindings[3];
        this.greenRelative.setTag(null);
        this.greenView = (RoundView) bindings[6];
        this.blackRelative = (RelativeLayout) bindings[1];
        this.blackRelative.setTag(null);
        this.blackView = (RoundView) bindings[4];
        setRootTag(view);
        // The integer is the id that _internalCallbackOnClick switches on: 1 selects the small
        // stroke, 2 the medium, 3 the large.
        this.onSize6Click = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.onSize12Click = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.onSize18Click = new android.databinding.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // The field is read at click time, so a presenter set after binding still receives the
        // call, and a click while it is null does nothing.
        DrawStyle presenter = this.presenter;

        switch (sourceId) {
            case 1:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectSmallStroke();
                }
                break;
            case 2:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectMediumStroke();
                }
                break;
            case 3:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectLargeStroke();
                }
                break;
        }
    }

    /**
     * Only stores the reference: no dirty bit is set and no rebind is requested.
     */
    public void setPaintView(@Nullable PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * Sets bit 0x1, which executeBindings does not test, so the listeners are not reattached; none
     * need to be, because each one reads this.presenter when clicked.
     */
    public void setPresenter(@Nullable DrawStyle presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // Id 7 is the same id that setVariable maps to the presenter.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        boolean result = true;
        // Id 7 routes to the presenter and id 5 to paintView; any other id returns false so the
        // caller knows the variable is not part of this layout.
        if (7 == variableId) {
            setPresenter((DrawStyle) object);
        } else if (5 == variableId) {
            setPaintView((PaintView) object);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset happen under one lock, so a setter that runs during the pass marks
        // the flags again and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DrawStyle presenter = this.presenter;
        // Example: after construction the flags are 0x4, and 0x4 & 0x4 is non-zero, so the
        // listeners are set; a later setPresenter leaves 0x1, and 0x1 & 0x4 is 0, so they are
        // skipped.
        if ((dirtyFlags & 0x4L) != 0) {
            // Blue row fires id 2 (medium), green row id 3 (large), black row id 1 (small).
            this.blueRelative.setOnClickListener(this.onSize12Click);
            this.greenRelative.setOnClickListener(this.onSize18Click);
            this.blackRelative.setOnClickListener(this.onSize6Click);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including 0x1 from setPresenter even though the next
            // pass does nothing for it.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, so a pending 0x1 is dropped; executeBindings ignores that
            // bit, so nothing is lost.
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero observable fields, so there is nothing to react to and
        // every change is ignored.
        return false;
    }

}
