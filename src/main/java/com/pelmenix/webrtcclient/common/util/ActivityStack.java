/*
 * Keeps weak references to registered activities in one lazily created shared instance so that
 * every live activity of a given class can be finished later. Because the references are weak,
 * activities released elsewhere can still be garbage-collected, and their dead entries are pruned
 * the next time finishActivities walks the stack.
 */
package com.pelmenix.webrtcclient.common.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * <h2><p> 弱引用方式，用于关闭某些Activity</p></h2>
 * <p/>
 * <p> ActivityStack.getInstance().addActivity(this); </p>
 * <p> ActivityStack.getInstance().finishActivities(A.class); </p>
 */

public class ActivityStack {
    private static ActivityStack instance;
    private Stack<WeakReference<Activity>> activities;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // The stack is created on the first add, which is why finishActivities returns early while
        // it is still null.
        if (activities == null) {
            activities = new Stack<>();
        }

        // Adding the same activity twice stores two entries, and finishActivities then calls
        // finish on it once per entry.
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 关闭并移除所有该类的activity，同时清理已回收的引用
     */
    public void finishActivities(Class<?> cls) {
        if (activities == null) {
            return;
        }

        // Entries are removed through the iterator because removing them from the stack directly
        // while iterating would throw ConcurrentModificationException.
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next().get();

            if (activity == null) {
                iterator.remove();
                continue;
            }

            // The class must match exactly, so subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                activity.finish();
            }
        }
    }
}
