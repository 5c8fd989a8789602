/*
 * Builds each list row in code: a vertical LinearLayout holding one TextView per PageEntry of the
 * item, followed by one ImageView per picture resource id. For example, an item with two entries
 * and one picture yields three children, two texts and then the image.
 */
package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.common.ui.SimpleListAdapter;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.company.PageList;

import java.util.ArrayList;

/**
 * 新功能介绍列表：每项一组说明文字 (PageEntry 的文字和颜色资源) 及其配图 (drawable 资源)，见 FeatureProviderImpl
 */
public class FeatherAdapter extends SimpleListAdapter<PageList> {

    public FeatherAdapter(Context context, ArrayList<PageList> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item;
        // A recycled row is reused but emptied, since items can hold different numbers of entries
        // and pictures; its padding was set when it was first created.
        if (convertView instanceof LinearLayout) {
            item = (LinearLayout) convertView;
            item.removeAllViews();
        } else {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            // Padding is 16dp on the sides and 10dp above and below, converted to pixels for the
            // device.
            int horizontal = AppUtils.dpToPx(context, 16), vertical = AppUtils.dpToPx(context, 10);
            item.setPadding(horizontal, vertical, horizontal, vertical);
        }
        PageList group = items.get(position);
        for (PageList.PageEntry entry : group.getPages()) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // getNumber() is used as a colour resource id and getTitle() as the text.
            text.setTextColor(context.getResources().getColor(entry.getNumber()));
            text.setText(entry.getTitle());
            text.setPadding(0, AppUtils.dpToPx(context, 4), 0, AppUtils.dpToPx(context, 4));
            item.addView(text);
        }
        for (Integer picture : group.getPageNumbers()) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each picture value is a drawable resource id; the image spans the row width, keeps
            // its aspect ratio and sits 8dp below the previous child.
            image.setImageResource(picture);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = AppUtils.dpToPx(context, 8);
            item.addView(image, params);
        }
        return item;
    }
}
