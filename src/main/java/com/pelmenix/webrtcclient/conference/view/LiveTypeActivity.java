/*
 * Shows a vertical list of six conference types, marks the one carried in by the launching intent,
 * lets the user pick another and hands the edited detail back to the caller. onCreate reads the
 * ConferenceDetail extra first, then builds the entries, then wires the RecyclerView. The order
 * matters because the entries need the detail's current type, and the adapter needs the filled
 * list. A tap moves the single mark and rewrites the type on that same detail object. The back
 * button puts the object into the result intent with resultCode and then finishes.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.adapter.LiveTypeAdapter;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.pelmenix.webrtcclient.conference.model.ConferenceEntry;

import java.util.ArrayList;

public class LiveTypeActivity extends CCIBaseActivity
        implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {

    private Unbinder unbinder;

    /**
     * Code passed to setResult in sendResult; it is static and not final, so any assignment
     * changes it for every instance.
     */
    public static int resultCode = 77;

    @BindView(R.id.title_text)
    public TextView title_text;

    @BindView(R.id.content_recyview)
    public RecyclerView content_recyview;

    /**
     * Adapter over typeItems; it stays null until setupViews runs, which is why refreshAdapter
     * checks it first.
     */
    private LiveTypeAdapter adapter;

    //会议类型对象数组
    private ArrayList<ConferenceEntry> typeItems = new ArrayList<>();
    //用于标记选择状态
    private int selectedIndex = 0;

    /**
     * Detail being edited. loadIntentData replaces this default with the intent's object,
     * onItemClick overwrites its type, and sendResult returns it.
     */
    private ConferenceDetail liveType = new ConferenceDetail();

    @OnClick({R.id.back_button})
    public void onClick(View v){

        switch (v.getId()){
            case R.id.back_button:{

                // The result is set before finishing so it is already in place when the activity
                // closes.
                sendResult();
                closeActivity();

                break;
            }
            default:{
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_type);
        //使用ButterKnif注解,生成绑定类
        unbinder = ButterKnife.bind(this);

        // Must run before buildTypeItems, which reads liveType.getType() for every entry it
        // creates.
        loadIntentData();

        buildTypeItems();

        // Runs after buildTypeItems, so the adapter gets a list that is already filled when it is
        // first drawn.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        //解绑
        unbinder.unbind();

        super.onDestroy();
    }

    private void loadIntentData(){

        liveType = (ConferenceDetail)getIntent().getExtras().get(AppConstants.liveBean);
    }

    //构造用于显示的对象
    private void buildTypeItems(){

        // An entry is built with the extra true argument only when its type equals the incoming
        // one, so at most one entry starts marked. The type is then set explicitly on the entry,
        // because neither constructor call is given it.
        ConferenceEntry avatar_1 = liveType.getType()==ConferenceDetail.ConferenceType.Conference?
                new ConferenceEntry(getString(R.string.str_live_type_conf), true):
                new ConferenceEntry(getString(R.string.str_live_type_conf));
        avatar_1.setType(ConferenceDetail.ConferenceType.Conference);
        typeItems.add(avatar_1);

        ConferenceEntry avatar_2 = liveType.getType()==ConferenceDetail.ConferenceType.Training?
                new ConferenceEntry(getString(R.string.str_live_type_training), true):
                new ConferenceEntry(getString(R.string.str_live_type_training));
        avatar_2.setType(ConferenceDetail.ConferenceType.Training);
        typeItems.add(avatar_2);

        ConferenceEntry avatar_3 = liveType.getType()==ConferenceDetail.ConferenceType.Lecture?
                new ConferenceEntry(getString(R.string.str_live_type_lecture), true):
                new ConferenceEntry(getString(R.string.str_live_type_lecture));
        avatar_3.setType(ConferenceDetail.ConferenceType.Lecture);
        typeItems.add(avatar_3);

        ConferenceEntry avatar_4 = liveType.getType()==ConferenceDetail.ConferenceType.Release?
                new ConferenceEntry(getString(R.string.str_live_type_release), true):
                new ConferenceEntry(getString(R.string.str_live_type_release));
        avatar_4.setType(ConferenceDetail.ConferenceType.Release);
        typeItems.add(avatar_4);

        ConferenceEntry avatar_5 = liveType.getType()==ConferenceDetail.ConferenceType.BBS?
                new ConferenceEntry(getString(R.string.str_live_type_bbs), true):
                new ConferenceEntry(getString(R.string.str_live_type_bbs));
        avatar_5.setType(ConferenceDetail.ConferenceType.BBS);
        typeItems.add(avatar_5);

        ConferenceEntry avatar_6 = liveType.getType()==ConferenceDetail.ConferenceType.Other?
                new ConferenceEntry(getString(R.string.str_live_type_other), true):
                new ConferenceEntry(getString(R.string.str_live_type_other));
        avatar_6.setType(ConferenceDetail.ConferenceType.Other);
        typeItems.add(avatar_6);

        //记录初始选中项
        for (int i = 0; i < typeItems.size(); i++) {
            // If no entry matches, for example a type outside these six, selectedIndex stays 0, so
            // the first tap clears the flag on entry 0 (Conference).
            if (typeItems.get(i).getType() == liveType.getType()) {
                selectedIndex = i;
            }
        }

    }

    //关闭界面
    private void closeActivity(){

        this.finish();
    }

    //刷新列表
    private void refreshAdapter(){

        // Guards calls made before setupViews has created the adapter.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    private void setupViews(){

        title_text.setText(getString(R.string.str_live_content));

        //RecyclerView需要设置layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置垂直方向滚动
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        content_recyview.setLayoutManager(layoutManager);

        // The list is built once with six entries and only their flags change afterwards, so its
        // size stays fixed.
        content_recyview.setHasFixedSize(true);

        adapter = new LiveTypeAdapter(typeItems);

        content_recyview.setAdapter(adapter);

        // Row taps go to onItemClick below.
        adapter.setOnItemClickListener(this);

    }

    //返回结果
    private void sendResult(){
        Intent  intent = new Intent();

        // Returns the same object read in loadIntentData, carrying whatever type the last tap set
        // on it.
        intent.putExtra(AppConstants.liveBean, liveType);

        setResult(resultCode,intent);

    }

    /**
     * item点击事件
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

        // Clears the old mark before setting the new one, so exactly one row stays marked.
        // Example: with Lecture (index 2) marked, tapping index 4 clears 2, marks 4, sets
        // selectedIndex to 4 and the type to BBS. Tapping the row that is already marked clears
        // its flag and then sets it again.
        typeItems.get(selectedIndex).setReviewed(false);
        typeItems.get(position).setReviewed(true);
        selectedIndex = position;

        liveType.setType(typeItems.get(position).getType());

        // A full data-set refresh redraws both the row that lost the mark and the row that gained
        // it.
        refreshAdapter();

    }
}
