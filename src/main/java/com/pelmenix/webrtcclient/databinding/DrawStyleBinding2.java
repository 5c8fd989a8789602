/*
 * Wraps a root RelativeLayout holding two included layouts, each with its own child binding. The
 * constructor maps three slots, keeps the two child bindings and registers them as children. Every
 * pass, pending check and full invalidation is passed on to both children. A DrawStyle can be set
 * through setVariable with id 7, but this binding only keeps the reference.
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

@SuppressWarnings("unchecked")
public class DrawStyleBinding2 extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @Nullable

    private DrawStyle drawStyle;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    public final ColorPickerBinding textSizeLayout;
    @Nullable
    public final BrushTextSizeBinding styleColorLayout;
    private long dirtyFlags = -1L;

    static {
        // Three slots: slot 0 is the root, the include named layout_draw_text_size fills slot 1
        // and layout_draw_style_color fills slot 2.
        includes = new IncludedLayouts(3);
        includes.setIncludes(0, new String[] {"layout_draw_text_size", "layout_draw_style_color"},
            new int[] {1, 2}, new int[] {R.layout.layout_draw_text_size,
                R.layout.layout_draw_style_color});
    }

    public DrawStyleBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        // textSizeLayout takes slot 2, the layout_draw_style_color include, as a
        // ColorPickerBinding; styleColorLayout below takes slot 1, the layout_draw_text_size
        // include.
        this.textSizeLayout = (ColorPickerBinding) bindings[2];
        setContainedBinding(this.textSizeLayout);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.styleColorLayout = (BrushTextSizeBinding) bindings[1];
        setContainedBinding(this.styleColorLayout);
        setRootTag(root);
        invalidateAll();
    }

    @SuppressWarnings("unused")
    public void setDrawStyle(@Nullable DrawStyle drawStyle) {
        // Only stores the value: no dirty bit is set and no rebind is requested.
        this.drawStyle = drawStyle;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // No view here is bound directly, so the pass consists of the two children's pending work.
        executeBindingsOn(styleColorLayout);
        executeBindingsOn(textSizeLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here, because executeBindings runs both.
        if (styleColorLayout.hasPendingBindings()) {
            return true;
        }
        if (textSizeLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 marks a full refresh; both children are invalidated too so all three rebind in
            // the same pass.
            this.dirtyFlags = 8;
        }
        styleColorLayout.invalidateAll();
        textSizeLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



}
