/*
 * Writes the given values to the row whose _id equals args[0] through notifyUri, printing and
 * swallowing exceptions. setIconConfig posts it with the row id taken at post time.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;

class UpdateConfigByIdTask implements Runnable {
    final IconConfigManager manager;
    final String[] args;
    final ContentValues values;
    final ContentResolver resolver;

    UpdateConfigByIdTask(IconConfigManager manager, ContentResolver contentResolver, ContentValues contentValues, String[] strArr) {
        this.manager = manager;
        this.resolver = contentResolver;
        this.values = contentValues;
        this.args = strArr;
    }

    @Override
    public void run() {
        try {
            this.resolver.update(IconRuleUris.notifyUri, this.values, "_id=?", this.args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
