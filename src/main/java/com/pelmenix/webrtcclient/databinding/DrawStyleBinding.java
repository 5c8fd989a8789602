/*
 * Binds a layout that includes two child layouts, the brush size and color picker panels, and
 * keeps their bindings in step with its own. The constructor sets up the two child bindings from
 * the included layouts. invalidateAll, hasPendingBindings and executeBindings all pass on to both
 * children, so work pending in either child counts as pending here. The DrawStyle variable is
 * stored but changes nothing in the views.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.whiteboard.presenter.DrawStyle;

public class DrawStyleBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) includes the two layouts named here, bound into slots 1 and 2.
        // Together with the root that makes 3 slots. No views are looked up by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[] {"layout_draw_style_size", "layout_draw_style_color"}
                , new int[] {1, 2}
                , new int[] {R.layout.layout_draw_style_size, R.layout.layout_draw_style_color});
        sViewsWithIds = null;
    }
    @Nullable
    public final BrushSizeBinding drawStyleColorLayout;
    @Nullable
    public final ColorPickerBinding drawStyleSizeLayout;
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout root;
    public DrawStyleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 2 is passed as the observed field count, although onFieldChange below never reports a
        // change.
        super(bindingComponent, view, 2);
        final Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.drawStyleColorLayout = (BrushSizeBinding) bindings[1];
        // Registering each child makes it a contained binding of this one, so its lifecycle
        // follows this binding.
        setContainedBinding(this.drawStyleColorLayout);
        this.drawStyleSizeLayout = (ColorPickerBinding) bindings[2];
        setContainedBinding(this.drawStyleSizeLayout);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
    @Nullable
    private DrawStyle drawStyle;

    public void setDrawStyle(@Nullable DrawStyle drawStyle) {
        // Only stores the value: no dirty bit, property change or rebind follows.
        this.drawStyle = drawStyle;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the id this binding accepts, and any other id returns false.
        if (7 == variableId) {
            setDrawStyle((DrawStyle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs any pending bindings in both children. This binding has no expressions of its own
        // to apply.
        executeBindingsOn(this.drawStyleSizeLayout);
        executeBindingsOn(this.drawStyleColorLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending bindings in either child count as pending here.
        if (drawStyleSizeLayout.hasPendingBindings()) {
            return true;
        }
        if (drawStyleColorLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets its own bit and invalidates both children before requesting a rebind, so one
            // call refreshes the whole tree.
            dirtyFlags = 0x8L;
        }
        drawStyleSizeLayout.invalidateAll();
        drawStyleColorLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
