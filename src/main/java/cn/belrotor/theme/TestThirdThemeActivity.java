/*
 * Test activity that shows the icons of all launchable apps in a grid, each fetched through an
 * IconCache sized for this screen. onCreate builds the cache and hands it to ThemeUiHelper. It
 * then binds a ThemeGridAdapter to the still-empty icons list and only then fills that list, so
 * the final notifyDataSetChanged lets the grid pick up the bitmaps. Each instance creates its own
 * cache.
 */
package cn.belrotor.theme;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.GridView;

import cn.belrotor.icon.IconCache;
import cn.belrotor.launcher2.R;
import cn.belrotor.theme.ui.ThemeUiHelper;

import java.util.ArrayList;
import java.util.List;

public class TestThirdThemeActivity extends Activity {

	/**
	 * 屏幕宽,高,dpi,图标大小
	 */
	private final static int[][] iconWidthTable = {{640, 960, 326, 118},
													{480, 800, 240, 89},
													{320, 480, 160, 60},
													{240, 320, 160, 42} };
	
	private GridView gridView;
	private SharedPreferences prefs;

	/**
	 * Raw list of Bitmaps passed to gridAdapter; the adapter is notified after loadLauncherIcons
	 * adds to the list.
	 */
	private ArrayList icons;

	private ThemeGridAdapter gridAdapter;

	private IconCache iconCache;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_third_theme);

		prefs = this.getSharedPreferences("settings", MODE_PRIVATE);
		icons = new ArrayList();
		
		this.iconCache = new IconCache(this, getIconWidth());
		// iconCache must exist before this call, since it is passed in here.
		ThemeUiHelper.init(this, iconCache);
		
		// initial grid and bind view data
		gridView = (GridView)this.findViewById(R.id.theme_grid);
		gridAdapter = new ThemeGridAdapter(this, icons);
		gridView.setAdapter(gridAdapter);
		
		loadLauncherIcons();
	}
	
	/**
	 * Finds the icon width in iconWidthTable by exact screen width, height and dpi. With no match
	 * it scales 60 px at 160 dpi; e.g. 240 dpi gives 90.
	 */
	private int getIconWidth(){
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		int iconWidth = -1;
		for(int i = 0; i < iconWidthTable.length; i ++){
			if(iconWidthTable[i][0] == dm.widthPixels 
					&& iconWidthTable[i][1] == dm.heightPixels 
					&& iconWidthTable[i][2] == dm.densityDpi){
				iconWidth = iconWidthTable[i][3];
				Log.d("TestThirdThemeActivity", " DisplayMetrics match i=" + i + " iconWidth=" + iconWidth);
			}
		}
		
		if(iconWidth < 0){
			Log.d("TestThirdThemeActivity", 
					" not match h="+dm.heightPixels+" w="+dm.widthPixels+" densityDpi="+dm.densityDpi);
			iconWidth = (60 * dm.densityDpi / 160);
		}
		
		return iconWidth;
	}

	
	/**
	 * 加载图标,为了测试用
	 */
	private void loadLauncherIcons() {
		PackageManager pm = this.getPackageManager();
		
		if (pm != null) {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Returns one entry per activity with MAIN and LAUNCHER, so an app with several
			// launcher activities adds several icons.
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
			if (activities != null)  {
				for (int i=0; i<activities.size(); i++) {
					ResolveInfo ri = activities.get(i);
					
					ComponentName cn = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
					// Icons the cache returns as null are skipped, so the grid can show fewer
					// items than there are activities.
					Bitmap b = iconCache.getIcon(cn, 0, 0);
					if (b != null) icons.add(b);
				}
				// update adapter
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

}
