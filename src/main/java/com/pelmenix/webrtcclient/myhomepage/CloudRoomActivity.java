/*
 * Shows the user's personal meeting room (number, host pin, name and guest pin) and opens separate
 * screens to edit the name or either pin. Each editor starts with request code 70 and receives the
 * current VmrInfo. When an editor returns, onActivityResult writes the new value into both its
 * label and that VmrInfo, then sends a local broadcast with action myInfoChange. currentType
 * records which pin editor was opened, because both pin edits return the same result code.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;

/**
 * 功能：云个人会议室
 */

public class CloudRoomActivity extends CCIBaseActivity implements View.OnClickListener{
    private VmrInfo personalVmr;
    private TextView cloudRoomPinText;
    private TextView cloudRoomNameText;
    private TextView guestPinText;
    private LocalBroadcastManager broadcastManager = null;
    /**
     * Set by startPinInput to hostPin or guestPin and read when result 73 arrives; empty until a
     * pin row is tapped.
     */
    private String currentType = "";

    //启动输入密码界面
    private void startPinInput(String type){
        currentType = type;
        Intent intent = new Intent(this, CloudRoomPinActivity.class);
        intent.putExtra("mPersonalVMR",personalVmr);
        intent.putExtra(AppConstants.pinType,type);
        // Uses the same request code 70 as the name editor; only the result code tells the edits
        // apart.
        startActivityForResult(intent,70);
    }
    private void initViews(){
        ImageView back_image = (ImageView)findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        TextView back_text = (TextView)findViewById(R.id.back_text);
        back_text.setOnClickListener(this);
        //获取个人会议室号
        TextView cloud_room_num_text = (TextView)findViewById(R.id.cloud_room_num_text);
        cloud_room_num_text.setText(personalVmr.getNumber());
        //会议室密码
        cloudRoomPinText = (TextView)findViewById(R.id.cloud_room_pin_text);
        cloudRoomPinText.setText(personalVmr.getPin());
        // A blank pin shows the str_null text instead; both branches replace the text set just
        // above.
        if(AppUtils.isBlank(personalVmr.getPin())){
            cloudRoomPinText.setText(getResources().getText(R.string.str_null));
        }
        else {
            cloudRoomPinText.setText(personalVmr.getPin());
        }
        //会议室名称
        cloudRoomNameText = (TextView)findViewById(R.id.cloud_room_name_text);
        if(AppUtils.isBlank(personalVmr.getName()))
            cloudRoomNameText.setText(getResources().getText(R.string.str_null));
        else
            cloudRoomNameText.setText(personalVmr.getName());
        RelativeLayout nameRelative = (RelativeLayout)findViewById(R.id.cloud_room_name_relative);
        nameRelative.setOnClickListener(this);
        //修改主持人密码
        RelativeLayout pwdRelative = (RelativeLayout)findViewById(R.id.cloud_room_pwd_relative);
        pwdRelative.setOnClickListener(this);
        //访客密码
        RelativeLayout guestPinRelative = (RelativeLayout)findViewById(R.id.cloud_room_guestpin_relative);
        guestPinRelative.setOnClickListener(this);
        guestPinText = (TextView)findViewById(R.id.cloud_room_guestpin_text);
        guestPinText.setText(personalVmr.getGuestPin());
        if(AppUtils.isBlank(personalVmr.getGuestPin()))
            guestPinText.setText(getResources().getText(R.string.str_null));
        else
            guestPinText.setText(personalVmr.getGuestPin());
    }

    //更新会议室名称
    private void openNameInput(){
        Intent intent = new Intent(this,CloudRoomNameActivity.class);
        intent.putExtra("mPersonalVMR",personalVmr);
        startActivityForResult(intent,70);
    }

    /**
     * LocalBroadcastManager delivers only inside this app's process; broadcastManager must already
     * be set by onCreate.
     */
    public void sendRefreshBroadcast(){
        Intent intent = new Intent();
        intent.setAction(AppConstants.myInfoChange);
        broadcastManager.sendBroadcast(intent);
    }
    //接收返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are only passed to super.
        if(requestCode == 70){
            // With no result intent, nothing is updated and no broadcast is sent.
            if(data == null) return;
            Bundle bundle = data.getExtras();
            switch (resultCode){
                case 73:
                    String pin_num = (String)bundle.get("PERSONAL_VMR_PIN");
                    // Result 73 carries PERSONAL_VMR_PIN and currentType picks its target: after a
                    // guest-row tap, a returned 1234 goes to guestPinText and setGuestPin; any
                    // type other than hostPin counts as guest.
                    if(currentType.equalsIgnoreCase(AppConstants.hostPin)) {
                        cloudRoomPinText.setText(pin_num);
                        personalVmr.setPin(pin_num);
                    }
                    else{
                        guestPinText.setText(pin_num);
                        personalVmr.setGuestPin(pin_num);
                    }

                    break;
                // Result 74 carries PERSONAL_VMR_NAME, which CloudRoomNameActivity sends after a
                // successful save.
                case 74:
                    String name = (String)bundle.get("PERSONAL_VMR_NAME");
                    cloudRoomNameText.setText(name);
                    personalVmr.setName(name);
                    break;
                default:
                    break;
            }
            // Sent for every code-70 result that has data, including result codes not handled
            // above.
            sendRefreshBroadcast();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;
            case R.id.cloud_room_name_relative:
                openNameInput();
                break;
            case R.id.cloud_room_pwd_relative:
                startPinInput(AppConstants.hostPin);
                break;
            case R.id.cloud_room_guestpin_relative:
                startPinInput(AppConstants.guestPin);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_room);
        personalVmr =new VmrInfo();
        // With extras present, the room comes from their PersonalVMR entry; otherwise it comes
        // from the logged-in user's settings.
        Bundle _bundle = getIntent().getExtras();
        if (_bundle != null) {
            personalVmr = (VmrInfo) _bundle.getSerializable("PersonalVMR");
        } else {
            personalVmr = MyApplication.getInstance().getUserInfo().getSettings();
        }
        // initViews reads personalVmr, so it must run after the room is chosen.
        initViews();
        broadcastManager = LocalBroadcastManager.getInstance(CloudRoomActivity.this);
    }
}
