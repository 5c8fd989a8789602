package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.loginhomepage.company.PageList;

import java.util.ArrayList;

/**
 * 新功能介绍列表：每项一组说明文字 (PageEntry 的文字和颜色资源) 及其配图 (drawable 资源)，见 FeatureProviderImpl
 */
public class FeatherAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PageList> items;

    public FeatherAdapter(Context context, ArrayList<PageList> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item;
        if (convertView instanceof LinearLayout) {
            item = (LinearLayout) convertView;
            item.removeAllViews();
        } else {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(dp(16), dp(10), dp(16), dp(10));
        }
        PageList group = items.get(position);
        for (PageList.PageEntry entry : group.getPages()) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(context.getResources().getColor(entry.getNumber()));
            text.setText(entry.getTitle());
            text.setPadding(0, dp(4), 0, dp(4));
            item.addView(text);
        }
        for (Integer picture : group.getPageNumbers()) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageResource(picture);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(8);
            item.addView(image, params);
        }
        return item;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
