package cn.belrotor.launcher2;

import android.content.Context;

/**
 * Writes an item's place (container, screen, cell) to the database on the worker thread, with the
 * values read when the task was made.
 */
class UpdateItemTask implements Runnable {
    final Context context;
    final ItemInfo info;
    final long container;
    final int screen;
    final int cellX;

    UpdateItemTask(Context context, ItemInfo info, long container, int screen, int cellX) {
        this.context = context;
        this.info = info;
        this.container = container;
        this.screen = screen;
        this.cellX = cellX;
    }

    @Override
    public void run() {
        LauncherModel.updateItemInDb(context, info, container, screen, cellX);
    }
}
