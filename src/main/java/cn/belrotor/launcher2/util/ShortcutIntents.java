/*
 * Builds the result intents of three create-shortcut screens: dial, messages and contacts. Each
 * factory picks a target intent, a label string and a platform icon, then hands them to
 * createShortcut. createShortcut packs them into the standard shortcut extras of an otherwise
 * empty intent.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.belrotor.launcher2.R;

/**
 * The shortcut results of the create-shortcut screens: the intent to start, its name and an icon
 * of the system.
 */
public class ShortcutIntents {

    public static Intent createDialShortcut(Context context) {
        return createShortcut(context, new Intent(Intent.ACTION_DIAL),
                R.string.shortcut_dial, android.R.drawable.sym_action_call);
    }

    public static Intent createSmsShortcut(Context context) {
        return createShortcut(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
                R.string.shortcut_sms, android.R.drawable.sym_action_chat);
    }

    public static Intent createContactsShortcut(Context context) {
        return createShortcut(context,
                new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI),
                R.string.shortcut_contacts, android.R.drawable.ic_menu_myplaces);
    }

    private static Intent createShortcut(Context context, Intent target, int labelId, int iconId) {
        Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
        // The icon is named by package and resource name instead of being sent as a bitmap. The
        // package is "android" because every icon used here is a platform drawable.
        // getResourceName returns the full name, such as android:drawable/sym_action_call.
        icon.packageName = "android";
        icon.resourceName = context.getResources().getResourceName(iconId);
        Intent shortcut = new Intent();
        // The target is nested in the shortcut extra, and the outer intent carries no action of
        // its own.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(labelId));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        return shortcut;
    }
}
