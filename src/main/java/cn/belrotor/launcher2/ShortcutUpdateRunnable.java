/*
 * Writes a list of shortcuts and all of the model's folders to the launcher database inside one
 * transaction. Items of type 1, and type-0 items that already have an icon, are written directly.
 * Other items are matched by component against the unpinned entries of the all-apps list; the
 * first match is pinned, used to fill the shortcut from a shortcut-style intent, and then written.
 * Items with no match are not written.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class ShortcutUpdateRunnable implements Runnable {
    final LoaderTask loader;
    final ArrayList items;
    final Context context;

    ShortcutUpdateRunnable(LoaderTask loader, ArrayList items, Context context) {
        this.loader = loader;
        this.items = items;
        this.context = context;
    }

    @Override
    public void run() {
        // All writes share one transaction, which is marked successful only after every item and
        // folder has been written.
        LauncherProvider.getDatabase().beginTransaction();

        for (int i = 0; i < items.size(); i++) {
            // Every element must be a ShortcutInfo or the cast throws.
            ShortcutInfo shortcut = (ShortcutInfo) items.get(i);

            if (shortcut.getItemType() == 1) {
                LauncherModel.addItemToDb(context, shortcut, false);
            } else if (shortcut.getItemType() == 0 && shortcut.getIcon() != null) {
                LauncherModel.addItemToDb(context, shortcut, false);
            } else {
                for (int j = 0; j < loader.model.allAppsList.count(); j++) {
                    ApplicationInfo app = loader.model.allAppsList.getApp(j);

                    // Pinned apps are skipped: with two shortcuts for the same component, the
                    // first pins the app and is written, while the second finds no unpinned match
                    // and is not written.
                    if (app.isPinned()) {
                        continue;
                    }

                    // The intent and its component must both be non-null before the comparison.
                    if (shortcut.getIntent() != null && shortcut.getIntent().getComponent() != null && shortcut.getIntent().getComponent().equals(app.getComponentName())) {
                        app.setPinned(true);

                        // The extras carry the app's intent, title and icon bitmap under the
                        // standard shortcut extra keys and are passed with the shortcut to
                        // createShortcutFromIntent.
                        Intent intentx = new Intent();
                        intentx.putExtra(Intent.EXTRA_SHORTCUT_INTENT, app.getIntent());
                        intentx.putExtra(Intent.EXTRA_SHORTCUT_NAME, app.getTitle());
                        intentx.putExtra(Intent.EXTRA_SHORTCUT_ICON, app.getIconBitmap());

                        loader.model.createShortcutFromIntent(context, intentx, shortcut);
                        LauncherModel.addItemToDb(context, shortcut, false);
                        // Stops at the first matching app.
                        break;
                    }
                }
            }
        }

        // Folders are written after the shortcuts on every run, whatever the item list held.
        for (int i = 0; i < loader.model.folders.size(); i++) {
            ItemInfo folder = (ItemInfo) loader.model.folders.get(i);
            LauncherModel.addItemToDb(context, folder, false);
        }

        LauncherProvider.getDatabase().setTransactionSuccessful();
        LauncherProvider.getDatabase().endTransaction();
    }
}
