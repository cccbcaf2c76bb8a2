/*
 * List screen of every app that answers the HOME intent, with the app the system currently starts
 * for HOME marked as the default. Tapping a row clears the preferred HOME choice of that app's
 * package, starts HOME and closes this screen.
 */
package cn.belrotor.launcher2;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import mobi.ralvoto.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearPreferredLauncher extends ListActivity {
	
	private List items = new ArrayList();
	/**
	 * columnNames and columnIds are parallel: each map key is bound to the view at the same index
	 * in the row layout.
	 */
	private String[] columnNames = {"icon", "label", "default", "pkgname", "clssname"};
	private int[] columnIds = { R.id.applauncherlist_icon, R.id.applauncherlist_label
				, R.id.defaultlist_appitem_default, R.id.defaultlist_appitem_pkgname, R.id.defaultlist_appitem_clssname };
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_preferred_launcher);
		
		// One row per home app; "default" ticks the one the system now starts for HOME.
		PackageManager pm = getPackageManager();
		ResolveInfo current = pm.resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : pm.queryIntentActivities(homeIntent(), 0)) {
			Map<String, Object> row = new HashMap<String, Object>();
			// The icon is passed as an android.resource URI built from the package name and the
			// icon resource id, which the adapter can load as an image URI.
			row.put("icon", "android.resource://" + info.activityInfo.packageName + "/" + info.getIconResource());
			row.put("label", info.loadLabel(pm));
			// current may be null when nothing resolves, and then no row is marked. Only activity
			// class names are compared, not package names.
			row.put("default", current != null && info.activityInfo.name.equals(current.activityInfo.name));
			row.put("pkgname", info.activityInfo.packageName);
			row.put("clssname", info.activityInfo.name);
			items.add(row);
		}
		setListAdapter(new SimpleAdapter(this, items, R.layout.clear_preferred_launcher_item, columnNames, columnIds));
	}

	private static Intent homeIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
	}

	/** Clears the tapped app's preference for HOME and goes home, so the system asks again. */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			// position indexes items directly, because the adapter was built from this same list
			// in the same order.
			getPackageManager().clearPackagePreferredActivities((String) ((Map) items.get(position)).get("pkgname"));
		} catch (SecurityException e) {
			// only this app's own preference may be cleared; the system still asks below
		}
		startActivity(homeIntent());
		finish();
	}

}
