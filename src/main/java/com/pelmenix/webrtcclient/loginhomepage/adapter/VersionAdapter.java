/*
 * Renders each LoginAccount as a two-line row built in code: getUserName() prefixed with "V" as
 * the heading, and getPassword() as the text below it in smaller grey type. Rows are recycled
 * through a ViewHolder kept in the row's tag, so views are created only once per row.
 */
package com.pelmenix.webrtcclient.loginhomepage.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.SimpleListAdapter;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.company.LoginAccount;

import java.util.ArrayList;

/**
 * 其他历史版本列表：每项是版本号 (LoginAccount.userName) 和该版本的更新内容 (LoginAccount.password)，
 * 见 DefaultVersionProvider
 */
public class VersionAdapter extends SimpleListAdapter<LoginAccount> {

    public VersionAdapter(Context context, ArrayList<LoginAccount> versions) {
        super(context, versions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when nothing is recycled; it gets 16dp side padding and 12dp top
        // and bottom, and its two TextViews are stored in a holder set as the tag.
        if (convertView == null) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            int padding = AppUtils.dpToPx(context, 16);
            item.setPadding(padding, AppUtils.dpToPx(context, 12), padding, AppUtils.dpToPx(context, 12));
            holder = new ViewHolder();
            holder.versionText = new TextView(context);
            holder.versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.versionText.setTextColor(context.getResources().getColor(R.color.ccitextblack));
            item.addView(holder.versionText);
            holder.contentText = new TextView(context);
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.contentText.setTextColor(context.getResources().getColor(R.color.ccitextgray9));
            holder.contentText.setPadding(0, AppUtils.dpToPx(context, 6), 0, 0);
            item.addView(holder.contentText);
            item.setTag(holder);
            convertView = item;
        } else {
            // A recycled row must be one built above, since its tag is cast to ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        LoginAccount version = items.get(position);
        // For example, a user name of "2.3" is shown as "V2.3".
        holder.versionText.setText("V" + version.getUserName());
        holder.contentText.setText(version.getPassword());
        return convertView;
    }

    /**
     * Keeps the two text views so a recycled row can be refilled without looking them up again.
     */
    private static class ViewHolder {
        TextView versionText;
        TextView contentText;
    }
}
