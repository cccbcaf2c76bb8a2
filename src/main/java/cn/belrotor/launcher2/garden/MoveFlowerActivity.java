/*
 * Lets the user pick launcher apps whose components are kept in the ShortcutCache singleton,
 * controlled by a garden_switch flag in the home_settings preferences. onCreate builds two
 * parallel lists: one map per launchable activity, excluding this app's own, and a Boolean checked
 * state at the same index, which starts from whether the cache already holds that component.
 * Checkbox clicks update the state list, with at most 88 entries checked. The toggle and the
 * result of request 81 decide whether the list is enabled. onPause rebuilds the cache from the
 * checked states, so edits take effect only when the activity pauses.
 */
package cn.belrotor.launcher2.garden;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import cn.belrotor.launcher2.AppListAdapter3;
import cn.belrotor.launcher2.AppLockToggle;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.PackageUtils;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ShortcutCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveFlowerActivity extends Activity implements View.OnClickListener{	
	private ListView appList;
	private ArrayList appInfos;
	/**
	 * Parallel to appInfos: index i holds the Boolean checked state of the app map at index i.
	 */
	ArrayList checkedStates;
	Toast toast;
	private ShortcutCache appLockManager;
	SharedPreferences prefs;
	
	/**
	 * Counts the true entries; onClick calls it before storing the new click, so the count
	 * excludes that click.
	 */
	final int countChecked() {
		ArrayList array = this.checkedStates;
		int count = 0;
		for (Object state : array) {
			if (((Boolean) state).booleanValue()) {
				count++;
			}
		}
		return count;
	}
	
	final void setListEnabled(final boolean flag) {
		this.appList.setEnabled(flag);
		// Only rows currently on screen are children of the ListView, so only their checkboxes are
		// changed here.
		int childCount = this.appList.getChildCount();
		for (int counts = 0; counts < childCount; counts++) {
			final ViewGroup viewGroup = (ViewGroup) this.appList.getChildAt(counts);
			final CheckBox checkBox = (CheckBox) viewGroup.findViewById(R.id.check);
			if (checkBox != null) {
				checkBox.setEnabled(flag);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		final AppLockToggle appLockToggle = (AppLockToggle) this.findViewById(R.id.toggle);
		// Only request 81 with result -1 (RESULT_OK) turns the feature on. Any other request code
		// or result turns it off, clears locks 0 and 1 on the launcher guard and stores the switch
		// as false.
		if (81 == requestCode && -1 == resultCode) {
			appLockToggle.setChecked(true);
			this.setListEnabled(true);
			prefs.edit().putBoolean("garden_switch", true).commit();
		} else {
			appLockToggle.setChecked(false);
			this.setListEnabled(false);
			Launcher.launcherGuard.clearLock(0);
			Launcher.launcherGuard.clearLock(1);
			prefs.edit().putBoolean("garden_switch", false).commit();
		}
	}

	@Override
	public void onClick(View view) {
		// The checkbox tag must be an Integer row index into checkedStates.
		final int position = (Integer) view.getTag();
		final CheckBox checkBox = (CheckBox) view;
		final boolean checked = checkBox.isChecked();
		// The count does not yet include this click, so with 88 already checked a new check is
		// reverted and the toast is shown; with 87 checked the click is accepted and the count
		// becomes 88.
		if (checked && this.countChecked() >= 88) {
			checkBox.setChecked(!checked);
			// Stores false, matching the reverted box.
			this.checkedStates.set(position, !checked);
			this.toast.cancel();
			this.toast.show();
			return;
		}
		// Unchecking is always accepted, and so is checking while fewer than 88 are checked.
		this.checkedStates.set(position, checked);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.moveflower);
		
		appLockManager = ShortcutCache.getInstance();
		appList = (ListView) findViewById(R.id.appList);
		checkedStates = new ArrayList();
		appInfos = new ArrayList();
		
		prefs = this.getSharedPreferences("home_settings", MODE_PRIVATE);
		
		List<ResolveInfo> traverseapps = (List<ResolveInfo>) PackageUtils.getSortedLauncherActivities(this);
		final String packageName = this.getPackageName();
		toast = Toast.makeText(this, R.string.garden_full, Toast.LENGTH_SHORT);
		final int traverseappsCount = traverseapps.size();
		for (int camcount = 0; camcount < traverseappsCount; camcount++) {
			ResolveInfo resolveinfo = (ResolveInfo) traverseapps.get(camcount);
			// This launcher's own activities are skipped, so appInfos indices can differ from
			// traverseapps indices.
			if (!packageName.equals(resolveinfo.activityInfo.packageName)) {
				Map map = new HashMap();
				map.put("ResolveInfo", resolveinfo);
				appInfos.add(map);
				ComponentName componentName = new ComponentName(
						resolveinfo.activityInfo.packageName,
						resolveinfo.activityInfo.name);
				if (this.appLockManager.hasComponent(componentName)) {
					this.checkedStates.add(true);
				} else {
					this.checkedStates.add(false);
				}
			}
		}
		
		// A non-empty cache forces garden_switch on, even if it was stored as off.
		final int shortcutsCount = this.appLockManager.getAllShortcuts().size();
		if (shortcutsCount > 0) {
			prefs.edit().putBoolean("garden_switch", true).commit();
		}
		
		AppListAdapter3 apalist = new AppListAdapter3(this, appInfos,
				checkedStates);
		apalist.setCheckListener(this);
		this.appList.setAdapter(apalist);
		
		this.appList.setOnItemClickListener(new MoveFlowerItemClickListener(this));
		
		final AppLockToggle appLockToggle = (AppLockToggle) this.findViewById(R.id.toggle);
		// The toggle and list state follow the stored flag, which is read after the override
		// above.
		if (prefs.getBoolean("garden_switch", false)) {
			appLockToggle.setChecked(true);
			this.setListEnabled(true);
		} else {
			appLockToggle.setChecked(false);
			this.setListEnabled(false);
		}
		
		appLockToggle.setOnClickListener(new GardenSwitchClickListener(this, appLockToggle));
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The cache is always emptied but refilled only while garden_switch is on, so with the
		// switch off every stored component is dropped.
		this.appLockManager.clear();
		
		if (prefs.getBoolean("garden_switch", false)) {
			int counts = 0;
			for (; counts < this.appInfos.size(); counts++) {
				ResolveInfo resolveinfo = (ResolveInfo) ((Map) this.appInfos
						.get(counts)).get("ResolveInfo");
				final boolean isLocked = (Boolean) this.checkedStates
						.get(counts);
				if (isLocked) {
					ComponentName componentName = new ComponentName(
							resolveinfo.activityInfo.packageName,
							resolveinfo.activityInfo.name);
					this.appLockManager.addByComponent(componentName);
				}
			}
		}

		// Set dirty whether or not anything changed.
		this.appLockManager.setDirty(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.toast.cancel();
	}

}
