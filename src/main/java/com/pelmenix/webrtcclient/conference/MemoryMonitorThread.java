/*
 * Samples this process's total PSS about once a second on a daemon thread and posts each reading
 * to the Handler. resume creates the thread lazily on its first call and wakes it. pause makes the
 * loop block in wait at its next check, and stop ends it for good. All three calls and the wait
 * share this object's monitor. The loop also returns by itself once the activity is finishing.
 */
package com.pelmenix.webrtcclient.conference;

import android.app.Activity;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;

/**
 * 播放时的内存监视: 在自己的线程里每秒取一次本进程的内存占用 (PSS, KB), 以消息 MSG_MEMORY (obj 为 Integer) 发给 handler。
 * resume() 开始或继续, pause() 暂停, stop() 结束线程。
 * (不继承 Thread: Thread 的 stop()/resume() 是 final。)
 */
public class MemoryMonitorThread implements Runnable {

    private static final int MSG_MEMORY = 102;

    private static final long INTERVAL_MS = 1000;

    private final Activity activity;
    private final Handler handler;
    private Thread thread;
    private volatile boolean paused = true;
    private volatile boolean stopped = false;

    public MemoryMonitorThread(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** 开始 (第一次) 或继续取样 */
    public synchronized void resume() {
        // Once stopped, this monitor cannot be restarted; a new instance is needed.
        if (stopped) {
            return;
        }
        paused = false;
        if (thread == null) {
            thread = new Thread(this, "MemoryMonitor");
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
    }

    /** 暂停取样 (线程保留) */
    public synchronized void pause() {
        paused = true;
    }

    /** 结束取样线程 */
    public synchronized void stop() {
        stopped = true;
        notifyAll();
        // The interrupt covers a loop that is in Thread.sleep rather than wait; notifyAll alone
        // would leave it sleeping for up to INTERVAL_MS.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        while (true) {
            synchronized (this) {
                try {
                    while (paused && !stopped) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                if (stopped) {
                    return;
                }
            }
            if (activity.isFinishing()) {
                return;
            }
            Debug.getMemoryInfo(memoryInfo);
            Message message = handler.obtainMessage(MSG_MEMORY, Integer.valueOf(memoryInfo.getTotalPss()));
            handler.sendMessage(message);
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
