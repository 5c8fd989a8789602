// Stand-in for FlycoTabLayout 2.1.2 (com.flyco.tablayout.SlidingTabLayout; not served by any registry here).
// A horizontally scrolling strip with one tab per page of the bound ViewPager (titles from the adapter's
// getPageTitle). Tapping a tab moves the pager there and tells the OnTabSelectListener; paging selects the tab.
// Each tab can carry a message badge (showMsg/hideMsg/setMsgMargin). Drawn plainly: the selected tab's
// title is bold; no indicator line.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    private float tabWidthDp = 0f; // 0: each tab as wide as its title (plus padding)

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A null pager throws here, and a pager without an adapter just leaves the strip empty.
     * FlycoTabLayout's setViewPager rejects both with IllegalStateException.
     */
    public void setViewPager(ViewPager vp) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(this);
        currentTab = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter (after the titles or the tab width changed). */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        updateTabSelection(currentTab);
    }

    private void addTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        int pad = dp(10);
        titleView.setPadding(pad, 0, pad, 0);
        tab.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        dot.setCornerRadius(dp(8));
        badge.setBackground(dot);
        badge.setMinWidth(dp(16));
        badge.setVisibility(View.GONE);
        tab.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.RIGHT));

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });

        // Without a tab width, tabs share the strip equally by weight here. FlycoTabLayout gives
        // each tab its title's width (WRAP_CONTENT) unless tab_space_equal is set.
        LinearLayout.LayoutParams lp = tabWidthDp > 0
                ? new LinearLayout.LayoutParams(dp(tabWidthDp), ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        tabsContainer.addView(tab, position, lp);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabSelection(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Width of every tab in dp; takes effect at the next notifyDataSetChanged(). */
    public void setTabWidth(float tabWidth) {
        tabWidthDp = tabWidth;
    }

    /** Shows a badge with the number on the tab (a plain dot when num <= 0). */
    public void showMsg(int position, int num) {
        TextView badge = badgeAt(position);
        if (badge == null) {
            return;
        }
        badge.setText(num > 0 ? String.valueOf(num) : "");
        badge.setVisibility(View.VISIBLE);
    }

    public void hideMsg(int position) {
        TextView badge = badgeAt(position);
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
    }

    /** Moves the badge of a tab: leftPadding (dp) in from the tab's right edge, bottomPadding (dp) down from its top. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView badge = badgeAt(position);
        if (badge == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) badge.getLayoutParams();
        lp.rightMargin = dp(leftPadding);
        lp.topMargin = dp(bottomPadding);
        badge.setLayoutParams(lp);
    }

    private TextView badgeAt(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        return (TextView) ((ViewGroup) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) tabsContainer.getChildAt(i)).getChildAt(0);
            title.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Empty in this stub, so nothing follows a swipe. FlycoTabLayout moves its indicator and
     * scrolls the strip here as the page moves.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection(position);
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls the chosen tab to the strip's left edge, and only when a page is selected.
            // FlycoTabLayout keeps the current tab near the centre.
            smoothScrollTo(tab.getLeft(), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
