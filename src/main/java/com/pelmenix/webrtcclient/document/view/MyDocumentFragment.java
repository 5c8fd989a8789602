/*
 * Hosts a two-tab pager, documents and recorded videos, and tracks which documents the user has
 * selected. Both child fragments get the selectedDocuments list in their arguments. Tapping the
 * selected-count bar opens DocumentSelectedDetailActivity with that list in select mode. When that
 * activity returns its result, the list contents are replaced and the count text is updated.
 * ButterKnife binds the views in onCreateView and unbinds them in onDestroyView, so the bound
 * fields are null outside that window.
 */
package com.pelmenix.webrtcclient.document.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.adapter.ConferencePagerAdapter;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MyDocumentFragment extends BaseFragment implements View.OnClickListener {
    Unbinder binder;
    private String tag = "MyDocumentFragment";
    @BindView(R.id.tablayout)
    SlidingTabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.filetype_relative)
    RelativeLayout filetype_relative;
    @BindView(R.id.selected_num_relative)
    RelativeLayout selected_num_relative;
    @BindView(R.id.selected_num_text)
    TextView selected_num_text;
    private String[] titles;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ConferencePagerAdapter pagerAdapter;
    private ArrayList<DocumentInfo> selectedDocuments = new ArrayList<>();

    private void initViews() {
        // The title order must match the order in which fragments are added: index 0 is documents
        // and index 1 is video.
        titles = new String[]{getActivity().getResources().getString(R.string.str_document), getActivity().getResources().getString(R.string.str_my_video)};
        // Clearing the list first keeps pages from being duplicated when onCreateView runs again
        // for a recreated view.
        fragments.clear();
        MyPersonalDocumentFragment fragment1 = new MyPersonalDocumentFragment();
        fragment1.setArguments(createArguments());
        fragments.add(fragment1);
        MyRecordVideoFragment fragment2 = new MyRecordVideoFragment();
        fragment2.setArguments(createArguments());
        fragments.add(fragment2);
        pagerAdapter = new ConferencePagerAdapter(getChildFragmentManager(), fragments);
        pagerAdapter.setPageTitles(titles);
        viewPager.setAdapter(pagerAdapter);
        tablayout.setViewPager(viewPager);
        tablayout.setHorizontalScrollBarEnabled(false);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Logger.t(tag).d("onTabSelect:" + position);
            }

            @Override
            public void onTabReselect(int position) {
                Logger.t(tag).d("onTabReselect:" + position);
            }
        });

        selected_num_relative.setOnClickListener(this);
    }

    private Bundle createArguments() {
        Bundle data = new Bundle();
        data.putSerializable(AppConstants.selectedDocs, selectedDocuments);
        return data;
    }

    private void openSelectedDetail() {
        // Needs a parent fragment, because the Intent's context comes from the parent's activity.
        FragmentActivity parentActivity = getParentFragment().getActivity();
        Intent intent = new Intent(parentActivity, DocumentSelectedDetailActivity.class);
        // Setting isDocument to true makes the detail screen post an EventBus event on every
        // toggle.
        intent.putExtra(AppConstants.isDocument, true);
        intent.putExtra(AppConstants.selectedDocs, selectedDocuments);
        // Started from this fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, AppConstants.selectedDocumentsRequest);
    }

    public void updateSelectedCount(int selectedCount) {
        // The null check covers calls made after onDestroyView, when the bound view has been
        // cleared. A count of 3 is passed to the format string as "3".
        if (selected_num_text != null) {
            selected_num_text.setText(String.format(getString(R.string.str_selected_num), selectedCount + ""));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the custom result code must match. When they do, data is
        // expected to carry the selectedDocs extra.
        if (requestCode == AppConstants.selectedDocumentsRequest && resultCode == AppConstants.selectedDocumentsResult) {
            ArrayList<DocumentInfo> selectedDocs = new ArrayList<>();
            Bundle bundle = data.getExtras();
            selectedDocs = (ArrayList<DocumentInfo>) bundle.get(AppConstants.selectedDocs);

            // Updates the list in place rather than reassigning the field, then shows the new
            // size.
            selectedDocuments.clear();
            selectedDocuments.addAll(selectedDocs);
            updateSelectedCount(selectedDocuments.size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_num_relative:
                openSelectedDetail();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_my_document, container, false);

        binder = ButterKnife.bind(this, mainView);

        initViews();

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must follow onDestroyView so the fragment does not keep references to the destroyed
        // views.
        binder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.t(tag).d("isVisibleToUser" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
