/*
 * Methods the launcher UI implements so that the model and its posted tasks can push items, apps
 * and widgets into it and report loading state. The notify tasks call bindItem, bindAppsUpdated,
 * setLoadingState or onAppsLoaded on it, and most first check that it is still the model's current
 * callbacks.
 */
package cn.belrotor.launcher2;

import android.content.Intent;

import java.util.ArrayList;

public interface LauncherCallbacks {
  void bindAppWidget(LauncherAppWidgetInfo launcherappwidgetinfo);
  void bindAppsAdded(ArrayList arraylist, boolean flag);
  void bindAppsRemoved(ArrayList arraylist);
  void bindAppsUpdated(ArrayList arraylist, boolean flag);
  void bindItem(ItemInfo iteminfo, String label, boolean flag);
  void bindItems(ArrayList arraylist, int a, int b);
  void bindWidgetsRemoved(ArrayList arraylist);
  void bindWidgetsUpdated(ArrayList arraylist);
  void handleIntent(Intent intent, ItemContextInfo iteminfo,  Boolean boolean1);
  boolean isAllAppsShowing();
  void onAppsLoaded();
  void onBindingFinished();
  void onItemsRemoved(ArrayList arraylist);
  void onPackagesUpdated();
  void onShortcutUpdated(ShortcutInfo shortcutinfo);
  void onWorkspaceReady();
  void setLoadingState(boolean flag);
}
