/*
 * Shows a grid of launcher activities, sorted by PackageUtils, in a GridView inflated from
 * icon_application_grid_view. AppIconAdapter and AppIconItemClickListener receive only this
 * activity. The activity list, icon loader and AppDataManager instance are kept in fields rather
 * than passed to them.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.widget.GridView;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.PackageUtils;
import cn.belrotor.launcher2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the application icons in a grid.
 */
public class IosLikeIconApplicationIconActivity extends AbsSettingsActivity {
	
	private final String className = IosLikeIconApplicationIconActivity.class.getName();
	PackageManager packageManager;
	List<ResolveInfo> items = new ArrayList<ResolveInfo>();
	Intent launchIntent;
	 LauncherConfig iconLoader;
	private AppDataManager iconStore;

	@Override
	public void setupContent() {
	
		packageManager = getPackageManager();
		iconLoader =  LauncherConfig.getInstance(this);	
		// This runs before launchIntent is assigned below, so on first setup the RESULT_CANCELED
		// result carries a null intent.
		setResult(RESULT_CANCELED, launchIntent);
		setTitle(R.string.icon_application_icons);
		launchIntent = getIntent();
		// Replaces the empty list created at construction with the sorted launcher activities.
		items = PackageUtils.getSortedLauncherActivities(this);
		iconStore = AppDataManager.getInstance(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		GridView gridview = (GridView) inflater.inflate(
					R.layout.icon_application_grid_view, null);
		gridview.setAdapter(new AppIconAdapter(
				this,
				this));
		gridview.setOnItemClickListener(new AppIconItemClickListener(this));
		// The grid is added through addLinearView, not addView.
		addLinearView(gridview);
	}

}
