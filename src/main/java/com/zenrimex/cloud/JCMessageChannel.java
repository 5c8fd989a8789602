package com.zenrimex.cloud;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Public entry point for messaging, holding one process-wide instance created through create().
 */
public abstract class JCMessageChannel {

    public static final int TYPE_1TO1 = 0;                          // 会话类型：1对1
    public static final int TYPE_GROUP = 1;                         // 会话类型：群组

    public static final int ITEM_STATE_INIT = 0;                    // 消息状态：初始
    public static final int ITEM_STATE_SENDING = 1;                 // 消息状态：正在发送
    public static final int ITEM_STATE_SENDOK = 2;                  // 消息状态：发送成功
    public static final int ITEM_STATE_SENDFAIL = 3;                // 消息状态：发送失败
    public static final int ITEM_STATE_RECEIVED = 4;                // 消息状态：已收到

    public static final int DIRECTION_SEND = 0;                     // 发送消息
    public static final int DIRECTION_RECEIVE = 1;                  // 接收消息

    public static final int REASON_NONE = 0;                        // 无
    public static final int REASON_NOT_LOGIN = 1;                   // 未登录
    public static final int REASON_TOO_LONG = 2;                    // 太长
    public static final int REASON_OTHER = 100;                     // 其它错误


    /**
     * 10240 bytes is 10 × 1024.
     */
    static final int ITEM_MAX_TEXT_SIZE = 10240;                    // 文本限制：10KB
    /**
     * 6144 bytes is 6 × 1024. It is the cap for ITEM_THUMB_DATA.
     */
    static final int ITEM_MAX_THUMB_SIZE = 6144;                    // 缩略图限制：6KB

    static final String ITEM_EXTRA_DATA = "ExtraData";              // 扩展数据
    static final String ITEM_THUMB_DATA = "ThumbData";              // 内置缩略图数据(最大6KB)
    static final String ITEM_DURATION = "Duration";                 // 长度(视频、音频适用)
    static final String ITEM_FILE_URI = "FileUri";                  // 文件URI
    static final String ITEM_MESSAGE_ID = "MessageId";              // 消息ID
    static final String ITEM_FILE_SIZE = "FileSize";                // 文件大小

    private static JCMessageChannel sMessageChannel;

    /**
     * 保存文件等Uri的文件目录
     */
    public String thumbDir;

    /**
     * 创建消息会话
     *
     * @param client   JCClient 实例
     * @param callback 管理消息回调
     * @return 返回生成的实例（多次调用只返回同一个实例）
     */
    public static synchronized JCMessageChannel create(final JCClient client, final JCMessageChannelCallback callback) {
        // After the first call, later client and callback arguments are ignored and the existing
        // instance is returned.
        if (null != sMessageChannel) {
            return sMessageChannel;
        }

        sMessageChannel = new JCMessageChannelImpl(client, callback);
        return sMessageChannel;
    }

    /**
     * 销毁消息会话
     */
    public static synchronized void destroy() {
        // The static reference is cleared before teardown, so a create() straight after builds a
        // new instance. The old one is destroyed later on the client thread.
        final JCMessageChannel channel = sMessageChannel;
        sMessageChannel = null;
        if (null == channel) {
            return;
        }
        // destroyObj runs asynchronously, after destroy() has already returned.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                channel.destroyObj();
            }
        });
    }

    /**
     * 添加消息回调
     *
     * @param callback 管理消息回调
     */
    protected abstract void addCallback(JCMessageChannelCallback callback);

    /**
     * 删除消息回调
     *
     * @param callback 管理消息回调
     */
    protected abstract void removeCallback(JCMessageChannelCallback callback);

    /**
     * 发送消息
     *
     * @param type      会话类型
     * @param to        对方ID或群组ID
     * @param text      文本消息
     * @param thumbData 内置缩略图数据
     * @param extraData 扩展数据
     * @return 返回消息对象
     */
    public abstract JCMessageChannelItem sendMessage(int type, String to, String text, String thumbData, Map<String, String> extraData);

    /**
     * 发送文件
     *
     * @param type      会话类型
     * @param to        对方ID或群组ID
     * @param fileUri   文件URI
     * @param fileName  文件名
     * @param thumbUri  缩略图URI
     * @param duration  长度(视频、音频适用)
     * @param fileSize  文件大小
     * @param extraData 扩展数据
     * @return 返回消息对象
     */
    public abstract JCMessageChannelItem sendFile(int type, String to, String fileUri, String fileName,
                                                  String thumbUri, int duration, int fileSize, Map<String, String> extraData);

    /**
     * 销毁消息会话
     */
    protected abstract void destroyObj();

    /**
     * SOURCE retention means these annotations exist only for the compiler and tooling and have no
     * effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemDirection {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageChannelReason {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ItemLimit {
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ItemData {
    }

}
