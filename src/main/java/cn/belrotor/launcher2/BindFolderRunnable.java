package cn.belrotor.launcher2;

/**
 * Binds one folder again (its icon and items) once the loader has refreshed it.
 */
class BindFolderRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;
    final ItemInfo folderInfo;

    BindFolderRunnable(LoaderTask loader, LauncherCallbacks callbacks, ItemInfo folderInfo) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.folderInfo = folderInfo;
    }

    @Override
    public void run() {
        LauncherCallbacks currentCallbacks = loader.getValidCallbacks(callbacks);
        if (currentCallbacks != null) {
            currentCallbacks.bindItem(folderInfo, null, false);
        }
    }
}
