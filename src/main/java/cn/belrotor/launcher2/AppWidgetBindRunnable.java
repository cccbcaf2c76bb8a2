/*
 * Binds one widget to the launcher UI when run, but only if the loader still reports the captured
 * callbacks as valid.
 */
package cn.belrotor.launcher2;

class AppWidgetBindRunnable implements Runnable {
    final LoaderTask loader;
    final LauncherCallbacks callbacks;
    final LauncherAppWidgetInfo widgetInfo;

    AppWidgetBindRunnable(LoaderTask loader, LauncherCallbacks callbacks, LauncherAppWidgetInfo widgetInfo) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.widgetInfo = widgetInfo;
    }

    @Override
    public void run() {
        // getValidCallbacks can return null; then the widget is not bound.
        LauncherCallbacks currentCallbacks = loader.getValidCallbacks(callbacks);
        if (currentCallbacks != null) {
            currentCallbacks.bindAppWidget(widgetInfo);
        }
    }
}
