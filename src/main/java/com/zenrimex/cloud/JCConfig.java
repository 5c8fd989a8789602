package com.zenrimex.cloud;

/**
 * This class is about JCConfig.
 */
public abstract class JCConfig {
    static final String TAG = "JCConfig";
    /**
     * Single shared instance, built on the first create call.
     */
    private static JCConfig sConfig;


    /**
     * Assigned by the JCConfigImpl constructor, so it is not null on an instance returned by
     * create.
     */
    public Call call;

    public static JCConfig create() {
        // Later calls return the same instance and its existing call object.
        if (sConfig != null) {
            return sConfig;
        }
        sConfig = new JCConfigImpl();
        return sConfig;
    }

    public static void destory() {
        // Only drops the reference; nothing is torn down, and the next create builds a new
        // JCConfigImpl with its own call object.
        sConfig = null;
    }

    /**
     * This interface is a call config in the {@link JCConfig}.
     */
    public interface Call {
        /**
         * Change resolution smooth mode.
         * @param enable Enable smooth mode.
         * @return Result.
         */
        boolean setVideoSmoothMode(boolean enable);

        /**
         * Send error alert.
         * @param sendAlert Send alert.
         */
        void setSendAlert(boolean sendAlert);

        /**
         * Get supporting audio codecs.
         * @return Supporting audio codecs.
         */
        String[] getSupportAudioCodec();

        /**
         * Get supporting video codecs.
         * @return Supporting video codecs.
         */
        String[] getSupportVideoCodec();

        /**
         * Get enable audio codecs.
         * @return Enable audio codecs.
         */
        String[] getEnableAudioCodec();

        /**
         * Get enable video codecs.
         * @return Enable video codecs.
         */
        String[] getEnableVideoCodec();

        /**
         * Set the priority of an audio codec.
         * @param codec Audio codec.
         * @param priority Audio codec priority.
         * @return Result.
         */
        boolean setAudioCodecByPriority(String codec, short priority);

        /**
         * Set the priority of an video codec.
         * @param codec Video codec.
         * @param priority Video codec priority.
         * @return Result.
         */
        boolean setVideoCodecByPriority(String codec, short priority);

        /**
         * Set the enable or disable of an audio codec.
         * @param codec Audio codec.
         * @param enabled Enable or disable audio codec.
         * @return Result.
         */
        boolean setAudioCodecEnable(String codec, boolean enabled);

        /**
         * Set the enable or disable of an video codec.
         * @param codec Video codec.
         * @param enabled Enable or disable video codec.
         * @return Result.
         */
        boolean setVideoCodecEnable(String codec, boolean enabled);

        /**
         * Bitrate rate control strategy mode.
         * @param enable Rate control.
         * @return Result.
         */
        boolean setVideoArs(boolean enable);

        /**
         * Get bitrate rate control strategy mode.
         * @return Bitrate rate control strategy mode.
         */
        boolean getVideoArs();

        /**
         * Get resolution smooth mode.
         * @return Resolution smooth mode.
         */
        boolean getVideoSmoothMode();

    }


}
