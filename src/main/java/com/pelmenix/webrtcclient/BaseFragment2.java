/*
 * Base for fragment pages: view creation inflates the subclass's layout, binds its views, then
 * runs the hooks in a fixed order. The data load waits until the view exists and the page is
 * visible to the user. It runs at most once per created view. Destroying the view resets both
 * flags and releases the bindings, so a re-created view loads again.
 */
package com.pelmenix.webrtcclient;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmenix.webrtcclient.common.util.AppUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 列表页Fragment模板：加载布局、绑定视图，然后依次调用各初始化步骤
 */
public abstract class BaseFragment2 extends Fragment {

    private Unbinder unbinder;
    private boolean viewCreated;
    private boolean dataLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        loadArguments();
        initPresenter();
        initViews();
        initData();
        viewCreated = true;
        // Covers a page that became visible before its view existed: that earlier visibility call
        // found viewCreated false and skipped the load.
        loadDataWhenShown();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Cleared so that the next created view loads its data again.
        dataLoaded = false;
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onUserVisibilityChanged(isVisibleToUser);
        loadDataWhenShown();
    }

    // a page of a ViewPager loads its data when the user first turns to it (its loaders cancel each other's requests)
    private void loadDataWhenShown() {
        if (viewCreated && getUserVisibleHint() && !dataLoaded) {
            // Set before loadData runs, so a visibility change during the load cannot start a
            // second load.
            dataLoaded = true;
            loadData();
        }
    }

    protected abstract int getLayoutId();

    public void loadArguments() {
    }

    public void initPresenter() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    protected void onUserVisibilityChanged(boolean isVisible) {
    }

    public void showToast(String message) {
        AppUtils.showToast(getActivity(), message);
    }
}
