/*
 * Static helpers switch audio routing between loudspeaker, Bluetooth SCO headset, earpiece and
 * normal mode. Each one fetches the AudioManager system service from the given Context and sets
 * the mode, SCO and speakerphone flags in a fixed order. They keep no state, so the last switch
 * decides the route, except that the headset switch applies its SCO change after a delay.
 */
package com.pelmenix.webrtcclient.conference.helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.orhanobut.logger.Logger;

public class AudioUtils {

	private static int defaultValue=-10;
	/**
	 * 切换到扬声器模式
	 * 
	 */
	public static void changeToSpeaker(Context context) {
		Logger.t("AudioUtils").d("changeToSpeaker");
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Mode depends on A2DP: communication mode while a Bluetooth A2DP device is on, normal
		// mode otherwise.
		am.setMode(isBluetoothA2dpOn(context)?AudioManager.MODE_IN_COMMUNICATION:AudioManager.MODE_NORMAL);
		am.stopBluetoothSco(); 
		am.setBluetoothScoOn(false);
		am.setSpeakerphoneOn(true);
	}
	
	 /**
     * 转到耳机模式
     */
	public static void changeToHeadset(Context context,int delay) {
		Logger.t("AudioUtils").d("changeToHeadset");
		AudioManager am =  (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		 // The mode changes at once, but starting SCO and turning the speaker off run delay
		 // milliseconds later. That work goes through a Handler built on the calling thread's
		 // Looper, so the caller must be on a thread that has one, such as the main thread.
		 am.setMode(AudioManager.MODE_IN_COMMUNICATION);
		 final AudioManager audioManager = am;  
		 new Handler().postDelayed(new Runnable() {  
	     public void run() { //execute the task  
	    	 audioManager.startBluetoothSco(); 
			 audioManager.setBluetoothScoOn(true);
			 audioManager.setSpeakerphoneOn(false); 			//关闭扬声器
	         }  
	     }, delay);  
	}
    
    /**
     * 切换到听筒模式
     */
	public static void changeToReceiver(Context context) {
		Logger.t("AudioUtils").d("changeToReceiver");
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		 // Communication mode on API 11 and above, in-call mode on older releases.
		 am.setMode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? AudioManager.MODE_IN_COMMUNICATION
				  : AudioManager.MODE_IN_CALL);
		 am.stopBluetoothSco(); 
		 am.setBluetoothScoOn(false);
		 am.setSpeakerphoneOn(false);			
	}

	 /**
     * 切换到Normal模式
     */
	public static void changeToNormal(Context context) {
		Logger.t("AudioUtils").d("changeToNormal");
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Only the mode is reset; SCO and speakerphone flags left by an earlier switch stay as
		// they were.
		am.setMode(AudioManager.MODE_NORMAL);
	}
    
    /**
     * bluetooth if on
     */
	public static boolean isBluetoothA2dpOn(Context context) {
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return am.isBluetoothA2dpOn();
	}
}
