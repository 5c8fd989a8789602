/*
 * Supplies list rows for presentations by inflating a data-bound layout per item. Static helpers
 * map a PresentationState to row alpha, text colour, progress visibility and action text. Clicking
 * a row's state text reports that row's presentation to the listener.
 */
package com.pelmenix.whiteboard.presentation;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.state.PresentationState;

import java.util.ArrayList;

public class PresentationAdapter extends BaseAdapter {

    private ArrayList<Presentation> items = new ArrayList<>();
    private Context context;

    private ItemClickListener listener;


    public interface ItemClickListener {
        void onItemClick(Presentation presentation);
    }

    public PresentationAdapter(Context context, ArrayList<Presentation> items) {
        this.context = context;
        // Keeps the caller's list rather than a copy, so changes to it appear after
        // notifyDataSetChanged.
        this.items = items;
    }

    public static void setAlphaByState(View view, Presentation item) {
        // ENABLE.equals keeps this check null-safe. An enabled item is fully opaque, and every
        // other state is drawn at 40 percent.
        view.setAlpha(PresentationState.ENABLE.equals(item.getState()) ? 1f : 0.4f);
    }

    public static void setTextColorByState(TextView textView, Presentation item) {
        // ENABLE gives cciblue, TRANSFERRING gives cci_ff4824, and every other state gives
        // ccitextblack; the state must not be null here.
        textView.setTextColor(item.getState().equals(PresentationState.ENABLE) ? textView.getContext().getResources().getColor(R.color.cciblue) : item.getState().equals(PresentationState.TRANSFERRING) ? textView.getContext().getResources().getColor(R.color.cci_ff4824) : textView.getContext().getResources().getColor(R.color.ccitextblack));
    }

    public static void setVisibilityByState(TextView progressTxt, Presentation item) {
        // The progress text is shown only while TRANSFERRING and is otherwise removed from the
        // layout.
        progressTxt.setVisibility(item.getState().equals(PresentationState.TRANSFERRING) ? View.VISIBLE : View.GONE);
    }

    public static void setActionText(TextView actionText, Presentation item) {
        // Only ENABLE and SHOWING get a label and every other state an empty one; only an enabled
        // item is made clickable.
        actionText.setText(item.getState().equals(PresentationState.ENABLE) ? actionText.getContext().getResources().getString(R.string.str_presentation_start) :
                item.getState().equals(PresentationState.SHOWING) ? actionText.getContext().getResources().getString(R.string.str_presentation_showing) :
                        "");
        actionText.setClickable(item.getState().equals(PresentationState.ENABLE));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewDataBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_presentation, parent, false);
        } else {
            // A recycled row is rebound to its existing binding instead of being inflated again.
            binding = DataBindingUtil.bind(convertView);
        }

        // 6 is the generated binding variable id of the item
        binding.setVariable(6, items.get(position));

        // The listener is set on every call because the lambda captures position, so a recycled
        // row reports its new item. setListener must be called before any click.
        binding.getRoot().findViewById(R.id.state_text).setOnClickListener(
                (View v) -> {
                    listener.onItemClick(items.get(position));
                }
        );
        return binding.getRoot();
    }
}
