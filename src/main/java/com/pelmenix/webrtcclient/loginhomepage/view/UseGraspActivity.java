/*
 * Runs a two-page swipeable guide with a dot indicator, backed by LoopPagerAdapter. onCreate reads
 * the fromSettings extra, binds views, builds one page and one dot per guide image, then starts
 * the pager at position 2000. onPageSelected reduces the adapter position modulo the page count to
 * a guide index and moves the enabled dot. On the last page it hides skip and the dots and shows
 * the continue layout. A pager touch listener finishes the activity on a further left swipe from
 * the last page and consumes right swipes on the first. The back, skip and use controls all finish
 * the activity.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.adapter.LoopPagerAdapter;

import java.util.ArrayList;

public class UseGraspActivity extends CCIBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private RelativeLayout continueLayout;
    private Handler handler = new Handler();

    private TextView skipText;
    private Button useButton;
    private ImageView backImage;

    /**
     * Stays false when the intent has no extras or lacks the key.
     */
    private boolean fromSettings = false;

    private ArrayList<View> pages;

    /**
     * Its length is the page count used for the modulo and for last-page checks.
     */
    private int[] guideImages;

    private String[] guideTitles;

    /**
     * Guide index in 0..length-1, not the raw adapter position.
     */
    private int currentPage = 0;


    private void readIntent() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            fromSettings = intent.getExtras().getBoolean(AppConstants.fromSettings, false);
        }
    }

    /**
     * Reassigns the dot's own layout params, which requests a fresh layout of that dot.
     */
    private void refreshIndicator(int nowpos) {
        boolean state;
        state = indicatorLayout.getChildAt(nowpos).isEnabled();
        ViewGroup.LayoutParams params = indicatorLayout.getChildAt(nowpos).getLayoutParams();
        indicatorLayout.getChildAt(nowpos).setLayoutParams(params);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
        indicatorLayout = (LinearLayout) findViewById(R.id.cycle_indicator);
        skipText = (TextView) findViewById(R.id.skip_text);
        skipText.setOnClickListener(this);
        useButton = (Button) findViewById(R.id.use_btn);
        useButton.setOnClickListener(this);
        continueLayout = (RelativeLayout) findViewById(R.id.continue_relative);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MOVE falls through to ACTION_DOWN, so after each move touchStartX becomes
                // the current X. The sign test therefore compares consecutive events; for example,
                // X going from 300 to 280 gives -20 and finishes the activity on the last page.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // 在最后一页继续左滑时离开
                        if (currentPage == guideImages.length - 1 && (event.getX() - touchStartX < 0)) {
                            finish();
                        } else if (currentPage == 0 && (event.getX() - touchStartX > 0)) {
                            // Consuming the move skips the touchStartX update and keeps the pager
                            // from handling the right swipe.
                            return true;
                        }
                        // 继续记录触摸位置
                    case MotionEvent.ACTION_DOWN: {
                        touchStartX = event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        break;
                    }
                }
                return false;
            }
        });

        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);

    }

    private void initPages() {
        // Titles are read by the same index i, so both arrays must have equal length.
        guideImages = new int[]{R.drawable.use_grasp_1, R.drawable.use_grasp_2};
        pages = new ArrayList<>();
        guideTitles = new String[]{
                getResources().getString(R.string.str_use_grasp_1),
                getResources().getString(R.string.str_use_grasp_2)
        };

        for (int i = 0; i < guideImages.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.layout_use_grasp_viewpager, null);
            ImageView imageView = view.findViewById(R.id.image);
            TextView textView = view.findViewById(R.id.cycle_title);
            imageView.setImageResource(guideImages[i]);
            textView.setText(guideTitles[i]);
            pages.add(view);

            // Each page gets one 10dp square dot with 8dp side margins, added disabled.
            View v = new View(this);
            v.setBackgroundResource(R.drawable.shape_point);
            v.setEnabled(false);
            int left = AppUtils.dpToPx(this, 8.0F);
            int point = AppUtils.dpToPx(this, 10.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point, point);
            params.leftMargin = left;
            params.rightMargin = left;
            indicatorLayout.addView(v, params);
        }
    }

    private void setupAdapter() {
        viewPager.setAdapter(new LoopPagerAdapter(this, pages));
        // Matches the initial currentPage of 0.
        indicatorLayout.getChildAt(0).setEnabled(true);
        // 2 × 1000 = 2000, and 2000 % 2 = 0, so the pager opens on the first guide page.
        viewPager.setCurrentItem(guideImages.length * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
            case R.id.skip_text:
            case R.id.use_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_grasp);

        // bindViews must run before initPages, which adds dots to indicatorLayout. initPages must
        // run before setupAdapter, which needs pages and dot 0.
        readIntent();
        bindViews();
        initPages();
        setupAdapter();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 取消圆点选中
        indicatorLayout.getChildAt(currentPage).setEnabled(false);
        // 圆点选中
        currentPage = position % guideImages.length;
        indicatorLayout.getChildAt(currentPage).setEnabled(true);

        for (int i = 0; i < guideImages.length; i++) {
            // 刷新圆点布局
            refreshIndicator(i);
        }


        // 最后一页显示继续按钮，隐藏跳过和圆点
        if (currentPage == guideImages.length - 1) {
            if (skipText != null) {
                skipText.setVisibility(View.INVISIBLE);
            }
            if (continueLayout != null) {
                continueLayout.setVisibility(View.VISIBLE);
            }
            if (indicatorLayout != null) {
                indicatorLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (skipText != null) {
                skipText.setVisibility(View.VISIBLE);
            }
            if (continueLayout != null) {
                continueLayout.setVisibility(View.GONE);
            }
            if (indicatorLayout != null) {
                indicatorLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * X of the last down or move event on the pager, read and written by the anonymous touch
     * listener.
     */
    float touchStartX = 0;
    /**
     * Returns false for every event, so it never consumes a touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

        }
        return false;
    }

}
