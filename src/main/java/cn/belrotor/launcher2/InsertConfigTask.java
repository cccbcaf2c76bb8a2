/*
 * Inserts one rule row through the provider's noNotifyUri and writes the new id back into the
 * IconShortcut, parsed from the second path segment of the returned URI; a segment "42" sets rowId
 * to 42. Exceptions, including a non-numeric segment, are printed and leave rowId unchanged.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class InsertConfigTask implements Runnable {
    final IconConfigManager manager;
    final IconShortcut info;
    final ContentResolver resolver;
    final ContentValues values;

    InsertConfigTask(IconConfigManager manager, ContentResolver contentResolver, ContentValues contentValues, IconShortcut iconShortcut) {
        this.manager = manager;
        this.resolver = contentResolver;
        this.values = contentValues;
        this.info = iconShortcut;
    }

    @Override
    public void run() {
        try {
            Uri result = this.resolver.insert(IconRuleUris.noNotifyUri, this.values);
            if (result != null) {
                this.info.rowId = Integer.parseInt((String) result.getPathSegments().get(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
