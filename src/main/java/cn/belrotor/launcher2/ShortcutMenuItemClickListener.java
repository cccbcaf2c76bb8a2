/*
 * Handles a choice in a shortcut's context menu. The action is picked by comparing the clicked
 * row's text with menu strings, so those strings must stay distinct. The actions are: enlarging
 * the icon, adding to or removing from the task set, toggling app lock, opening an icon editor,
 * sending the shortcut to the desktop, and opening the market page. Whatever the choice, the list
 * dialog is dismissed at the end.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.belrotor.base.util.ClientIdUtils;
import cn.belrotor.ioslikeui.ConfirmDialog;
import cn.belrotor.launcher2.ui.ios.IosLikeIconDesignerActivity;
import cn.belrotor.launcher2.ui.ios.IosLikeIconOriginalIconActivity;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;
import cn.belrotor.launcher2.util.AccessResult;

import java.util.ArrayList;

class ShortcutMenuItemClickListener implements AdapterView.OnItemClickListener {
    private final Launcher launcher;
    private final View shortcutView;
    private final ShortcutInfo shortcutInfo;
    /**
     * Skin key compared with Launcher.defaultThemeKey to choose between the icon designer and the
     * original-icon screen.
     */
    private final String currentSkin;

    ShortcutMenuItemClickListener(Launcher launcher, View shortcutView, ShortcutInfo shortcutInfo, String currentSkin) {
        this.launcher = launcher;
        this.shortcutView = shortcutView;
        this.shortcutInfo = shortcutInfo;
        this.currentSkin = currentSkin;
    }

    /**
     * Sends the install-shortcut intent through handleIntent with pendingAddInfo. Position 0
     * passes true and position 1 passes false as the last argument; any other stored position
     * sends nothing.
     */
    private void sendShortcutIntent(int position, Intent shortcutIntent) {
        if (position == 1) {
            launcher.handleIntent(shortcutIntent, launcher.pendingAddInfo, false);
        } else if (position == 0) {
            launcher.handleIntent(shortcutIntent, launcher.pendingAddInfo, true);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked view must be a TextView; its text selects the action.
        TextView textView = (TextView) view;
        String titleString = textView.getText().toString();
        if (launcher.getResources().getString(R.string.enlarge_icon).equals(titleString)) {
            // When item menus are not allowed, a confirm dialog is shown instead of the menu.
            if (Launcher.canShowItemMenu()) {
                launcher.showItemMenu(shortcutView, shortcutInfo);
            } else {
                ConfirmDialog.show(launcher);
            }
        }

        if (launcher.getResources().getString(R.string.add_to_task).equals(titleString)
                || launcher.getResources().getString(R.string.remove_from_task).equals(titleString)) {
            // Items in container -200 with a screen of 0 or more take the removal path; all other
            // items take the add path.
            if (shortcutInfo.getContainer() == -200L && shortcutInfo.getScreen() >= 0) {
                ShortcutCache.getInstance().removeSameId(shortcutInfo);
                launcher.restoreHiddenApps();
                // The garden view is updated only while it is visible. Once the cache holds no
                // shortcuts, the task preview is hidden.
                if (launcher.gardenView != null && launcher.gardenView.getVisibility() == View.VISIBLE) {
                    ArrayList list = new ArrayList(1);
                    list.add(shortcutInfo);
                    launcher.gardenView.removeItems(list);
                    if (ShortcutCache.getInstance().getAllShortcuts().size() <= 0) {
                        launcher.hideTaskPreview();
                    }
                }
            } else {
                SharedPreferences shPrefs = launcher.getSharedPreferences("settings", Context.MODE_PRIVATE);

                // hide_prompt in settings defaults to true, so the bubble switch dialog shows
                // until false is stored there.
                if (shPrefs.getBoolean("hide_prompt", true)) {
                    launcher.showBubbleSwitchDialog(shPrefs);
                }
                // The item is added by id, then restoreHiddenApps runs, as it does on the removal
                // path.
                ShortcutCache.getInstance().addById(shortcutInfo.getItemId());

                launcher.restoreHiddenApps();
            }
        }

        if (launcher.getResources().getString(R.string.enable_applock).equals(titleString)
                || launcher.getResources().getString(R.string.disable_applock).equals(titleString)) {
            SharedPreferences shared = launcher.getSharedPreferences("home_settings", Context.MODE_PRIVATE);
            // Without the access permission, only a guide toast is shown.
            if (!AccessResult.isGranted()) {
                Toast.makeText(launcher, R.string.guide_permission, Toast.LENGTH_SHORT).show();
            } else {
                // Changing the app lock requires hidden pages; without them a guide toast is
                // shown.
                if (launcher.hasHiddenPages()) {
                    if (shortcutInfo.getIntent() != null) {
                        // keys holds the package name and then the class name from the intent's
                        // component. They serve as both the query arguments and the inserted
                        // values.
                        String[] keys = CommonActivity.splitComponent(shortcutInfo.getIntent());
                        ContentResolver cr = launcher.getContentResolver();
                        Cursor cursor = cr.query(AppLockContract.notifyUri, CommonActivity.PROJECTION, "pkgName=? AND className=?",
                                new String[]{keys[0], keys[1]}, null);
                        if (cursor != null) {
                            // Any matching row means the app is already in the lock table. An app
                            // with no row gets one inserted, and an app with a row goes through
                            // verifyLock with request code 101. A null cursor skips both.
                            boolean protectedStat = cursor.getCount() > 0;
                            cursor.close();
                            ContentResolver contentResolver = launcher.getContentResolver();
                            //开启加密
                            if (!protectedStat) {
                                ContentValues values = new ContentValues();
                                values.put("pkgName", keys[0]);
                                values.put("className", keys[1]);
                                contentResolver.insert(AppLockContract.notifyUri, values);
                            } else {
                                //解密
                                Launcher.appLockHelper.verifyLock(launcher, 101, shortcutInfo.getIntent(), null, null);
                            }
                        }
                    }
                } else {
                    Toast.makeText(launcher, launcher.getResources().getString(R.string.guide_applock), Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (launcher.getResources().getString(R.string.action_icon_design).equals(titleString)
                || launcher.getResources().getString(R.string.action_icon_redesign).equals(titleString)) {
            // The designer opens only when the skin is the default one, an intent is present and
            // the icon is not themed. Otherwise the original-icon screen opens.
            if (Launcher.defaultThemeKey.equals(currentSkin) && shortcutInfo.getIntent() != null && !launcher.iconCache.isThemedIcon(shortcutInfo.getIntent().getComponent())) {
                launcher.exitFolderEdit();

                // For container -200, the garden view also leaves edit mode, clears its drag state
                // and lays out again before the activity starts.
                if (shortcutInfo.getContainer() == -200L) {
                    launcher.gardenView.exitEditMode();
                    launcher.gardenView.clearDragState();
                    launcher.gardenView.refreshLayout();
                }
                Intent designer = new Intent(launcher, IosLikeIconDesignerActivity.class);
                Bundle bundle = new Bundle();
                // The designer receives the shortcut inside a Bundle under icon_shortcut_info,
                // with request code 14. The other path puts it directly as an extra, with code 13.
                bundle.putParcelable("icon_shortcut_info", shortcutInfo);
                designer.putExtras(bundle);
                launcher.startActivityForResult(designer, 14);
            } else {
                launcher.exitFolderEdit();

                if (shortcutInfo.getContainer() == -200L) {
                    launcher.gardenView.exitEditMode();
                    launcher.gardenView.clearDragState();
                    launcher.gardenView.refreshLayout();
                }
                Intent redesigner = new Intent(launcher, IosLikeIconOriginalIconActivity.class);
                redesigner.putExtra("icon_shortcut_info", shortcutInfo);
                launcher.startActivityForResult(redesigner, 13);
            }
        }

        SettingsHelper settings = SettingsHelper.getInstance(launcher);
        final SharedPreferences sharedPrefrs = settings.getPreferences();
        // This is read for every choice but used only when sending to the desktop. The default 0
        // makes handleIntent receive true.
        int shperPos = sharedPrefrs.getInt("shortcut_position", 0);
        Intent shortcutIntent;
        if (launcher.getResources().getString(R.string.to_desktop).equals(titleString)) { // 发送到桌面
            shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutInfo.getIntent());
            shortcutIntent.putExtra("shortcutInfo", shortcutInfo);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutInfo.getTitle());
            Bitmap loadIconBitmap = shortcutInfo.loadIconBitmap(launcher);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, loadIconBitmap);
            // The icon resource extra is null when the shortcut has no intent or no component.
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutInfo.getIntent() != null && shortcutInfo.getIntent().getComponent() != null ?
                            ClientIdUtils.getIconResource(launcher, shortcutInfo.getIntent().getComponent().getPackageName()) :
                            null
            );
            sendShortcutIntent(shperPos, shortcutIntent);
        }
        if (launcher.getResources().getString(R.string.open_in_appmarket).equals(titleString)) {
            launcher.openMarketPage(shortcutInfo);
        }

        // This runs after every branch, including text that matched nothing.
        launcher.listDialog.dismiss();
    }
}
