/*
 * Screen offering three lock choices from the settings_lock XML, stored in "home_settings", each
 * with its own click listener. A lock is set in two steps through onActivityResult. First,
 * RESULT_OK for request code 80 calls requestUnlock, which asks the shared Launcher.launcherGuard
 * helper to start setting the lock with code 81 when access is granted. Then RESULT_OK for code 81
 * shows a toast for the resulting lock type, returns RESULT_OK and closes.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.widget.Toast;

import cn.belrotor.launcher2.util.AccessResult;
import cn.belrotor.launcher2.util.AppLockHelper;

public class SettingsLockActivity extends PreferenceActivity
{

	private Preference patternPref;
	private Preference passwordPref;
	private Preference nullPref;

	private Toast toast;
	/**
	 * Static, so it is filled from resources once and kept across instances.
	 */
	private static String[] lockTypeNames = null;
	/**
	 * Mode passed to startSetLock; it starts at 0 and is visible to the package.
	 */
	int lockMode = 0;
	AppLockHelper lockHelper = null;
    
	protected void requestUnlock()
    {
    	if (AccessResult.isGranted())
    	{
    		lockHelper.startSetLock(this, 81, lockMode);
    		
    	}
    	else
    	{
    		// Cancelling before showing restarts the prepared toast when access is denied
    		// repeatedly.
    		toast.cancel();
    		toast.show();
        }
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (80 == requestCode
				&& Activity.RESULT_OK == resultCode)
		{
			requestUnlock();
		}
		else if (81 == requestCode
				&& Activity.RESULT_OK == resultCode)
		{
			//set toast
			if (lockHelper.getLockType() == AccessResult.LOCK_TYPE_PATTERN)
			{
		    	Toast.makeText(this, R.string.setLockToastPattern, Toast.LENGTH_SHORT).show();
			}
			else
			{
		    	Toast.makeText(this, R.string.setLockTostPassword, Toast.LENGTH_SHORT).show();
			}
			setResult(RESULT_OK);
			finish();
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must come before super.onCreate, which sets the content view; requesting a window
		// feature after that throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		if (lockTypeNames == null) {
		    
		    lockTypeNames = new String[] {(String)getText(R.string.settings_lock_null), 
		            (String)getText(R.string.settings_lock_password)};
		}

		lockHelper = Launcher.launcherGuard;
		toast = Toast.makeText(this, R.string.applock_disable_information, Toast.LENGTH_SHORT);
		
		getPreferenceManager().setSharedPreferencesName("home_settings");
		addPreferencesFromResource(R.xml.settings_lock);
		
		// All three keys must exist in the XML, or the listener calls below throw
		// NullPointerException.
		patternPref = (Preference) findPreference("setlock_pattern");
		passwordPref = (Preference) findPreference("setlock_password");
		nullPref = (Preference) findPreference("setlock_null");
		
		patternPref.setOnPreferenceClickListener(new SetLockPatternClickListener(this));
		passwordPref.setOnPreferenceClickListener(new SetLockPasswordClickListener(this));
		nullPref.setOnPreferenceClickListener(new SetLockNullClickListener(this));
		
	}

	
    @Override
    protected void onStop()
    {
    	super.onStop();
    	// Cancels the denial toast when the screen is left so it does not stay on top of other
    	// screens.
    	toast.cancel();
    }
	
}
