/*
 * Runs queued tasks one at a time, in order, on the Looper of the constructing thread: plain tasks
 * through a posted message, and idle-wrapped tasks once that message queue goes idle.
 */
package cn.belrotor.launcher2;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public class IdleTaskQueue {
    LinkedList tasks = new LinkedList();
    private MessageQueue messageQueue;
    private IdleTaskHandler handler;

    public IdleTaskQueue() {
        this.messageQueue = Looper.myQueue();
        this.handler = new IdleTaskHandler(this);
    }

    void scheduleNext() {
        if (tasks.size() > 0) {
            Runnable obj = (Runnable)tasks.getFirst();
            if (obj instanceof IdleRunnable) {
                messageQueue.addIdleHandler(this.handler);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public void enqueue(Runnable obj) {
        synchronized(tasks) {
            tasks.add(obj);
            // Only the first task added to an empty list starts the chain; later ones are picked
            // up as IdleTaskHandler finishes each task.
            if (tasks.size() == 1) {
                scheduleNext();
            }
        }
    }

    public void enqueueIdle(Runnable obj) {
        enqueue(new IdleRunnable(this, obj));
    }
}
