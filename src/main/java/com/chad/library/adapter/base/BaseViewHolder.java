/*
 * Wraps one row view of a RecyclerView list and caches that row's child views by id, so each child
 * is looked up in the view tree once and then reused; every setter returns the holder, so calls
 * can be chained.
 */
package com.chad.library.adapter.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> b = new SparseArray<>();

    private final LinkedHashSet<Integer> d = new LinkedHashSet<>();

    private final LinkedHashSet<Integer> e = new LinkedHashSet<>();

    private final HashSet<Integer> c = new HashSet<>();
    @Deprecated
    public View a;
    private BaseQuickAdapter f;

    public BaseViewHolder(View view) {
        super(view);
        a = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        // A child found once is served from the cache, but an id with no match is stored as null,
        // so the next call for it searches the tree again.
        View view = b.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            b.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setGone(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        // True shows the view; false hides it and frees its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    protected BaseViewHolder setAdapter(BaseQuickAdapter adapter) {
        this.f = adapter;
        return this;
    }
}
