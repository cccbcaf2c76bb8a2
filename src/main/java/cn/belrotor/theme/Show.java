/*
 * Activity that builds a ThemeListAdapter, loads all its entries up front and shows them in a
 * list. The title shows the entry count and the thread time the load took. The IconCache is
 * static, so it is created on the first onCreate in the process and reused by later instances. Its
 * icon width comes from a table of known screen sizes.
 */
package cn.belrotor.theme;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ListView;

import cn.belrotor.icon.IconCache;
import cn.belrotor.launcher2.R;

public class Show extends Activity {

	private static IconCache iconCache;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (iconCache == null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// -1 means no row matched. Only an exact match of width, height and density counts,
			// and a later matching row would overwrite an earlier one.
			int icoWidth = -1;
			for (int i = 0; i < displayIconWidths.length; i++) {
				if (displayIconWidths[i][0] == dm.widthPixels
						&& displayIconWidths[i][1] == dm.heightPixels
						&& displayIconWidths[i][2] == dm.densityDpi) {
					icoWidth = displayIconWidths[i][3];
					Log.d("lnx", " DisplayMetrics match i=" + i + " iconWidth=" + icoWidth);
				}
			}
			
			if(icoWidth<0){
				Log.d("lnx", " not match h=" + dm.heightPixels + " w=" + dm.widthPixels + " densityDpi="+dm.densityDpi);
				// The fallback scales 60 px at 160 dpi to the real density; e.g. 320 dpi gives
				// 120, with integer division rounding down.
				icoWidth = 60 * (dm.densityDpi) / 160;
			}
			iconCache = new IconCache(this, icoWidth);
		}
		setContentView(R.layout.show_list_layout);
		// currentThreadTimeMillis counts this thread's CPU time, not wall-clock time, so the title
		// reports the time spent inside loadRange.
		long startTime = SystemClock.currentThreadTimeMillis();

		ThemeListAdapter listAdapter = new ThemeListAdapter(this, iconCache);
		listAdapter.loadRange(0, listAdapter.getCount());

		long endTime = SystemClock.currentThreadTimeMillis();
		setTitle(" load count=" + listAdapter.getCount() + " coast=" + (endTime - startTime));

		ListView lv = (ListView) this.findViewById(R.id.test_list);
		lv.setAdapter(listAdapter);
	}

	/**
	 * 屏幕宽,高,dpi,图标大小
	 */
	private static int[][] displayIconWidths = {
			{ 640, 960, 326, 118 },
			{ 480, 800, 240, 89 },
			{ 320, 480, 160, 60 },
			{ 240, 320, 160, 42 } };
}
