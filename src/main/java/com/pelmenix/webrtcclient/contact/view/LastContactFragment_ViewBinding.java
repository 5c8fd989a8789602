/*
 * Connects LastContactFragment's public view fields to the views in an inflated layout and routes
 * list-row taps to onItemClick and taps on the two tab labels to onClick. The constructor looks up
 * every view by id, fails when a required view is absent or of the wrong type, and keeps each view
 * that gets a listener. unbind clears the fragment's fields, removes those listeners, then drops
 * the target, so a second unbind throws IllegalStateException.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yydcdut.sdlv.SlideAndDragListView;

public class LastContactFragment_ViewBinding<T extends LastContactFragment> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can remove the item-click listener from the contact list.
     */
    private View view2131296578;
    private View viewLastTerminalText;
    private View viewLastContactText;

    @UiThread
    public LastContactFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mSmartrefresh = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartrefresh'", SmartRefreshLayout.class);
        View view;
        // One lookup serves both the field and the item-click hookup, so the field's type is
        // checked separately by castView.
        view = Utils.findRequiredView(source, R.id.company_contact_list, "field 'mContactListView' and method 'onItemClick'");
        target.mContactListView = Utils.castView(view, R.id.company_contact_list, "field 'mContactListView'", ListView.class);
        view2131296578 = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> p0,
                    android.view.View p1,
                    int p2,
                    long p3
            )
            {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        target.contactperson_listview = Utils.findRequiredViewAsType(source, R.id.person_contact_list, "field 'contactperson_listview'", SlideAndDragListView.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.letters_sidebar, "field 'mSideBar'", SideBar.class);
        target.mFirstText = Utils.findRequiredViewAsType(source, R.id.first_letter_text, "field 'mFirstText'", TextView.class);
        target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.nodata_text, "field 'mNoDataText'", TextView.class);
        target.mSelectedNumText = Utils.findRequiredViewAsType(source, R.id.selected_person_num_text, "field 'mSelectedNumText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.last_terminal_text, "field 'last_terminal_text' and method 'onClick'");
        target.last_terminal_text = Utils.castView(view, R.id.last_terminal_text, "field 'last_terminal_text'", TextView.class);
        viewLastTerminalText = view;
        // Debouncing drops a repeated click that arrives before the previous one has been handled,
        // so a double tap on a tab reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(
                    android.view.View p0
            )
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.last_contact_text, "field 'last_contact_text' and method 'onClick'");
        target.last_contact_text = Utils.castView(view, R.id.last_contact_text, "field 'last_contact_text'", TextView.class);
        viewLastContactText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(
                    android.view.View p0
            )
            {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means bindings were already cleared, which is reported instead of ignored.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling the fields stops the fragment from holding views after its layout goes away, so
        // later uses must check for null, as setVisible does.
        target.mSmartrefresh = null;
        target.mContactListView = null;
        target.contactperson_listview = null;
        target.mSideBar = null;
        target.mFirstText = null;
        target.mNoDataText = null;
        target.mSelectedNumText = null;
        target.last_terminal_text = null;
        target.last_contact_text = null;

        ((AdapterView<?>)view2131296578).setOnItemClickListener(null);
        view2131296578 = null;
        viewLastTerminalText.setOnClickListener(null);
        viewLastTerminalText = null;
        viewLastContactText.setOnClickListener(null);
        viewLastContactText = null;

        this.target = null;
    }
}
