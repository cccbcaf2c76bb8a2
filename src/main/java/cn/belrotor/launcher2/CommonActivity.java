/*
 * Base activity that starts intents with a zoom transition when the effects setting is on, and
 * checks an app-lock list before launching. onResume records this activity in instance and reloads
 * the effects flag, so isEffectsEnabled reflects the preference as of the last resume.
 * launchWithLock looks up the intent's package and class in the AppLockContract provider and
 * passes a locked entry to the launcher guard with request code 4. onActivityResult handles that
 * same request code: on RESULT_OK it starts the intent carried back in the "appIntent" extra.
 */
package cn.belrotor.launcher2;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

import java.util.List;

public class CommonActivity extends MultiLanguageBaseActivity {
	public static CommonActivity instance;
	public static final String[] PROJECTION = new String[] {
		"_id"
	};
	private boolean effectsEnabled = true;
	
	/**
	 * Returns {package, class}, with empty strings when the intent has no component. For the
	 * applications-provider launcher component the real target is read from the data path, so
	 * "/applications/com.x/com.x.Main" gives {"com.x", "com.x.Main"}; any other path shape resets
	 * both to empty strings.
	 */
	public static String[] splitComponent(Intent intent) {
		String[] components = new String[] { "", "" };
		ComponentName cn = intent.getComponent();
		if (cn != null) {
			components[0] = cn.getPackageName();
			components[1] = cn.getClassName();
		}
		
		if (components[0].equals("com.android.providers.applications") &&
			components[1].equals("com.android.providers.applications.ApplicationLauncher")) {
				List<String> paths = intent.getData().getPathSegments();
				if (paths.size() == 3 && paths.get(0).equals("applications")) {
					components[0] = paths.get(1);
					components[1] = paths.get(2);
				} else {
					components[0] = "";
					components[1] = "";
				}
		}
		
		return components;
	}
	
	private void loadEffectsSetting() {
		SharedPreferences preferences = SettingsHelper.getInstance(this).getPreferences();
		this.effectsEnabled = preferences.getBoolean("effects_ani_switch", true);
	}
	
	public boolean isEffectsEnabled() {
		return effectsEnabled;
	}
	
	public void launchWithLock(Intent intent) {
		SharedPreferences preferences = getSharedPreferences("home_settings", MODE_PRIVATE);
		// The default is true, so the lock lookup runs unless the switch has been explicitly
		// turned off.
		boolean lockOn = preferences.getBoolean("applock_switch", true);
		if (!lockOn) {
			startActivity(intent);
			return;
		}
		String[] components = splitComponent(intent);
		ContentResolver cr = getContentResolver();
		String where = "pkgName=? AND className=?";
		String[] selectionArgs = new String[] {
			components[0],
			components[1],
		};
		Cursor lockCursor = null;
		boolean isInLockList = false;
		
		try {
			lockCursor = cr.query(AppLockContract.notifyUri, PROJECTION, where, selectionArgs, null);
			// Any matching row marks the app as locked; a null cursor counts as not locked.
			if (lockCursor != null) isInLockList = (lockCursor.getCount() > 0);
		} finally {
			if (lockCursor != null) lockCursor.close();
		}
		if (isInLockList) {
			// Request code 4 is the one onActivityResult checks. When verifyLock returns false,
			// the intent is started here instead.
			if (!Launcher.launcherGuard.verifyLock(this, 4,
					intent, null, null)) {
				startActivity(intent);
				// This call comes after startActivity, so this pair of animations replaces the
				// zoom-in pair that the overridden startActivity may have set.
				overridePendingTransition(R.anim.zoom_restore_pop, R.anim.zoom_out_pop);
			}
		} else {
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 4 are handled; on any result other than RESULT_OK nothing
		// is started.
		if (4 == requestCode) {
			switch (resultCode) {
				case RESULT_OK:
					startActivity((Intent) data.getParcelableExtra("appIntent"));
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		instance = this;
		//load settings
		loadEffectsSetting();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		
		// Every start made through this activity, including those from launchWithLock and
		// onActivityResult, gets the zoom-in transition when effects are enabled.
		if (isEffectsEnabled()) overridePendingTransition(R.anim.zoom_in_push, R.anim.zoom_in_pop);
	}
}
