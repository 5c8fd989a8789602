/*
 * Offers a paid live option. onCreate binds the views and sets the title. A tap on the pay group
 * opens the in-app web browser at the paid live address, and the back button closes the screen.
 * Clicks reach onClick through the @OnClick binding, which the generated binding wires to both
 * ids.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;

public class LivePayTypeActivity extends CCIBaseActivity{
	
	@BindView(R.id.live_pay_viewgroup)
	public ViewGroup live_pay_viewgroup;
	
	@BindView(R.id.title_text)
	public TextView title_text;
	
	private Unbinder unbinder;	

	
	private void initTitle(){
		title_text.setText(getString(R.string.str_pay_type));
	}
	
	/**
	 * The browser page gets a fixed title from the help-and-support string, whatever link is
	 * passed in.
	 */
	private void openPayWebPage(String link,String content){
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, link);
        intent.putExtra(WebBrowserActivity.EXTRA_TITLE, getResources().getString(R.string.str_help_support));
        intent.putExtra(WebBrowserActivity.EXTRA_CONTENT, content);
        startActivity(intent); 
	}
	
	
	
	private void closePage(){
		finish();	
	}
	
	/**
	 * back_button has no field; it is bound only so its clicks reach this method.
	 */
	@OnClick({R.id.live_pay_viewgroup,R.id.back_button})
	public void onClick(View v){
		switch(v.getId()){
			case R.id.live_pay_viewgroup:
				// The address comes from the application's web URL for the paid-live resource,
				// with empty content.
				openPayWebPage(MyApplication.getInstance().getWebUrl(R.string.api_paid_live),"");
				break;
			case R.id.back_button:
				closePage();
				break;
			default:
				break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);      
        setContentView(R.layout.activity_live_pay_type);
		unbinder = ButterKnife.bind(this);
		initTitle();
    }

    @Override
    protected void onDestroy() {
		// Releases the view fields and click listeners before the activity is torn down.
		unbinder.unbind();
        super.onDestroy();      
    }
}
