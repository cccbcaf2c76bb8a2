/*
 * Keeps an in-memory list of widgets and mirrors changes into the launcher's content provider. The
 * list methods change memory at once and, when asked, post a task to the LauncherModel worker.
 * That task later calls back into deleteWidget, insertWidget or updateItemCell, which do the
 * provider work. One instance is shared through getInstance.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

public class AppWidgetDatabase {
	Context context;
	private ArrayList widgets;
	/**
	 * Created on the first getInstance call and kept afterwards, so later calls ignore their
	 * Context argument.
	 */
	private static AppWidgetDatabase instance = null;

	private AppWidgetDatabase(Context context) {
		widgets = new ArrayList();
		this.context = context;
	}

	public static AppWidgetDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new AppWidgetDatabase(context);
		}
		return instance;
	}

	/**
	 * Sets the new position on the item first, then writes the same three columns to that item's
	 * row, so the object and the provider hold the same values.
	 */
	static void updateItemCell(Context context, ItemInfo item, int screen,
			int cellX, int cellY) {
		item.setScreen(screen);
		item.setCellX(cellX);
		item.setCellY(cellY);
		ContentValues values = new ContentValues();
		ContentResolver cr = context.getContentResolver();

		values.put("screen", item.getScreen());
		values.put("cellX", item.getCellX());
		values.put("cellY", item.getCellY());
		Uri uri = ShortcutUris.getItemUri(item.getItemId(), false);
		cr.update(uri, values, null, null);
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes show in every later call.
	 */
	public ArrayList getWidgets() {
		return this.widgets;
	}

	public void deleteWidget(LauncherAppWidgetInfo item) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = ShortcutUris.getItemUri(item.getItemId(), false);
		cr.delete(uri, null, null);
	}

	public void updateWidgetCell(LauncherAppWidgetInfo widget, int screen, int cellX, int cellY) {
		LauncherModel.postToWorker(new UpdateWidgetCellTask(this, widget, screen, cellX, cellY));
	}

	public void addWidget(LauncherAppWidgetInfo item, boolean notify) {
		widgets.add(item);
		if (notify)
			LauncherModel.postToWorker(new InsertWidgetTask(this, item));
	}

	public void clearWidgets(boolean notify) {
		widgets.clear();
		if (notify) {
			LauncherModel.postToWorker(new DeleteAllWidgetsTask(this));
		}
	}

	/**
	 * Posts one insert task per widget, and each of those inserts uses the no-notify URI.
	 */
	public void saveAllWidgets() {
		LauncherAppWidgetInfo item;
		for(Iterator iterator = widgets.iterator(); iterator.hasNext(); ) {
			item = (LauncherAppWidgetInfo) iterator.next();
			LauncherModel.postToWorker(new InsertAllWidgetsTask(this, item));
		}
	}

	public void removeWidget(LauncherAppWidgetInfo item, boolean notify) {
		widgets.remove(item);
		if (notify) {
			LauncherModel.postToWorker(new DeleteWidgetTask(this, item));
		}
	}

	/**
	 * Deletes the provider row of each widget in the list at the moment this runs; the list itself
	 * is left as it is.
	 */
	public void deleteAllWidgets() {
		LauncherAppWidgetInfo item;
		for(Iterator iterator = widgets.iterator(); iterator.hasNext(); ) {
			item = (LauncherAppWidgetInfo) iterator.next();
			deleteWidget(item);
		}
	}

	public void insertWidget(LauncherAppWidgetInfo item, boolean notify) {
		ContentValues values = new ContentValues();
		ContentResolver cr = context.getContentResolver();
		item.fillContentValues(values);
		Uri uri = cr.insert(notify ? ShortcutUris.notifyUri : ShortcutUris.noNotifyUri, values);
		if (uri != null) {
			// The new row id is read from the second path segment of the returned URI: a path such
			// as /items/42 splits into items and 42, which gives 42. On a null URI the item keeps
			// its old id.
			item.setItemId(Integer.parseInt((String) uri.getPathSegments().get(1)));
		}
	}
}
