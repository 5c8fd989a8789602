/*
 * Holds direct references to a layout's views so callers can reach the list, texts, icons and
 * option rows without looking them up. The constructor maps the view tree once into a 12-slot
 * array and casts each slot into a field. The included title gets its own TitleBinding, which is
 * registered as a child. The layout declares no variables, so the dirty flag only records that a
 * pass is pending. Each pass, each pending check and each full invalidation is also passed on to
 * the title binding.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

@SuppressWarnings("unchecked")
public class ConferenceListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    public final TitleBinding titleBinding;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final TextView addressText;
    @NonNull
    public final ListView confList;
    @NonNull
    public final TextView hasConfText;
    @NonNull
    public final LinearLayout iconLayout;
    @NonNull
    public final RelativeLayout infoLayout;
    @NonNull
    public final ImageView noConfImage;
    @NonNull
    public final TextView noticeText;
    @NonNull
    public final LinearLayout joinConfLayout;
    @NonNull
    public final LinearLayout newConfLayout;
    @NonNull
    public final TextView terminalNameText;
    private long dirtyFlags = -1L;

    static {
        // Twelve slots: 0 is the root, 1 is the title include, and 2–11 are the id-mapped views
        // listed below.
        includes = new IncludedLayouts(12);
        // At the root (slot 0), the include named title is placed in slot 1 and inflated from
        // R.layout.title.
        includes.setIncludes(0, new String[] {"title"},
            new int[] {1}, new int[] {R.layout.title});
        // Maps each view id to the array slot that mapBindings stores the view in; a view whose id
        // is not in this table is not kept in any field.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.info_relative, 2);
        viewsWithIds.put(R.id.notice_text, 3);
        viewsWithIds.put(R.id.terminal_name_text, 4);
        viewsWithIds.put(R.id.address_text, 5);
        viewsWithIds.put(R.id.icon_linear, 6);
        viewsWithIds.put(R.id.v_new_conf, 7);
        viewsWithIds.put(R.id.v_join_conf, 8);
        viewsWithIds.put(R.id.has_conf_text, 9);
        viewsWithIds.put(R.id.conf_lv, 10);
        viewsWithIds.put(R.id.no_conf_image, 11);
    }

    public ConferenceListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of local observable field slots; onFieldChange still ignores every
        // change.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, includes, viewsWithIds);
        this.addressText = (TextView) bindings[5];
        this.confList = (ListView) bindings[10];
        this.hasConfText = (TextView) bindings[9];
        this.iconLayout = (LinearLayout) bindings[6];
        this.infoLayout = (RelativeLayout) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root is found by its layout tag rather than through the id table, and that tag is
        // cleared once the root is mapped.
        this.rootLayout.setTag(null);
        this.noConfImage = (ImageView) bindings[11];
        this.noticeText = (TextView) bindings[3];
        this.terminalNameText = (TextView) bindings[4];
        this.titleBinding = (TitleBinding) bindings[1];
        // Registers the title binding as a child so its work runs together with this binding's.
        setContainedBinding(this.titleBinding);
        this.joinConfLayout = (LinearLayout) bindings[8];
        this.newConfLayout = (LinearLayout) bindings[7];
        setRootTag(root);
        // Raises the dirty flag so the first pass gets scheduled.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and stores nothing, because no variables are declared.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset under the lock, so a flag raised while the pass runs stays set and
        // schedules another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // No view here is bound directly, so the pass only runs the title binding's pending work.
        executeBindingsOn(titleBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title counts as pending here, because executeBindings runs it.
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full refresh; the title binding is invalidated as well so both rebind
            // in the same pass.
            this.dirtyFlags = 2;
        }
        titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



}
