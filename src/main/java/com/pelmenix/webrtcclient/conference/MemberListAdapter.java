/*
 * Feeds a list view with one row per SipAccount, drawing each row from the item_mc_member layout.
 * getView recycles rows through a ViewHolder kept in the view's tag. It then maps the member's
 * status string (connected, connecting, disconnected or anything else) and its flags to icons,
 * texts, colours and visibilities. Because rows are reused, each property is set on every branch,
 * so a row never keeps the look of the member it showed before. A blinking fade marks connected
 * members whose isRememberPassword is set.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.conference.model.SipAccount;

import java.util.ArrayList;

class MemberListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's own list object, so later changes
	 * to that list show after notifyDataSetChanged. A null argument makes getCount throw.
	 */
	private ArrayList<SipAccount> members = new ArrayList<SipAccount>();
	private Context context;

	public MemberListAdapter(Context context, ArrayList<SipAccount> members) {
		this.context = context;
		this.members = members;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 * stateText and stateLabel both point to R.id.state_text.
	 */
	private static class ViewHolder {
		TextView memberNameText;
		TextView memberHeadText;
		CircleImageView memberHeadImage;

		TextView stateText;
		View stateView;
		ImageView callStateImage;
		ImageView silentStateImage;
		TextView connectQualityText;

		TextView hostText;
		TextView speakerText;
		RelativeLayout membersLayout;
		TextView stateLabel;
		ViewFlipper flipper;
		TextView notSupportText;
		ImageView speakingApplyImage;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int arg0) {
		return members.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so only positions tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SipAccount sipMember = members.get(position);
		ViewHolder holder;
		// A null view means there is no row to recycle, so a new one is inflated and its holder
		// attached as the tag. Otherwise the holder from the earlier inflate is reused.
		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater
					.inflate(R.layout.item_mc_member, null);
			holder = new ViewHolder();

			holder.memberNameText = view
					.findViewById(R.id.mc_member_name_text);
			holder.memberHeadText = view
					.findViewById(R.id.mc_member_head_text);
			holder.memberHeadImage = view
					.findViewById(R.id.mc_member_head_image);
			holder.stateText = view
					.findViewById(R.id.state_text);
			holder.stateView = view
					.findViewById(R.id.state_view);
			holder.callStateImage = view
					.findViewById(R.id.call_state_image);
			holder.silentStateImage = view
					.findViewById(R.id.silent_state_image);

			holder.connectQualityText = view
					.findViewById(R.id.connect_quality_text);
			holder.hostText = view
					.findViewById(R.id.mc_host_text);
			holder.speakerText = view
					.findViewById(R.id.mc_speaker_text);
			holder.membersLayout = view
					.findViewById(R.id.members_relative);
			holder.stateLabel = view.findViewById(R.id.state_text);

			holder.speakingApplyImage = view.findViewById(R.id.speaking_apply_image);
			holder.flipper = view.findViewById(R.id.flipper);
			holder.notSupportText = view.findViewById(R.id.not_support_text);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		//判断图标
		holder.memberHeadImage.setBackgroundResource(IconResolver.getDefaultIcon());
		
		// The head text keeps the last two characters, so "abcde" shows "de". A one-letter or
		// empty name is shown whole.
		String nameString = sipMember.getName();
		if (nameString.length() >= 2) {
			nameString = nameString.substring(nameString.length() - 2);
		}
		holder.memberHeadText.setText(nameString);
		holder.memberNameText.setText(sipMember.getName());


		//显示呼叫状态的处理
		if("connected".equals(sipMember.getStatus()) || "disconnected".equals(sipMember.getStatus())) { //呼叫成功或呼叫终止
			if("appoint".equals(sipMember.getPort())) { //呼出
				holder.callStateImage.setImageResource(R.drawable.phone_out);
			} else { //呼入
				holder.callStateImage.setImageResource(R.drawable.phone_in);
			}
		} else if("connecting".equals(sipMember.getStatus())) { //呼叫中
			holder.callStateImage.setImageResource(R.drawable.calling);
		} else { //失败
			holder.callStateImage.setImageResource(R.drawable.call_failed);
		}

		// When not muted, the icon is INVISIBLE and keeps its space in the row. Statuses other
		// than connected or connecting use GONE, which collapses it.
		if("connected".equals(sipMember.getStatus()) || "connecting".equals(sipMember.getStatus())) { //成功或 呼叫中
			holder.silentStateImage.setVisibility(View.VISIBLE);
			if(sipMember.isAudioRxMuted()) {//静音
				holder.silentStateImage.setImageResource(R.drawable.mute_state);
			} else {
				//未静音，隐藏图标
				holder.silentStateImage.setImageResource(R.drawable.mute_grey_state);
				holder.silentStateImage.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.silentStateImage.setVisibility(View.GONE);
		}

		if("connected".equals(sipMember.getStatus())) {
			holder.connectQualityText.setVisibility(View.VISIBLE);
			// Thresholds are inclusive: 90 or 95 reads high, 60 or 75 reads middle, 59 reads low.
			// The label is the shared prefix string plus the level string.
			if(sipMember.getQualityEvaluating() >= 90) {
				holder.connectQualityText.setText(context.getResources().getString(R.string.str_connect_quality) + context.getResources().getString(R.string.str_connect_quality_high));
			} else if (sipMember.getQualityEvaluating() >= 60) {
				holder.connectQualityText.setText(context.getResources().getString(R.string.str_connect_quality) + context.getResources().getString(R.string.str_connect_quality_middle));
			} else {
				holder.connectQualityText.setText(context.getResources().getString(R.string.str_connect_quality) + context.getResources().getString(R.string.str_connect_quality_low));
			}
		} else {
			holder.connectQualityText.setVisibility(View.GONE);
		}

		if("connected".equals(sipMember.getStatus())) {
			holder.stateText.setText(context.getResources().getString(R.string.str_online));
			holder.stateText.setTextColor(context.getResources().getColor(R.color.textblack));
			holder.notSupportText.setVisibility(View.GONE);
		} 
		else if("disconnected".equals(sipMember.getStatus())) {
			holder.stateText.setText(context.getResources().getString(R.string.str_offline));
			holder.stateText.setTextColor(context.getResources().getColor(R.color.ccitextgray9));

			// Only a disconnected member whose protocol equals webrtc in any letter case, such as
			// "WebRTC", gets the not-supported note.
			if("webrtc".equalsIgnoreCase(sipMember.getProtocol())) {
				holder.notSupportText.setVisibility(View.VISIBLE);
			} else {
				holder.notSupportText.setVisibility(View.GONE);
			}
		}
		else {
			// Besides connecting, any unknown status reads as a failed call, and both use the
			// cci_ff4824 colour.
			if("connecting".equals(sipMember.getStatus())) {
				holder.stateText.setText(context.getResources().getString(R.string.str_calling));
			} else {
				holder.stateText.setText(context.getResources().getString(R.string.str_callfail));
			}
			holder.stateText.setTextColor(context.getResources().getColor(R.color.cci_ff4824));
			holder.notSupportText.setVisibility(View.GONE);
		}

		if("disconnected".equals(sipMember.getStatus())) {
			holder.membersLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgray));
		}
		else {
			holder.membersLayout.setBackgroundColor(context.getResources().getColor(R.color.cciwhite));
		}

		// The host label needs a non-guest member with connected status, and the speaker label
		// below needs isMainFlag with connected status.
		if(!sipMember.isGuest() && "connected".equals(sipMember.getStatus())) {
			holder.hostText.setVisibility(View.VISIBLE);
		} else {
			holder.hostText.setVisibility(View.GONE);
		}

		if(sipMember.isMainFlag() && "connected".equals(sipMember.getStatus())) {
			holder.speakerText.setVisibility(View.VISIBLE);
		} else {
			holder.speakerText.setVisibility(View.GONE);
		}

		// Each bind restarts the blink on the image. The else branch clears any running animation
		// because a recycled row may still be blinking for its previous member.
		if("connected".equals(sipMember.getStatus()) && sipMember.isRememberPassword()) {
			holder.speakingApplyImage.setVisibility(View.VISIBLE);
			startBlinking(holder.speakingApplyImage);
		} else {
			stopBlinking(holder.speakingApplyImage);
			holder.speakingApplyImage.setVisibility(View.GONE);
		}

		return view;
	}
	
	/**
	 * Fades alpha from 1 to 0 over 500 ms and back again without end, so one full blink takes 1000
	 * ms. A null view is ignored.
	 */
	private void startBlinking(View view) {
		if(view == null) {
			return;
		}

		Animation animation;
		animation = new AlphaAnimation(1.0f,0.0f);
		animation.setDuration(500);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	private void stopBlinking(View view) {
		if(view == null) {
			return;
		}
		view.clearAnimation();
	}
}
