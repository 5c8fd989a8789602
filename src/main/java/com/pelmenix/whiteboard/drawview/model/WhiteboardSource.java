/*
 * Renaming a constant changes the operationType string that gets sent.
 */
package com.pelmenix.whiteboard.drawview.model;

/**
 * 白板操作来源：白板、文档演示、心跳。名称即发送给服务器的 operationType。
 */
public enum WhiteboardSource {
    whiteBoard,
    demoFile,
    hartBeat
}
