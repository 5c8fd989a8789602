/*
 * Implements the call configuration by reading and writing the engine's call database through
 * static MtcCallDb calls, and reports success when the engine answers ZOK. The constructor creates
 * the CallImpl instance and publishes it through the inherited call field. The four codec setters
 * also save provisioning after each change.
 */
package com.zenrimex.cloud;

import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcProf;

public class JCConfigImpl extends JCConfig {
    final static String TAG = "JCConfigImpl";

    JCConfigImpl() {
        call = new CallImpl();
    }


    class CallImpl implements Call {
        @Override
        public boolean setVideoSmoothMode(boolean enable) {
            // Smooth mode is stored as resolution control mode 1 and turned off as 0;
            // getVideoSmoothMode reports true only for 1.
            if (enable) {
                return MtcCallDb.Mtc_CallDbSetResolutionControlMode(1) == MtcConstants.ZOK;
            } else {
                return MtcCallDb.Mtc_CallDbSetResolutionControlMode(0) == MtcConstants.ZOK;
            }
        }

        @Override
        public void setSendAlert(boolean sendAlert) {
            // Writes a flag on the shared engine singleton, so the setting applies to every user
            // of that engine.
            MtcEngine.getInstance().sendAlert = sendAlert;
        }

        @Override
        public String[] getSupportAudioCodec() {
            // The array length comes from the supported-codec count, and element i holds the codec
            // at index i.
            String[] array = new String[MtcCallDb.Mtc_CallDbGetSuptAudioCodecCount()];
            for (int i = 0; i < MtcCallDb.Mtc_CallDbGetSuptAudioCodecCount(); i++) {
                array[i] = MtcCallDb.Mtc_CallDbGetSuptAudioCodec(i);
            }
            return array;
        }

        @Override
        public String[] getSupportVideoCodec() {
            String[] array = new String[MtcCallDb.Mtc_CallDbGetSuptVideoCodecCount()];
            for (int i = 0; i < MtcCallDb.Mtc_CallDbGetSuptVideoCodecCount(); i++) {
                array[i] = MtcCallDb.Mtc_CallDbGetSuptVideoCodec(i);
            }
            return array;
        }

        @Override
        public String[] getEnableAudioCodec() {
            // Enabled codecs are read by priority index, so element 0 is the codec at priority 0,
            // element 1 the codec at priority 1, and so on.
            String[] array = new String[MtcCallDb.Mtc_CallDbGetAudioCodecCount()];
            for (int i = 0; i < MtcCallDb.Mtc_CallDbGetAudioCodecCount(); i++) {
                array[i] = MtcCallDb.Mtc_CallDbGetAudioCodecByPriority((short) i);
            }
            return array;
        }

        @Override
        public String[] getEnableVideoCodec() {
            String[] array = new String[MtcCallDb.Mtc_CallDbGetVideoCodecCount()];
            for (int i = 0; i < MtcCallDb.Mtc_CallDbGetVideoCodecCount(); i++) {
                array[i] = MtcCallDb.Mtc_CallDbGetVideoCodecByPriority((short) i);
            }
            return array;
        }

        @Override
        public boolean setAudioCodecByPriority(String codec, short priority) {
            // Bitwise OR is used rather than a short-circuit operator, so the provisioning save
            // runs even when the set call fails; true is returned only when the OR of both codes
            // equals ZOK.
            int result = MtcCallDb.Mtc_CallDbSetAudioCodecByPriority(codec, priority)
                    | MtcProf.Mtc_ProfSaveProvision();
            return result == MtcConstants.ZOK;
        }

        @Override
        public boolean setVideoCodecByPriority(String codec, short priority) {
            int result = MtcCallDb.Mtc_CallDbSetVideoCodecByPriority(codec, priority)
                    | MtcProf.Mtc_ProfSaveProvision();
            return result == MtcConstants.ZOK;
        }

        @Override
        public boolean setAudioCodecEnable(String codec, boolean enabled) {
            int result = MtcCallDb.Mtc_CallDbSetAudioCodecEnable(codec, enabled)
                    | MtcProf.Mtc_ProfSaveProvision();
            return result == MtcConstants.ZOK;
        }

        @Override
        public boolean setVideoCodecEnable(String codec, boolean enabled) {
            int result = MtcCallDb.Mtc_CallDbSetVideoCodecEnable(codec, enabled)
                    | MtcProf.Mtc_ProfSaveProvision();
            return result == MtcConstants.ZOK;
        }

        @Override
        public boolean setVideoArs(boolean enable) {
            // Enabling writes a fixed bitrate of 0 and disabling writes 500; getVideoArs treats
            // only 0 as enabled, so any other stored value reads back as disabled.
            if (enable) {
                return MtcCallDb.Mtc_CallDbSetVideoArsFixBitrate(0) == MtcConstants.ZOK;
            } else {
                return MtcCallDb.Mtc_CallDbSetVideoArsFixBitrate(500) == MtcConstants.ZOK;
            }
        }

        @Override
        public boolean getVideoArs() {
            return MtcCallDb.Mtc_CallDbGetVideoArsFixBitrate() == 0;
        }

        @Override
        public boolean getVideoSmoothMode() {
            return MtcCallDb.Mtc_CallDbGetResolutionControlMode() == 1;
        }

    }
}
