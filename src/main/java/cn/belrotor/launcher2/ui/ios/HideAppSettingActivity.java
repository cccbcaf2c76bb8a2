/*
 * Runs the hide-app settings screen, a list built from the hide_app_setting array whose clicks are
 * dispatched by item key to clearing the hidden-app list, changing the password, or clearing
 * app-lock data. Clearing and password changes first call Launcher.launcherGuard.verifyLock with
 * request code 80. When that returns false the action runs at once; otherwise it runs only when a
 * RESULT_OK for code 80 reaches onActivityResult. The static lockAction remembers which of the two
 * is pending across that round trip. Password setup continues in SettingLockActivity (code 81),
 * and lock-data deletion uses code 82.
 */
package cn.belrotor.launcher2.ui.ios;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.AppLockContract;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ShortcutCache;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

public class HideAppSettingActivity extends AbsSettingsActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Names the action to run after a code-80 verification. Each verify method sets it before
	 * calling verifyLock. It is static, so its value outlives this activity instance; it starts as
	 * "password".
	 */
	public static String lockAction = "password";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Keys are compared case-insensitively. A key matching none of the three branches is
		// ignored.
		SettingItem item = (SettingItem) parent.getItemAtPosition(position);
		String name = item.getKey();
		if ("clear".equalsIgnoreCase(name)) {
			showClearDialog();
		} else if ("password".equalsIgnoreCase(name)) {
			verifyAndSetPassword();
		} else if ("clear_applock".equalsIgnoreCase(name)) {
			showClearAppLockDialog();
		}
	}

	private void showClearDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.hide_app_list_clear_title);
		builder.setMessage(R.string.hide_app_list_clear_message);
		builder.setPositiveButton(R.string.button_ok, new HideAppFirstClickListener(this));
		builder.setNegativeButton(R.string.button_cancel, null).show();
		AlertDialogBuilder.getDialog().setCanceledOnTouchOutside(true);
	}

	private void showClearAppLockDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.applock_clear_title);
		builder.setMessage(R.string.applock_clear_msg);
		builder.setPositiveButton(R.string.button_ok, new HideAppSecondClickListener(this));
		builder.setNegativeButton(R.string.button_cancel, null).show();
		AlertDialogBuilder.getDialog().setCanceledOnTouchOutside(true);
	}

	/**
	 * Uses request code 80, so if verification finishes through onActivityResult, lockAction being
	 * "clear" routes it to disableGardenAndReset.
	 */
	final void verifyAndClear() {
		lockAction = "clear";
		if (!Launcher.launcherGuard.verifyLock(this, 80,
				null, null, null)) {
			runLockAction(lockAction);
		}
	}

	/**
	 * Uses request code 82. Whether it runs immediately or after a RESULT_OK for 82, the only
	 * effect is deleting the rows behind AppLockContract.notifyUri.
	 */
	final void verifyAndDeleteLockData() {
		lockAction = "clear";
		if (!Launcher.launcherGuard.verifyLock(this, 82,
				null, null, null)) {
			getContentResolver().delete(AppLockContract.notifyUri, null, null);
		}
	}

	private void verifyAndSetPassword() {
		lockAction = "password";
		if (!Launcher.launcherGuard.verifyLock(this, 80,
				null, null, null)) {
			runLockAction(lockAction);
		}
	}

	/**
	 * Only "clear" (any case) resets. Every other value, including the default "password", opens
	 * the lock settings screen.
	 */
	private void runLockAction(String action) {
		if ("clear".equalsIgnoreCase(action)) {
			disableGardenAndReset();
		} else {
			openLockSettings();
		}
	}

	private void disableGardenAndReset() {
		SharedPreferences preferences = SettingsHelper
				.getInstance(HideAppSettingActivity.this).getPreferences();
		if (preferences != null) {
			// commit() writes synchronously, so the switch is stored before finish() closes the
			// screen.
			preferences.edit().putBoolean("garden_switch", false).commit();
		}
		ShortcutCache.getInstance().clear();
		// The cache is emptied and then flagged dirty, so the next reader knows it must be
		// refilled.
		ShortcutCache.getInstance().setDirty(true);
		finish();
	}

	private void openLockSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingLockActivity.class);
		startActivityForResult(intent, 81);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK is ignored for every request code, leaving settings
		// unchanged.
		if (80 == requestCode
				&& Activity.RESULT_OK == resultCode) {
			runLockAction(lockAction);
		} else if (81 == requestCode
				&& Activity.RESULT_OK == resultCode) {
			SharedPreferences preferences = SettingsHelper
					.getInstance(HideAppSettingActivity.this).getPreferences();
			if (preferences != null) {
				// The switch is turned on only after SettingLockActivity returns RESULT_OK;
				// cancelling there leaves it as it was.
				preferences.edit().putBoolean("garden_switch", true)
						.commit();
			}
		} else if (82 == requestCode
				&& Activity.RESULT_OK == resultCode) {
			getContentResolver().delete(AppLockContract.notifyUri, null, null);
		}
	}

	@Override
	protected void setupContent() {
		// 1.title
		setTitle(R.string.app_hide_setting_title);
		// 2.list items
		ItemFactory itemFactory = ItemFactory.create(this,
				R.layout.item_setting_entry_layout,
				R.layout.item_setting_radio_layout);
		IosLikeListContainer listView = new IosLikeListContainer(this);
		listView.setItems(itemFactory.loadItems(R.array.hide_app_setting));
		listView.setDescription(itemFactory
				.loadDescription(R.array.hide_app_setting));
		this.addView(listView);
		ListView listView2 = listView.getListView();
		// The click listener is attached only when the container exposes a ListView; otherwise the
		// items show but clicks do nothing.
		if (listView2 != null) {
			listView2.setOnItemClickListener(this);
		}
	}

}
