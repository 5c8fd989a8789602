/*
 * Binds the text-size panel: the constructor takes eight views from the inflated layout and
 * creates three click listeners with ids 1 to 3, and executeBindings attaches them to the blue,
 * green and black rows. A tap goes through _internalCallbackOnClick, which selects small, medium
 * or large text on the DrawStyle presenter held at that moment, or does nothing when none is set.
 * dirtyFlags is shared by setPresenter, invalidateAll and executeBindings under the object's lock.
 * The listeners are attached only on a pass that sees bit 0x2, which invalidateAll sets.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.whiteboard.presenter.DrawStyle;

public class BrushTextSizeBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    /**
     * Places four id-found views in slots 4 to 7 of the bindings array; slots 0 to 3 come from
     * binding tags.
     */
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.all_view, 4);
        VIEW_IDS.put(R.id.size_12_text, 5);
        VIEW_IDS.put(R.id.size_16_text, 6);
        VIEW_IDS.put(R.id.size_24_text, 7);
    }

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    private final RelativeLayout allRelative;

    @NonNull
    public final RelativeLayout blueRelative;

    @NonNull
    public final TextView blueView;

    @NonNull
    public final RelativeLayout greenRelative;

    @NonNull
    public final TextView greenView;

    @NonNull
    public final RelativeLayout blackRelative;

    @NonNull
    public final TextView blackView;

    @Nullable
    private final android.view.View.OnClickListener onAllClick;

    @Nullable
    private final android.view.View.OnClickListener onSize12Click;

    @Nullable
    private final android.view.View.OnClickListener onSize16Click;

    @Nullable
    private DrawStyle presenter;

    /**
     * Begins all-ones; the constructor's invalidateAll narrows it to 0x2.
     */
    private long dirtyFlags = -1L;

    public BrushTextSizeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Eight slots in total: four tagged views and the four ids from VIEW_IDS.
        final Object[] bindings = mapBindings(bindingComponent, view, 8, INCLUDES, VIEW_IDS);
        // root is taken from slot 4, the slot VIEW_IDS gives to the all_view id, while allRelative
        // is slot 0.
        this.root = (ConstraintLayout) bindings[4];
        this.allRelative = (RelativeLayout) bindings[0];
        this.allRelative.setTag(null);
        this.blueRelative = (RelativeLayout) bindings[1];
        this.blueRelative.setTag(null);
        this.blueView = (TextView) bindings[5];
        this.greenRelative = (RelativeLayout) bindings[2];
        this.greenRelative.setTag(null);
        this.greenView = (TextView) bindings[6];
        this.blackRelative = (RelativeLayout) bindings[3];
        this.blackRelative.setTag(null);
        this.blackView = (TextView) bindings[7];
        setRootTag(view);
        // The second argument is the switch case in _internalCallbackOnClick: 1 small, 2 medium, 3
        // large text.
        this.onAllClick = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.onSize12Click = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.onSize16Click = new android.databinding.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // Reading the field per click means a presenter set after the listeners were attached is
        // still used.
        DrawStyle presenter = this.presenter;

        switch (sourceId) {
            case 1:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectSmallText();
                }
                break;
            case 2:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectMediumText();
                }
                break;
            case 3:
                presenterJavaLangObjectNull = (presenter) != (null);
                // presenter != null
                if (presenterJavaLangObjectNull) {
                    presenter.selectLargeText();
                }
                break;
        }
    }

    /**
     * Marks bit 0x1, which executeBindings ignores, so no listener is reattached; none has to be,
     * because each listener reads the presenter when clicked.
     */
    public void setPresenter(@Nullable DrawStyle presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        boolean result = true;
        // Only id 7 is accepted; any other id returns false without side effects.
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
        // Copy-and-clear under the lock, so flags set by another thread during the pass trigger a
        // new pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DrawStyle presenter = this.presenter;
        // Example: right after construction the flags are 0x2, so 0x2 & 0x2 is non-zero and the
        // listeners are set; after setPresenter alone the flags are 0x1 and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            // Blue row fires id 1 (small), green row id 2 (medium), black row id 3 (large).
            this.blueRelative.setOnClickListener(this.onSize12Click);
            this.greenRelative.setOnClickListener(this.onAllClick);
            this.blackRelative.setOnClickListener(this.onSize16Click);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, even 0x1 alone, reports pending work.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops a pending 0x1, which executeBindings ignores anyway.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (count 0), so every change is ignored.
        return false;
    }

}
