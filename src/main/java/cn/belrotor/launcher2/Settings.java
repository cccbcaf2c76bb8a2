/*
 * Builds the launcher's settings screen from the settings XML resource, with values kept in the
 * "home_settings" preference file, then trims it and attaches click handlers. onCreate first
 * points the preference manager at that file and loads the XML. On the very first run it unchecks
 * the configured default-off boxes. It then removes the sensor switch in pad mode and any
 * configured hidden entries, resets the action-marker values, and attaches listeners only to
 * groups that survived removal. Results from started activities come back through
 * onActivityResult, which either closes this screen or opens the app-lock selector, the hidden-app
 * setting or the settings-lock screen, depending on the request code.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.belrotor.launcher2.util.AppLockHelper;
import cn.belrotor.launcher2.util.DebugLog;

public class Settings extends PreferenceActivity {

    /**
     * Display labels for four icon sort modes.
     */
    protected String[] sortOptions = {"system priority", "alphabetical", "installation time", "frequency of use"};

    /**
     * Handle to the "home_settings" file, set in onCreate through getHomeSettings;
     * startAppLockSelector reads it, so it must be set before that runs.
     */
    SharedPreferences prefs;
    /**
     * Created only when the launcher_chooser preference exists, so it stays null when that entry
     * was hidden.
     */
    public LauncherChooser launcherChooser;

    /**
     * Looks for the key inside each direct child of the screen and removes the first match from
     * the group that holds it. Every top-level child is cast to PreferenceGroup, so the screen's
     * top level must hold only groups or a ClassCastException is thrown. Categories themselves are
     * instead removed straight from the screen in onCreate.
     */
    private void removePreferenceFromScreen(PreferenceScreen ps, String key) {
        
        final int size = ps.getPreferenceCount();
        for (int i = 0; i < size; i++) {
            Preference pr = ((PreferenceGroup)ps.getPreference(i)).findPreference(key);
            if (pr != null) {                
                ((PreferenceGroup)ps.getPreference(i)).removePreference(pr);
                DebugLog.log("LAUNCHER_SETTINGS", "remove preference " + key);
                // Stops after the first match, so a key repeated in a later group stays on screen.
                break;
            }
        }

    }


    private boolean hasPreference(String key) {

        return findPreference(key) != null;
    }
    
    private void setupIconSort() {
        // Each setup helper null-checks its preference because the hidden-preference pass in
        // onCreate may already have removed it.
        Preference iconSort = (Preference) findPreference("icon_sort");
        if (iconSort != null)
            iconSort.setOnPreferenceClickListener(new IconSortClickListener(this));
    }

    private void setupLauncherChooser() {

        Preference launcherChooser = (Preference) findPreference("launcher_chooser");
        if (launcherChooser != null) {
            this.launcherChooser = new LauncherChooser(this);
            // The preference carries an intent for ClearPreferredLauncher as well as a click
            // listener, and the listener is also given the preference itself.
            launcherChooser.setIntent(new Intent(this, ClearPreferredLauncher.class));
            launcherChooser.setOnPreferenceClickListener(new LauncherChooserClickListener(this, launcherChooser));
        }

    }

    private void setupSettingsBackup() {

        Preference backup = (Preference) findPreference("settings_backup");
        if (backup != null) {

            String time = ItemDataBackup.getBackupFileTime(".ralvoto_launcher_backup");
            // The summary is the fixed backup summary text followed either by the backup file's
            // time or, when getBackupFileTime returns null, by the "none" string.
            if (time != null) {
                backup.setSummary(getString(R.string.settings_backup_summary) + time);
            } else {
                backup.setSummary(getString(R.string.settings_backup_summary) + getString(R.string.settings_backup_none));

            }

            backup.setOnPreferenceClickListener(new BackupClickListener(this));

        }
    }

    private void setupSettingsRestore() {

        Preference restore = (Preference) findPreference("settings_restore");
        if (restore != null) {
            restore.setOnPreferenceClickListener(new RestoreClickListener(this));
        }
    }

    private void setupSettingsReset() {

        Preference reset = (Preference) findPreference("settings_reset");
        if (reset != null) {
            reset.setOnPreferenceClickListener(new SettingsResetClickListener(this));
        }
    }
    
    
	private void setupExtras()
	{
	}	
	
	private void setupAppLock() {
		
		Preference appLock = (Preference) findPreference("applock_chooser");
		if (appLock != null)
			appLock.setOnPreferenceClickListener(new AppLockClickListener(this));

	}
	private void setupGarden() {
		
		Preference gardenChooser = (Preference) findPreference("garden_chooser");
		if (gardenChooser != null) {
			gardenChooser.setOnPreferenceClickListener(new GardenClickListener(this));
		}
	}
	
	private void setupPadSwitch()
    {	
    	  CheckBoxPreference pad = (CheckBoxPreference) findPreference("pad_switch");
          if (pad != null) {
            	// The listener receives the checkbox itself, not only this activity.
            	pad.setOnPreferenceClickListener(new PadSwitchClickListener(this, pad));

          }
    }
	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Only RESULT_OK results act. Request code 100 closes this screen, 4 opens the app-lock
        // selector, 5 the hidden-app setting and 80 the settings-lock screen. The superclass call
        // below runs in every case.
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            
            finish();
            
        } else if (4 == requestCode && Activity.RESULT_OK == resultCode) {
    		startAppLockSelector();
    	} else if (5 == requestCode && Activity.RESULT_OK == resultCode) {
    		openHideAppSetting();
    	} else if (80 == requestCode && Activity.RESULT_OK == resultCode) {
    		startSettingsLock();
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }

	final void openHideAppSetting() {
		startActivity(new Intent(Settings.this, HideAppSetting.class));
	}
	
    /**
     * Starts ApplicationSelector with an "Enabled" extra that is true only when the stored
     * applock_switch is on, AppLockHelper reports the lock available, and Launcher.launcherGuard
     * reports verification ready.
     */
    protected void startAppLockSelector()
    {
    	boolean applockSwitch = prefs.getBoolean("applock_switch", false);
    	
    	Intent intent = new Intent(Settings.this, ApplicationSelector.class);
		// When the lock is unavailable, a centred long toast is shown and the switch counts as off
		// for this call only; the stored value is left unchanged.
		if (!AppLockHelper.isLockAvailable())
		{
			Toast toast = Toast.makeText(getApplicationContext(), R.string.applock_disable_information,
			Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			applockSwitch = false;
		}
		
		// Because of short-circuit evaluation, isLockVerifyReady is only asked when the switch is
		// still on.
		if (applockSwitch && Launcher.launcherGuard.isLockVerifyReady())
		{
			intent.putExtra("Enabled", true);
		}
		else
		{
			intent.putExtra("Enabled", false);
		}
		startActivity(intent);
    }
    
    protected void startSettingsLock() {
		startActivity(new Intent(Settings.this, SettingsLockActivity.class));
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        // Must run before addPreferencesFromResource so that the XML preferences read and write
        // "home_settings" rather than the default file.
        getPreferenceManager().setSharedPreferencesName("home_settings");
        prefs = getHomeSettings();

        addPreferencesFromResource(R.xml.settings);
      
        SharedPreferences.Editor editor;
		
		PreferenceScreen ps = getPreferenceScreen();
		LauncherConfig lc = LauncherConfig.getInstance(this);

        // First-run marker: when the marker is absent, it is written and each CheckBoxPreference
        // listed in defaultOffPreferences is unchecked, which also stores false. Keys that are
        // missing or are not checkboxes are skipped, and later runs keep whatever the user chose.
        if (!prefs.contains("settings_has_preference_file")) {

            //reset settings support default off preferences
            prefs.edit().putBoolean("settings_has_preference_file", true).commit();
            Log.d("LAUNCHER_SETTINGS", "SharedPreferences reset");

            String[] defaultOff = lc.defaultOffPreferences;
            if (defaultOff != null) {
                for (String prefsKey : defaultOff) {

                    Preference pref = findPreference(prefsKey);
                    if (pref != null && pref instanceof CheckBoxPreference) {
                        ((CheckBoxPreference)pref).setChecked(false);
                    }
                }
            }
        }

        // In pad mode the sensor switch is unchecked, storing false, before it is removed, so the
        // hidden setting stays off.
        if (LauncherConfig.padMode) {
            CheckBoxPreference sensor = (CheckBoxPreference) findPreference("sensor_switch");
            if (sensor != null) 
                sensor.setChecked(false);

            removePreferenceFromScreen(ps, "sensor_switch");
        }

        // Each hidden key is handled by type: a category is removed from the screen directly, and
        // any other preference is removed from the group holding it. Keys already gone are
        // skipped.
        String[] hidden = lc.hiddenPreferences;
        if (hidden != null) {
            for (String key : hidden) {

                Preference pref = findPreference(key);
                if (pref != null) {

                    if (pref instanceof PreferenceCategory) {
                        ps.removePreference(pref);
                    } else {
                       removePreferenceFromScreen(ps, key);
                    }
                }
            }
        }
        
		CheckBoxPreference pad = (CheckBoxPreference) findPreference("pad_switch");
        if (pad != null) {
        	// Mirrors the current pad mode into the checkbox on every creation, overriding the
        	// stored value.
        	pad.setChecked(LauncherConfig.padMode);
        }
        
        // Each time the screen opens, the backup and reset keys are set to "0" and the restore and
        // delete keys to -1.
        editor = prefs.edit();
        editor.putString("settings_backup", "0");
        editor.putLong("settings_restore", -1);
        editor.putLong("settings_delete", -1);
        editor.putString("settings_reset", "0");
        editor.commit();
		
        // Setup runs only for groups whose key survived the removals above, so a hidden group gets
        // no listeners.
        if (hasPreference("preferences")) 		
            setupPadSwitch();

        if (hasPreference("desktop_layout"))
            setupIconSort();

        if (hasPreference("app_access_controll")) {
            setupAppLock();
            setupGarden();
        }
        
		if (hasPreference("desktop_management")) {
		    setupLauncherChooser();
		}

        if (hasPreference("settings_backup_set")) {
            setupSettingsBackup();
            setupSettingsRestore();
            setupSettingsReset();
        }
		
        setupExtras();
    }

    /**
     * Reports every tree click as handled without calling super, so the superclass's default
     * handling is skipped and clicks act only through the listeners set above.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {

        return true;
    }
    
    /**
     * Lazily opens the private file under the same name the preference manager uses and caches it
     * in prefs.
     */
    public SharedPreferences getHomeSettings() {
        if (prefs == null) {
            prefs = getSharedPreferences("home_settings", 
                    MODE_PRIVATE);
        }
        return prefs;
    }
}
