/*
 * Binds a slice of the model's workspace item list to the callbacks, if the loader still considers
 * them valid.
 */
package cn.belrotor.launcher2;

class BindRangeRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;
    final int startPosition;
    final int count;

    BindRangeRunnable(LoaderTask loader, LauncherCallbacks callbacks, int startPosition, int count) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.startPosition = startPosition;
        this.count = count;
    }

    @Override
    public void run() {
        LauncherCallbacks currentCallbacks = loader.getValidCallbacks(callbacks);

        if (currentCallbacks != null) {
            // The second bound is start plus count, so startPosition 4 with count 6 passes 4 and
            // 10 together with the shared workspace list.
            currentCallbacks.bindItems(loader.model.workspaceItems, startPosition, startPosition + count);
        }
    }
}
