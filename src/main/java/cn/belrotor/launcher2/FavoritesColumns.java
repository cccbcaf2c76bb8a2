/*
 * Interface that only inherits the BaseColumns names _ID and _COUNT.
 */
package cn.belrotor.launcher2;

import android.provider.BaseColumns;

interface FavoritesColumns extends BaseColumns {
}
