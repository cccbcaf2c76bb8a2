/*
 * Shows two radio lists: icon sort types, handled by IconSortItemClickListener, and backup/restore
 * entries, handled by BackupRestoreItemClickListener. Both take their descriptions from the
 * sort_descriptions array. The launcher's UI handler is fetched during setupContent, before the
 * listeners are attached. It is used by sendMessageAndOpenLauncher, which posts a message and then
 * brings the Launcher activity forward. showToast displays a centred long toast.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.R;

import java.util.List;

/**
 * Provides options to sort icons
 */
public class IconSortActivity extends AbsSettingsActivity {

	Message message = null;
	Handler handler;

	/**
	 * Sends the message to the launcher's handler and opens the launcher
	 * 
	 * @param messageResponse The message object passed
	 */
	void sendMessageAndOpenLauncher(Message messageResponse) {
		// The message is queued on the launcher's UI handler before the launcher activity is
		// started.
		handler.sendMessage(messageResponse);
		Intent intent = new Intent(this, Launcher.class);
		startActivity(intent);
	}

	/**
	 * Method to initialise the message handler
	 */
	private void initHandler() {
		LauncherApplication application = (LauncherApplication) getApplication();
		// Precondition: the application must already hold a launcher; getLauncher() returning null
		// would throw here.
		handler = application.getLauncher().getUiHandler();
	}

	@Override
	protected void setupContent() {

		setTitle(R.string.settings_icon_sort_title);
		initHandler();
		ItemFactory f = ItemFactory.create(this, R.layout.item_setting_entry_layout,
				R.layout.item_setting_radio_layout);
		IosLikeListContainer listView = new IosLikeListContainer(this);
		List sortList = f.loadItems(R.array.icon_sort_type_titles);
		String[] desc = getResources().getStringArray(R.array.sort_descriptions);
		// Precondition: every sort item is a RadioSettingsItem, and sort_descriptions has at least
		// sortList.size() entries.
		for (int i = 0; i < sortList.size(); i++) {
			((RadioSettingsItem) sortList.get(i)).setDescription(desc[i]);
		}
		listView.setItems(sortList);
		listView.getListView().setOnItemClickListener(new IconSortItemClickListener(this));
		addView(listView);

		IosLikeListContainer listView2 = new IosLikeListContainer(this);
		List backupList = f.loadItems(R.array.backup_restore_titles);
		// Backup and restore take the last two entries of the same array. Example: with 4 sort
		// types and 6 descriptions, sorting uses entries 0–3 and backup/restore uses 4 and 5.
		String[] desc2 = getResources().getStringArray(R.array.sort_descriptions);
		((RadioSettingsItem) backupList.get(0))
				.setDescription(desc2[desc2.length - 2]);
		((RadioSettingsItem) backupList.get(1)).setDescription(desc2[desc2.length - 1]);

		listView2.setItems(backupList);
		listView2.getListView().setOnItemClickListener(new BackupRestoreItemClickListener(this));
		addView(listView2);

	}

	/**
	 * Takes a string resource id, not text. The toast is built on the application context and
	 * centred on screen.
	 */
	protected void showToast(int message) {
		Toast showRestoredMessages = Toast.makeText(getApplicationContext(),
				message, Toast.LENGTH_LONG);
		showRestoredMessages.setGravity(Gravity.CENTER, 0, 0);
		showRestoredMessages.show();
	}

}
