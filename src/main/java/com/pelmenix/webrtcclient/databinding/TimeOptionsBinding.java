/*
 * Holds references to a layout of five option rows inside a ConstraintLayout root, plus one more
 * TextView. Each row is a RelativeLayout with an ImageView and a TextView. The constructor maps 17
 * slots; only the root is located by its layout tag, and every other view comes through the id
 * table. Nothing is bound: there are no variables, no listeners and no observed fields. Callers
 * change the option views directly through the public fields, and the dirty flag only tracks
 * whether the empty pass has run.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

@SuppressWarnings("unchecked")
public class TimeOptionsBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView fifteenImage;
    @NonNull
    public final RelativeLayout fifteenLayout;
    @NonNull
    public final TextView fifteenText;
    @NonNull
    public final TextView largeText;
    @NonNull
    public final ImageView onedayImage;
    @NonNull
    public final RelativeLayout onedayLayout;
    @NonNull
    public final TextView onedayText;
    @NonNull
    public final ImageView onehourImage;
    @NonNull
    public final RelativeLayout onehourLayout;
    @NonNull
    public final TextView onehourText;
    @NonNull
    public final ImageView thirtyImage;
    @NonNull
    public final RelativeLayout thirtyLayout;
    @NonNull
    public final TextView thirtyText;
    @NonNull
    public final ImageView twodayImage;
    @NonNull
    public final RelativeLayout twodayLayout;
    @NonNull
    public final TextView twodayText;
    private long dirtyFlags = -1L;

    static {
        includes = null;
        // Rows take three slots each, in the order layout, image, text: 1–3 fifteen, 4–6 thirty,
        // 7–9 onehour, 10–12 oneday, 13–15 twoday. Slot 16 is largeText, and slot 0 is the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.v_fifteen_small, 1);
        viewsWithIds.put(R.id.fifteen_img, 2);
        viewsWithIds.put(R.id.fifteen_small_text, 3);
        viewsWithIds.put(R.id.v_thirty_small, 4);
        viewsWithIds.put(R.id.thirty_img, 5);
        viewsWithIds.put(R.id.thirty_small_text, 6);
        viewsWithIds.put(R.id.v_onehour_small, 7);
        viewsWithIds.put(R.id.onehour_img, 8);
        viewsWithIds.put(R.id.onehour_small_text, 9);
        viewsWithIds.put(R.id.v_oneday_small, 10);
        viewsWithIds.put(R.id.oneday_img, 11);
        viewsWithIds.put(R.id.oneday_small_text, 12);
        viewsWithIds.put(R.id.v_twoday_small, 13);
        viewsWithIds.put(R.id.twoday_img, 14);
        viewsWithIds.put(R.id.twoday_small_text, 15);
        viewsWithIds.put(R.id.large_text, 16);
    }

    public TimeOptionsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local observable fields, in line with onFieldChange ignoring every change.
        super(bindingComponent, root, 0);
        // 17 is the root plus the 16 id-mapped views; a view whose id is not in the table is not
        // kept in any field.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, includes, viewsWithIds);
        this.fifteenImage = (ImageView) bindings[2];
        this.fifteenText = (TextView) bindings[3];
        this.largeText = (TextView) bindings[16];
        this.onedayImage = (ImageView) bindings[11];
        this.onedayText = (TextView) bindings[12];
        this.onehourImage = (ImageView) bindings[8];
        this.onehourText = (TextView) bindings[9];
        this.thirtyImage = (ImageView) bindings[5];
        this.thirtyText = (TextView) bindings[6];
        this.twodayImage = (ImageView) bindings[14];
        this.twodayText = (TextView) bindings[15];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root is the only tag-located view, so it is the only one whose tag is cleared.
        this.rootLayout.setTag(null);
        this.fifteenLayout = (RelativeLayout) bindings[1];
        this.onedayLayout = (RelativeLayout) bindings[10];
        this.onehourLayout = (RelativeLayout) bindings[7];
        this.thirtyLayout = (RelativeLayout) bindings[4];
        this.twodayLayout = (RelativeLayout) bindings[13];
        // Attaches this binding to the root view so it can be looked up again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is accepted without effect.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Only resets the pending flag; with nothing bound, the pass does no other work.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag in use; setting it makes hasPendingBindings report true until
            // the next pass clears it.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



}
