/*
 * Shows eight guide pictures in a swipeable, self-advancing ViewPager with a row of dot
 * indicators, and closes when the back image, skip text or use button is tapped. onCreate reads an
 * extra that decides which of those controls are visible. It then builds one inflated page and one
 * dot per picture, hands the pages to LoopPagerAdapter and starts the pager at position 8000, a
 * multiple of eight. A Runnable on a Handler moves forward one page every 3000 ms and reposts
 * itself; touching the pager pauses it, lifting the finger restarts it, and onDestroy removes it.
 * onPageSelected maps the pager position to a dot index with modulo eight and moves the enabled
 * flag to that dot.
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
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.adapter.LoopPagerAdapter;

import java.util.ArrayList;

public class NewUseGraspActivity extends CCIBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private TextView skipText;
    private Button useButton;
    private ImageView backImage;
    /**
     * Built while the activity is constructed on the main thread, so autoScrollTask runs on the
     * main looper.
     */
    private Handler handler = new Handler();
    /**
     * 当前小标位置
     */
    private int currentPosition = 0;
    float alpha = 0;

    /**
     * 引导页图片
     */
    private int[] imageIds;
    /**
     * 视图集合
     */
    private ArrayList<View> pageViews;

    private Runnable autoScrollTask;

    /**
     * True when the AppConstants.fromSettings extra is true; then only the back image shows,
     * otherwise only the skip text and use button show.
     */
    private boolean fromSettings = false;

    private void readExtras() {
        Intent intent = getIntent();
        // Without extras the flag keeps its default of false.
        if (intent.getExtras() != null) {
            fromSettings = intent.getExtras().getBoolean(AppConstants.fromSettings, false);
        }
    }

    /**
     * 选中当前小标
     *
     * @param currentPosition
     */
    private void updateIndicator(int currentPosition) {

        indicatorLayout.getChildAt(currentPosition).isEnabled();

        ViewGroup.LayoutParams lp = indicatorLayout.getChildAt(currentPosition).getLayoutParams();
        // Setting the dot's own layout params back on it asks Android for a new layout of that
        // dot; its enabled state is not changed here.
        indicatorLayout.getChildAt(currentPosition).setLayoutParams(lp);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
        indicatorLayout = (LinearLayout) findViewById(R.id.cycle_indicator);
        skipText = (TextView) findViewById(R.id.skip_text);
        skipText.setOnClickListener(this);
        useButton = (Button) findViewById(R.id.use_btn);
        useButton.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.back_img);
        backImage.setOnClickListener(this);
        // Visibility depends on fromSettings, so readExtras has to run before this method.
        if (fromSettings) {
            backImage.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.GONE);
            useButton.setVisibility(View.GONE);
        } else {
            backImage.setVisibility(View.GONE);
            skipText.setVisibility(View.VISIBLE);
            useButton.setVisibility(View.VISIBLE);
        }

    }

    private void initPages() {
        // The array length fixes the number of pages and dots and the modulo used in
        // onPageSelected.
        imageIds = new int[]{R.drawable.use_one, R.drawable.use_two, R.drawable.use_three, R.drawable.use_four, R.drawable.use_five, R.drawable.use_six,R.drawable.use_seven, R.drawable.use_eight};
        pageViews = new ArrayList<>();
        for (int i = 0; i < imageIds.length; i++) {
            // Inflated without a parent; the detached views are later handed to the pager adapter.
            View view = getLayoutInflater().inflate(R.layout.layout_use_grasp_viewpager, null);

            ImageView image = view.findViewById(R.id.image);
            TextView title = view.findViewById(R.id.cycle_title);

            image.setImageResource(imageIds[i]);
            pageViews.add(view);

            // 添加小标
            View indicator = new View(NewUseGraspActivity.this);
            indicator.setBackgroundResource(R.drawable.shape_point);
            // Each dot starts disabled; the enabled flag marks the current dot, set first in
            // setupViewPager and moved in onPageSelected.
            indicator.setEnabled(false);
            // Dots are 10 dp squares with 8 dp on each side, so neighbouring dot centres sit 26 dp
            // apart.
            int margin = AppUtils.dpToPx(NewUseGraspActivity.this,8);
            int size = AppUtils.dpToPx(NewUseGraspActivity.this, 10);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            indicatorLayout.addView(indicator, lp);
        }
    }

    private void setupViewPager() {
        viewPager.setAdapter(new LoopPagerAdapter(this, pageViews));
        // Dot 0 is enabled to match the initial currentPosition of 0.
        indicatorLayout.getChildAt(0).setEnabled(true);
        // 8 * 1000 = 8000, and 8000 % 8 = 0, so the starting page lines up with the first dot.
        int position = imageIds.length*1000;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        // Back, skip and use all simply close the activity.
        switch (v.getId()) {
            case R.id.back_img:
            case R.id.skip_text:
            case R.id.use_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_use_grasp);
        // Order matters: initViews reads fromSettings, initPages adds dots to the indicatorLayout
        // found in initViews, and setupViewPager needs the pages and dots from initPages.
        readExtras();
        initViews();
        initPages();
        setupViewPager();

        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // Advances one position per tick; for example, 8000 becomes 8001, which is dot 1.
                int targetPosition = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(targetPosition);
                // The task reads the autoScrollTask field when it runs, so it can repost itself
                // every 3000 ms.
                handler.postDelayed(autoScrollTask, 3000);
            }
        };
        // The first move happens 3000 ms after creation.
        handler.postDelayed(autoScrollTask, 3000);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The old dot is disabled before the new one is enabled, so when both indexes are equal
        // the dot ends up enabled.
        indicatorLayout.getChildAt(currentPosition).setEnabled(false);
        // Example: position 8009 gives 8009 % 8 = 1, the second picture.
        int selectPosition = arg0 % (imageIds.length);
        indicatorLayout.getChildAt(selectPosition).setEnabled(true);

        for (int i = 0; i < imageIds.length; i++) {
            updateIndicator(i);
        }

        // Remembered so the next selection can disable this dot.
        currentPosition = selectPosition;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down cancels any pending tick, so the pager does not move during a
                // drag.
                handler.removeCallbacks(autoScrollTask);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the task removed until a later ACTION_UP posts it
                // again.
                break;
            case MotionEvent.ACTION_UP:
                // Restarts the cycle with a full 3000 ms wait after the finger lifts.
                handler.postDelayed(autoScrollTask, 3000);
                break;
        }

        // Returning false lets ViewPager still handle the touch, so swiping keeps working.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removing the pending task stops it from moving the pager after the activity is gone.
        handler.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }

}
