/*
 * Content URIs for the settings provider's userclicks table, with and without requested change
 * notification; BaseColumns adds the _ID and _COUNT names.
 */
package cn.belrotor.launcher2;

import android.net.Uri;
import android.provider.BaseColumns;

final class ClickRecordUris implements BaseColumns {
    static final Uri notifyUri =
            Uri.parse("content://cn.belrotor.launcher2.settings/userclicks?notify=true");
    static final Uri noNotifyUri =
            Uri.parse("content://cn.belrotor.launcher2.settings/userclicks?notify=false");

}
