/*
 * Binds picture items into grid cells through BaseQuickAdapter with the grid_item_picture layout,
 * and loads each image with Picasso from a URI built from the item's path.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.model.PictureItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PictureGridAdapter2  extends BaseQuickAdapter<PictureItem,BaseViewHolder> {
    public PictureGridAdapter2(List<PictureItem> datas) {
        super(R.layout.grid_item_picture,datas);
    }


    @Override
    protected void convert(BaseViewHolder holder, PictureItem item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv);
        String picturePath = item.getPath();
        String imageUri;
        if (picturePath.trim().toString().startsWith("https://")
                || picturePath.trim().toString().startsWith("http://")
                || picturePath.trim().toString().startsWith("file://"))
            imageUri = picturePath.trim().toString();
        else
            imageUri = "file://" + picturePath.trim().toString();
        // The launcher icon shows while loading and on failure. fit() scales the image to the
        // ImageView's measured size, and RGB_565 uses two bytes per pixel but drops alpha.
        Picasso.get().load(imageUri).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).fit().config(Bitmap.Config.RGB_565).into(imageView);

    }
}
