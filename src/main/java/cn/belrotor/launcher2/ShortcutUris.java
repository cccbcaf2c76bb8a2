/*
 * Content URIs for the settings provider's favorites table, plus a builder for single-row URIs;
 * FavoritesColumns brings in the BaseColumns names.
 */
package cn.belrotor.launcher2;

import android.net.Uri;

public final class ShortcutUris implements FavoritesColumns {
    public static final Uri notifyUri =
            Uri.parse("content://cn.belrotor.launcher2.settings/favorites?notify=true");
    static final Uri noNotifyUri =
            Uri.parse("content://cn.belrotor.launcher2.settings/favorites?notify=false");

    /**
     * Appends the id to the path and the flag as the notify query; id 12 with notify true gives
     * .../favorites/12?notify=true.
     */
    static Uri getItemUri(long id, boolean notify) {
        return Uri.parse("content://cn.belrotor.launcher2.settings/favorites/" +
                id + "?notify=" + notify);
    }
}
