package com.chad.library.a.a;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class b_2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> b = new SparseArray<>();

    private final LinkedHashSet<Integer> d = new LinkedHashSet<>();

    private final LinkedHashSet<Integer> e = new LinkedHashSet<>();

    private final HashSet<Integer> c = new HashSet<>();
    @Deprecated
    public View a;
    private a_2 f;

    public b_2(View view) {
        super(view);
        a = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T a(@IdRes int viewId) {
        View view = b.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            b.put(viewId, view);
        }
        return (T) view;
    }

    public b_2 a(@IdRes int viewId, CharSequence text) {
        TextView view = a(viewId);
        view.setText(text);
        return this;
    }

    public b_2 a(@IdRes int viewId, boolean visible) {
        View view = a(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    protected b_2 a(a_2 adapter) {
        this.f = adapter;
        return this;
    }
}
