/*
 * Wraps a task so IdleTaskQueue can tell, by type, which tasks wait for idle time.
 */
package cn.belrotor.launcher2;

class IdleRunnable implements Runnable {
    Runnable task;
    final IdleTaskQueue owner;
    IdleRunnable(IdleTaskQueue owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
