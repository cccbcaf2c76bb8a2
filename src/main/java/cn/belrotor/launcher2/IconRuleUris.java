/*
 * Content URIs for the settings provider's customicon table and for its single rows.
 */
package cn.belrotor.launcher2;

import android.net.Uri;
import android.provider.BaseColumns;

final class IconRuleUris implements BaseColumns {
    static final Uri notifyUri =
            Uri.parse("content://cn.belrotor.launcher2.settings/customicon?notify=true");
    static final Uri noNotifyUri =
            Uri.parse("content://cn.belrotor.launcher2.settings/customicon?notify=false");

    /**
     * Appends the id to the path and the flag as the notify query; id 7 with notify false gives
     * .../customicon/7?notify=false.
     */
    static Uri getItemUri(long id, boolean notify) {
        return Uri.parse("content://cn.belrotor.launcher2.settings/customicon/" +
                id + "?notify=" + notify);
    }
}
