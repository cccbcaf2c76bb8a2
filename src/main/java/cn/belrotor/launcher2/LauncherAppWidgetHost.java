/*
 * AppWidgetHost whose onCreateView returns a LauncherAppWidgetHostView for every widget, whatever
 * its id or provider info, so each hosted widget uses that view class.
 */
package cn.belrotor.launcher2;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class LauncherAppWidgetHost extends AppWidgetHost {

	public LauncherAppWidgetHost(Context context, int appWidgetId) {
		super(context, appWidgetId);
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new LauncherAppWidgetHostView(context);
	}
}
