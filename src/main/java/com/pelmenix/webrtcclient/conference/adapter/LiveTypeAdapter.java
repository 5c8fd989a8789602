/*
 * Binds ConferenceEntry items to layout_live_type rows through BaseQuickAdapter. Each row shows
 * the entry's name, and its check image is visible only when isReviewed is true.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.view.View;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.model.ConferenceEntry;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LiveTypeAdapter extends BaseQuickAdapter<ConferenceEntry, BaseViewHolder> {

    public LiveTypeAdapter(List<ConferenceEntry> data) {
        super(R.layout.layout_live_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConferenceEntry item) {
        helper.setText(R.id.live_type_text, item.getName());
        // GONE instead of INVISIBLE lets the layout close up the space left by an unreviewed row's
        // check mark.
        helper.getView(R.id.check_img).setVisibility(item.isReviewed()? View.VISIBLE : View.GONE);
    }
}
