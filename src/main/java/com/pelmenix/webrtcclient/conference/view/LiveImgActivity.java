/*
 * Pages through a list of picked images in full screen, lets the user delete the current image,
 * and returns what is left. onCreate binds the views, reads a media list and a matching list of
 * path ids from the intent extras, then builds the pager. A counter of the form "current/total"
 * follows scrolling. A delete removes the media entry at the current index and, when a path id
 * sits at that index, moves it into removedPaths. Back, or deleting the last image, finishes with
 * the remaining media and the removed ids.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.adapter.PicturePagerAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class LiveImgActivity extends CCIBaseActivity implements View.OnClickListener{
	/**
	 * Passed as the result code in finishWithResult, so the caller must compare against this
	 * value, not RESULT_OK.
	 */
	public static int RESULT_CODE = 875;

	@BindView(R.id.img_viewpager)
	public ViewPager viewPager;	
	@BindView(R.id.back_img)
	public ImageView back_btn;
	@BindView(R.id.delete_img)
	public ImageView delete_btn;
	@BindView(R.id.page_text)
	public TextView page_text;
	private PicturePagerAdapter adapter;
	private Unbinder unbinder;	
	private ArrayList<LocalMedia> mediaList;
	private ArrayList<String> imagePaths;
	/**
	 * Starts empty and grows with each delete that had a matching path id; it is returned whole on
	 * finish.
	 */
	private ArrayList<String> removedPaths = new ArrayList<>();
	
	
	/**
	 * The extras bundle must be present; both lists are read by key and cast without a check.
	 */
	private void loadExtras(){
		Bundle bundle = getIntent().getExtras();
		mediaList = (ArrayList<LocalMedia>)bundle.get(AppConstants.localMediaList);	
		imagePaths = (ArrayList<String>)bundle.get(AppConstants.imgPidList);	
	}
	
	private void initView(){
		// Runs before the adapter is set, when the current item is 0, so it shows "1/N" at once.
		updatePageText();
		adapter = new PicturePagerAdapter(this,mediaList);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("viewPager", "onPageScrollStateChanged   " + state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("viewPager", "onPageScrolled   " + position);
				// Refreshed on every scroll step, so the counter changes while the user is still
				// dragging.
				updatePageText();
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("viewPager", "onPageSelected   " + position);
            }
        });
		back_btn.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
	}
	
	private void updatePageText(){
		// The index is zero-based, so it adds one: item 1 of 4 images shows "2/4".
		page_text.setText((viewPager.getCurrentItem()+1)+"/"+mediaList.size());
	}
	
	
	private void refreshAdapter(){
		if(adapter != null)
		adapter.notifyDataSetChanged();
	}
	
	private  void finishWithResult(){
		Intent intent = new Intent();
		intent.putExtra(AppConstants.localMediaList, mediaList);
		intent.putExtra(AppConstants.deletePidList, removedPaths);
		setResult(RESULT_CODE, intent);
		finish();
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.back_img:
				finishWithResult();
				break;		
			case R.id.delete_img:
				// Removes by index, the page currently shown.
				mediaList.remove(viewPager.getCurrentItem());
				// The path list may be shorter than the media list; a path id is taken only when
				// one exists at this index. For example, index 2 needs at least 3 paths.
				if(imagePaths.size()>=viewPager.getCurrentItem()+1){
					String pid = imagePaths.get(viewPager.getCurrentItem());
					removedPaths.add(pid);
					// Removes by value, so it drops the first entry equal to pid.
					imagePaths.remove(pid);
				}
				// Emptying the list ends the screen and returns the result; refreshAdapter still
				// runs afterwards.
				if(mediaList.size()<=0)
					finishWithResult();
				// Tells the pager its data changed so it redraws without the deleted page.
				refreshAdapter();
				break;	
			default:
				break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);      
        setContentView(R.layout.activity_live_img);
		// Binding must follow setContentView, and loadExtras must precede initView, which reads
		// mediaList.
		unbinder = ButterKnife.bind(this);
		loadExtras();
        initView();
    }

    @Override
    protected void onDestroy() {
		// The null check covers a destroy that comes before binding finished.
		if(unbinder != null)
		unbinder.unbind();
        super.onDestroy();      
    }
}
