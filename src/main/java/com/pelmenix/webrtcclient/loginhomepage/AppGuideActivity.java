/*
 * Runs a four-page guide carousel that loops without end and moves forward on its own. onCreate
 * finds the views, then initGuideData builds one page and one indicator dot per image, then
 * setupPager attaches GuidePagerAdapter and jumps to a far-off middle position so the user can
 * swipe either way. A Runnable posted to the main-thread handler advances one page every 3
 * seconds. Touch-down cancels it, touch-up reposts it, and onDestroy removes it. onPageSelected
 * maps the pager position back to 0..3 to light and enlarge the matching dot, and the close button
 * finishes the activity.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;

import java.util.ArrayList;

public class AppGuideActivity extends CCIBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {
	private MyApplication app;
	private ViewPager viewPager;
	private LinearLayout pointGroup;
	private ArrayList<ImageView> imageViews;
	private ArrayList<View> pageViews;
	/**
	 * Index (0..3) of the dot currently enabled; onPageSelected disables it before enabling the
	 * new one.
	 */
	private int currentPosition = 0;
	private ImageView closeButton;
	private TextView titleText;
	private TextView subtitleText;
	private String[] titles;
	private String[] subtitles;
	// 定时轮播图片，需要在主线程里面修改 UI
	private Handler handler = new Handler();
	private Runnable autoScrollTask;
	private int[] guideImages;
	/**
	 * Dot sizes in pixels, from 5 dp and 8 dp; resizePoint picks one of them by each dot's enabled
	 * state.
	 */
	private int pointSmallSize;
	private int pointLargeSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the window is in full-screen mode before the content
		// view is set.
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_guide);

		app = MyApplication.getInstance();

		// Order matters: initGuideData adds dots into the pointGroup found by initViews, and
		// setupPager needs the pageViews and titles filled by initGuideData.
		initViews();
		initGuideData();
		setupPager();

		// 每 3 秒进行一次图片自动轮播
		autoScrollTask = new Runnable() {
			@Override
			public void run() {
				// No wraparound is needed because the adapter count is Integer.MAX_VALUE; the page
				// index just keeps growing.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + (1));
				// Reposts itself, so one run stays pending at a time; removeCallbacks in onTouch
				// and onDestroy clears it.
				handler.postDelayed(autoScrollTask, 3000);
			}
		};
		handler.postDelayed(autoScrollTask, 3000);
	}

	private void initViews() {
		pointSmallSize = AppUtils.dpToPx(this, 5);
		pointLargeSize = AppUtils.dpToPx(this, 8);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.addOnPageChangeListener(this);
		// onTouch only pauses and resumes auto-scrolling; it returns false so the ViewPager still
		// handles the swipe.
		viewPager.setOnTouchListener(this);
		// 放置小圆点
		pointGroup = (LinearLayout) findViewById(R.id.group_point);

		titleText = (TextView) findViewById(R.id.pic_text);
		subtitleText = (TextView) findViewById(R.id.pic_text2);

		closeButton = (ImageView) findViewById(R.id.close_img);
		closeButton.setOnClickListener(this);
	}
	
	/**
	 * Sets the dot at position to 8 dp when it is enabled and 5 dp otherwise; onPageSelected calls
	 * it for every dot after changing which one is enabled.
	 */
	private void resizePoint(int position){
		if (pointGroup.getChildAt(position).isEnabled()) {
			ViewGroup.LayoutParams lp = pointGroup.getChildAt(position).getLayoutParams();
			lp.width = pointLargeSize;
			lp.height = pointLargeSize;
			pointGroup.getChildAt(position).setLayoutParams(lp);
		}else{
			ViewGroup.LayoutParams lp = pointGroup.getChildAt(position).getLayoutParams();
			lp.width = pointSmallSize;
			lp.height = pointSmallSize;
			pointGroup.getChildAt(position).setLayoutParams(lp);
		}
	}

	private void initGuideData() {
		guideImages = new int[] { R.drawable.guide_one, R.drawable.guide_two,
				R.drawable.guide_three, R.drawable.guide_four, };

		imageViews = new ArrayList<ImageView>();
		pageViews = new ArrayList<View>();
		
		titles = new String[]{getResources().getString(R.string.str_experience_conference),
				getResources().getString(R.string.str_simple_control),
				getResources().getString(R.string.str_variety_notices),
				getResources().getString(R.string.str_free_attend)};
		// Index-aligned with titles and guideImages; the first two pages have an empty subtitle.
		subtitles = new String[]{"","",getResources().getString(R.string.str_noticeby),
				getResources().getString(R.string.str_attendby)};
		
		for (int i = 0; i < guideImages.length; i++) {
			View view = this.getLayoutInflater().inflate(
					R.layout.layout_register_viewpage, null);
			ImageView imageView = view.findViewById(R.id.register_guide_img);
			TextView titleText = view.findViewById(R.id.pic_text);
			TextView subtitleText = view.findViewById(R.id.pic_text2);
			imageView.setImageResource(guideImages[i]);
			titleText.setText(titles[i]);
			subtitleText.setText(subtitles[i]);

			View pointView = new View(this);
			pointView.setBackgroundResource(R.drawable.shape_point);
			// Every dot starts disabled; setupPager then enables dot 0.
			pointView.setEnabled(false);

			pageViews.add(view);
			int pointSmallSize = AppUtils.dpToPx(this, 5);
			int pointLargeSize = AppUtils.dpToPx(this, 8);
			int pointMarginLeft = AppUtils.dpToPx(this, 8);
			// Dots are first laid out at the large size; resizePoint shrinks the disabled ones
			// once it runs.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					pointLargeSize, pointLargeSize);
			// Only the dot for the first image gets no left margin, so the dots after it are
			// spaced 8 dp apart.
			if (guideImages[i] != guideImages[0]) {
				lp.leftMargin = pointMarginLeft;
			}
			pointGroup.addView(pointView, lp);
		}
	}

	private void setupPager() {
		viewPager.setAdapter(new GuidePagerAdapter(pageViews));
		pointGroup.getChildAt(0).setEnabled(true);
		// The activity's own title and subtitle are set once here to the first page's text;
		// onPageSelected does not change them.
		titleText.setText(titles[0]);
		subtitleText.setText(subtitles[0]);
		
		// 初始位置
		viewPager.setCurrentItem(guideImages.length * 1000);
	}

	private class GuidePagerAdapter extends PagerAdapter {

		private ArrayList<View> views;

		public GuidePagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Reports a near-unlimited count so the pager can keep scrolling; instantiateItem
			// folds each position back onto the four real views.
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Example: position 4006 gives 4006 % 4 = 2, the third page.
			int newPosition = position % views.size();
			// 考虑 position 是负数的情况
			if (newPosition < 0) {
				newPosition = newPosition + views.size();
			}

			View view = views.get(newPosition);
			// The same four views serve every position, and destroyItem leaves them attached, so a
			// view may still sit in the container from an earlier position; removing it first
			// avoids adding a child that already has a parent.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}

			container.addView(view);

			return view;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		pointGroup.getChildAt(currentPosition).setEnabled(false);
		// Example: position 4005 maps to dot 1.
		int newPosition = position % guideImages.length;
		pointGroup.getChildAt(newPosition).setEnabled(true);
        
        int pointLargeSize = AppUtils.dpToPx(this, 8);
        for (int i = 0; i < guideImages.length; i++) {
        	resizePoint(i);
		}
        
		currentPosition = newPosition;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 触摸时暂停自动轮播
			handler.removeCallbacks(autoScrollTask);
			break;
		case MotionEvent.ACTION_UP:
			// Resumes auto-scrolling 3 seconds after the finger lifts.
			handler.postDelayed(autoScrollTask, 3000);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.close_img:
			finishGuide();
			break;

		default:
			break;
		}
	}

	private void finishGuide() {
		
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting Runnable so it cannot move viewPager after the activity is
		// gone.
		handler.removeCallbacks(autoScrollTask);
		super.onDestroy();
	}
}
