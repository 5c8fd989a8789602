/*
 * Constant names are sent verbatim, so renaming one changes what the server receives.
 */
package com.pelmenix.whiteboard.drawview.model;

/**
 * 白板消息类型。名称即发送给服务器的 messageType。
 */
public enum MessageType {
    onStartWhiteboard,
    onEndWhiteboard,
    onDraw,
    go,
    prior,
    next
}
