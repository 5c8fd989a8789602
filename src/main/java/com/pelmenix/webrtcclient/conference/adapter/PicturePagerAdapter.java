/*
 * Pages through picked LocalMedia images, one ImageView per page created on demand. Each page
 * loads the item's compressed path after scheme normalization, and destroyItem removes the page
 * view from the pager.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class PicturePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<LocalMedia> mediaList;

    public PicturePagerAdapter(Context context, ArrayList<LocalMedia> mediaList){
        this.context = context;
        this.mediaList = mediaList;
    }


    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager destroy
     * and recreate all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String compressPath = mediaList.get(position).getCompressPath();

        if(compressPath.trim().toString().startsWith("https://") || compressPath.trim().toString().startsWith("http://") || compressPath.trim().toString().startsWith("file://")){
            //加载http://服务器图片和零存
            compressPath = compressPath.trim().toString();
        }else {
            // 加载本地图片
            compressPath = "file://" + compressPath.trim().toString();
        }

        ImageView imageView = new ImageView(context);

        // No initials view is passed, since pager pages have only the image.
        AppUtils.loadHeadImage(compressPath, AppConstants.tagHead, imageView, null);

        ViewParent viewParent = imageView.getParent();
        if(viewParent != null){
            ViewGroup viewGroup = (ViewGroup) viewParent;
            viewGroup.removeView(imageView);
        }

        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
