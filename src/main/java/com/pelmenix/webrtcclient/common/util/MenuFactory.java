/*
 * Builds the swipe menu for list rows: a menu whose width is given in dp and converted to pixels,
 * holding one red delete item with white text.
 */
package com.pelmenix.webrtcclient.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;

import com.pelmenix.webrtcclient.R;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;

public class MenuFactory {

    public static Menu createMenu(Context context) {
        return createMenu(context, 0);
    }

    public static Menu createMenu(Context context, int width) {
        // A width of 0 selects the shared default, so createMenu(context) and createMenu(context,
        // 0) produce the same menu; any other value is taken as dp before conversion.
        int defaultWidth = (width == 0) ? AppConstants.defaultMenuWidth : width;
        int dWidth = AppUtils.dpToPx(context, defaultWidth);

        Menu menu = new Menu(false, 0, dWidth, context.getResources().getColor(R.color.ccibggray));
        MenuItem item = new MenuItem.Builder()
                .setWidth(206)
                .setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.ccired)))
                .setText(context.getString(R.string.str_delete))
                .setDirection(-1)
                .setTextColor(Color.parseColor("#ffffff"))
                .build();
        menu.addItem(item);
        return menu;
    }
}
