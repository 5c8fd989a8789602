/*
 * Edits a personal meeting room's name. It shows the current name from the VmrInfo in the
 * launching intent, copies the edited text into it, and saves it through
 * HomePageApi.changeVmrInfo. On success it returns result 74 with the name under PERSONAL_VMR_NAME
 * and closes; on failure it stays open and shows the message.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppUtils;

/**
 * 功能：修改会议室名称
 */

public class CloudRoomNameActivity extends CCIBaseActivity implements View.OnClickListener{

    private VmrInfo personalVmr;
    private ClearEditText nameEdit;
    //初始化控件
    private void initViews(){
        ImageView back_image = (ImageView)findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        TextView back_text = (TextView)findViewById(R.id.back_text);
        back_text.setOnClickListener(this);
        // A back label longer than six characters is replaced by the str_back text.
        if(back_text.getText().toString().length() > 6){
            back_text.setText(getResources().getString(R.string.str_back));
        }
        nameEdit = (ClearEditText)findViewById(R.id.cloud_room_name_edit);
        nameEdit.setText(personalVmr.getName());
        // Puts the cursor after the last character of the current name.
        nameEdit.setSelection(personalVmr.getName().length());
        // Applies the app's special-character filter to what can be typed in the name field.
        AppUtils.setSpecialCharFilter(nameEdit);
        TextView ok_text = (TextView)findViewById(R.id.ok_text);
        ok_text.setOnClickListener(this);
    }

    //修改会议号名称
    private void saveRoomName(){
        HomePageApi.changeVmrInfo(personalVmr, true, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.i("apiChangePersonalVMRInfo", "apiChangePersonalVMRInfo Success");
                Log.i("apiChangePersonalVMRInfo", result.toString());
                AppUtils.showToast(getApplicationContext(), result.toString());
                //返回名字
                Intent intent = new Intent();
                // Returns the name that was sent, read back from personalVmr, so the caller can
                // update its label.
                intent.putExtra("PERSONAL_VMR_NAME",personalVmr.getName());
                setResult(74,intent);
                CloudRoomNameActivity.this.finish();
            }

            @Override
            public void onFailure(String message) {
                Log.i("apiGetPersonalContact", "apiGetPersonalContact Fail" + message);
                // Blank failure messages are not shown; the page stays open either way, so saving
                // can be tried again.
                if (!AppUtils.isBlank(message)) {
                    AppUtils.showToast(getApplicationContext(), message);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;
            case R.id.ok_text:
                // personalVmr takes the new name before the request is sent, so it keeps that name
                // even if the save fails.
                personalVmr.setName(nameEdit.getText().toString());
                saveRoomName();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_room_name);
        personalVmr = new VmrInfo();//存储个人会议室信息
        //获取会议对象
        Intent intent = getIntent();
        if(intent != null){
            personalVmr = (VmrInfo)intent.getSerializableExtra("mPersonalVMR");
        }
        // Must follow loading personalVmr, since initViews reads its name.
        initViews();
    }
}
