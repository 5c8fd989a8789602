/*
 * Binds the email-and-company input layout. The constructor pulls the root, the close image, two
 * ClearEditText fields and the OK button out of the inflated view tree into final fields, using
 * the view-id table built in the static block. No variables or expressions are bound, so
 * setVariable, executeBindings and onFieldChange only meet the ViewDataBinding contract, and
 * callers work with the exposed views directly.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;

/**
 * 输入Email和企业名称
 */

public class EmailCompanyBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final ImageView closeImg;
    @NonNull
    public final ClearEditText companyEdit;
    @NonNull
    public final ClearEditText emailEdit;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final Button okButton;
    /**
     * Bit set of pending rebind work, read and written only inside synchronized(this): 1 means a
     * full rebind is due and 0 means nothing is pending.
     */
    private long dirtyFlags;

    public EmailCompanyBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Returns a 5-slot array. Slot 0 is the root and slots 1 to 4 hold the views whose ids are
        // mapped in the static block, so the casts below depend on those slot numbers.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIds);
        this.closeImg = (ImageView) bindings[1];
        this.companyEdit = (ClearEditText) bindings[3];
        this.emailEdit = (ClearEditText) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object)null);
        this.okButton = (Button) bindings[4];
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and reports success, but stores nothing.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 1L;
        }

        this.requestRebind();
    }

    static {
        includes = null;
        // The slot numbers here must match the bindings[] indexes that the constructor reads.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.close_img, 1);
        viewIds.put(R.id.email_edit, 2);
        viewIds.put(R.id.company_edit, 3);
        viewIds.put(R.id.ok_btn, 4);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
