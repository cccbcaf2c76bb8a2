/*
 * Lets the user choose how the launcher's app lock is set: by pattern, by password, or no lock at
 * all. Choosing a mode sets lockMode and calls requestLockSetup. That call starts setup through
 * Launcher.launcherGuard with request code 81 if AccessResult.isGranted, and otherwise shows a
 * hint toast. An OK result for request 81 shows which lock type is now on and closes with
 * RESULT_OK. An OK result for request 80 retries the setup.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.util.AccessResult;
import cn.belrotor.launcher2.util.AppLockHelper;

import java.util.List;

public class SettingLockActivity extends AbsSettingsActivity implements AdapterView.OnItemClickListener {

	// 0: password, 1: pattern
	private int lockMode = 0;
	/**
	 * Set to Launcher.launcherGuard in setupContent. Clicks and results depend on it being set.
	 */
	private AppLockHelper lockHelper = null;
	private Toast toast;

	private void requestLockSetup() {
		if(AccessResult.isGranted()) {
			lockHelper.startSetLock(SettingLockActivity.this, 81, lockMode);
		} else {
			toast.show();
		}
	}

	@Override
    protected void setupContent() {
        setTitle(R.string.settings_lock_title);
        lockHelper = Launcher.launcherGuard;

        IosLikeListContainer container = null;
        ItemFactory factory = ItemFactory.create(this, R.xml.tab_common_normal, R.xml.params_default);
        List lockItems = factory.getItems(R.xml.setting_lock_mode);
        
        // Created once and reused each time access has not been granted.
        toast = Toast.makeText(this, R.string.lock_set_hit, Toast.LENGTH_SHORT);

        container = new IosLikeListContainer(this);
        container.setItems(lockItems);
        addView(container);

        ListView listView = container.getListView();
        if(listView != null) {
        	listView.setOnItemClickListener(this);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request 80 tries setup again with the lockMode chosen last.
		if(80 == requestCode && RESULT_OK == resultCode){
			requestLockSetup();
		} else if(81 == requestCode && RESULT_OK == resultCode) {
			// The toast follows the type the helper reports now, not lockMode.
			if(lockHelper.getLockType() == AccessResult.LOCK_TYPE_PATTERN) {
				Toast.makeText(this, R.string.pattern_open, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.password_open, Toast.LENGTH_SHORT).show();
			}
			this.setResult(RESULT_OK);
			this.finish();
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions follow the order of setting_lock_mode: 0 pattern, 1 password, 2 none (clears
		// both and closes with RESULT_OK).
		switch(position) {
			case 0: {
				lockMode = 0;
				requestLockSetup();
				break;
			}
			case 1:{
				lockMode = 1;
				requestLockSetup();
				break;
			}
			case 2: {
				// Both lock kinds (0 and 1) are cleared, so no lock of either kind stays set.
				lockHelper.clearLock(0);
				lockHelper.clearLock(1);
				this.setResult(RESULT_OK);
				this.finish();
				break;
			}
		}
	}
}
