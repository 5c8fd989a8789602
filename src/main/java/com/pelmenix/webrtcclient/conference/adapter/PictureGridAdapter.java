/*
 * Shows picked LocalMedia images in a grid, with up to nine image cells plus an "add" cell. Cells
 * below the list size load the compressed image path through Picasso, and the one extra cell shows
 * the add view instead.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelmenix.webrtcclient.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PictureGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LocalMedia> mediaList;

    public PictureGridAdapter(Context context, ArrayList<LocalMedia> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        // An add cell is appended only when there are between 1 and 8 images. Three images give 4
        // cells, nine give 9 cells with no add cell, and an empty list gives no cells.
        if (mediaList.size() < 9 && mediaList.size() > 0) {
            return mediaList.size() + 1;
        } else {
            return mediaList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return mediaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item_picture, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Positions at or past the list size are the add cell, so the image is hidden and the add
        // view is shown.
        if (i < mediaList.size()) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.addImage.setVisibility(View.GONE);
            LocalMedia imageBean = mediaList.get(i);

            Log.d("LocalMedia", "imageBean.isCompressed()   " + imageBean.isCompressed());

            String path = imageBean.getCompressPath();

            Log.d("LocalMedia", "imageBean.getPath()   " + imageBean.getPath());
            Log.d("LocalMedia", "imageBean.getCompressPath()   " + imageBean.getCompressPath());

            if(path.trim().toString().startsWith("https://") || path.trim().toString().startsWith("http://") || path.trim().toString().startsWith("file://")){
                //加载http://服务器图片和零存
                path = path.trim().toString();
            }else {
                // 加载本地图片
                path = "file://" + path.trim().toString();
            }

            Picasso.get().load(path).into(holder.imageView);
        }else {
            holder.imageView.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder{
        private ImageView imageView;
        private View addImage;

        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.iv);
            addImage = view.findViewById(R.id.add_img);

        }

    }
}
