package com.pelmenix.webrtcsdk;

public class EnumUtils {

     /**
      * Names give main-screen count then small-screen count; for example, LAYOUT_MODE_1_7 is one
      * on top and seven below.
      */
     public enum LAYOUT_MODE{
		LAYOUT_MODE_1_0,//主视频全屏
		LAYOUT_MODE_4_0,//主屏四分屏
		LAYOUT_MODE_1_7,//上一下七
		LAYOUT_MODE_1_21,//上一下二十一
		LAYOUT_MODE_2_21,//上二下二十一
		LAYOUT_MODE_OTHER,
		LAYOUT_MODE_RESET, //重置
	}
}
