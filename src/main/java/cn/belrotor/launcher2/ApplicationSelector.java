/*
 * Activity where the user picks which apps are covered by app lock and switches the lock on or
 * off. onCreate reads the locked package names from the AppLockContract content URI and builds two
 * parallel lists, one entry per launcher activity: resolveList and checkStates. The list adapter
 * and the click listener work on these lists. onStop writes the checked entries back, replacing
 * everything stored under that URI. The on/off state is kept in the "home_settings" preference
 * "applock_switch"; for request code 81 it is set from the result of the launched activity.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import cn.belrotor.launcher2.util.AppLockHelper;
import mobi.ralvoto.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationSelector extends Activity
{
	ListView listView;
	private ContentResolver resolver;
	private ArrayList resolveList;
	ArrayList<Boolean> checkStates;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedPreferences prefs = getSharedPreferences("home_settings", Context.MODE_PRIVATE);
		AppLockToggle btn = (AppLockToggle) findViewById(R.id.lockSwitch);
		// Only request code 81 with RESULT_OK turns the lock on. Any other result, including
		// results for other request codes, stores false and shows the toggle as off.
		if (81 == requestCode && Activity.RESULT_OK == resultCode) {
			listView.setEnabled(true);

			// ListView children are the row views on screen, so only those checkboxes are enabled
			// here; rows created later depend on the adapter.
			int count = listView.getChildCount();
			CheckBox checkBox;
			for (int i = 0; i < count; ++i) {
				checkBox = (CheckBox) ((ViewGroup) listView.getChildAt(i)).findViewById(R.id.check);
				if (checkBox != null)
					checkBox.setEnabled(true);
			}
			prefs.edit().putBoolean("applock_switch", true).commit();
			btn.setChecked(true);
		} else {
			prefs.edit().putBoolean("applock_switch", false).commit();
			btn.setChecked(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_selector);

		resolver = getContentResolver();
		listView = (ListView) findViewById(R.id.appList);

		// The list can be used only when the caller passes the "Enabled" extra as true; the toggle
		// is then set from that state below.
		boolean isLockEnabled = getIntent().getBooleanExtra("Enabled", false);
		if (isLockEnabled)
			listView.setEnabled(true);
		else
			listView.setEnabled(false);

		checkStates = new ArrayList();
		resolveList = new ArrayList();
		Cursor cursor = resolver.query(AppLockContract.notifyUri, null, null, null, null);
		ArrayList packageNameList = new ArrayList();
		if (cursor != null) {
			int idx_pkgName = cursor.getColumnIndex("pkgName");
			String pkgName;
			while (cursor.moveToNext())
			{
				pkgName = cursor.getString(idx_pkgName);
				// Package names are collected from every stored row, so one app may appear more
				// than once without changing the result.
				packageNameList.add(pkgName);
			}
			cursor.close();
		}
		List resolveinfos = PackageUtils.getSortedLauncherActivities(this);
		final String myPkgName = getPackageName();

		for (int i = 0; i < resolveinfos.size(); ++i) {
			ResolveInfo ri = (ResolveInfo) resolveinfos.get(i);
			// skip this launcher itself
			if (myPkgName.equals(ri.activityInfo.packageName))
				continue;
			Map itemData = new HashMap();
			itemData.put("ResolveInfo", ri);
			// resolveList and checkStates must stay the same length and order, because onStop and
			// the adapter read them by the same index.
			resolveList.add(itemData);

			if (packageNameList.contains(ri.activityInfo.packageName))
				checkStates.add(true);
			else
				checkStates.add(false);
		}

		AppListAdapter3 adapter = new AppListAdapter3(this, resolveList, checkStates);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AppCheckListener(this));

		SharedPreferences prefs = getSharedPreferences("home_settings", Context.MODE_PRIVATE);
		AppLockToggle btn = (AppLockToggle) findViewById(R.id.lockSwitch);
		btn.setChecked(listView.isEnabled());
		// The toggle is disabled when AppLockHelper reports that the lock is not available, but
		// its checked state still follows the list.
		btn.setEnabled(AppLockHelper.isLockAvailable());
		btn.setOnClickListener(new AppLockSwitchListener(this, btn, prefs));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		ContentValues values = new ContentValues();
		try {
			// All stored rows are deleted first and then one row is inserted per checked entry. If
			// an insert throws, the rows already inserted stay, the rest are not written, and a
			// toast is shown.
			resolver.delete(AppLockContract.notifyUri, null, null);
			for (int i = 0; i < resolveList.size(); ++i) {
				if ((Boolean) checkStates.get(i)) {
					ResolveInfo ri = (ResolveInfo) ((Map) resolveList.get(i)).get("ResolveInfo");
					values.clear();
					values.put("pkgName", ri.activityInfo.packageName);
					values.put("className", ri.activityInfo.name);
					resolver.insert(AppLockContract.notifyUri, values);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.applock_error_insert_action, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
