/*
 * Same insert as InsertConfigTask: stores the row through noNotifyUri and copies the id from the
 * returned URI's second path segment into the IconShortcut. The ShortcutInfo is used only for a
 * debug log of its title. Failures are printed, and rowId then keeps its previous value.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import cn.belrotor.launcher2.util.DebugLog;

class InsertConfigWithTitleTask
  implements Runnable
{
  final IconConfigManager manager;
  final ContentResolver resolver;
  final ContentValues values;
  final IconShortcut config;
  final ShortcutInfo info;

  InsertConfigWithTitleTask(IconConfigManager manager, ContentResolver resolver, ContentValues values, IconShortcut config, ShortcutInfo info)
  {
    this.manager = manager;
    this.resolver = resolver;
    this.values = values;
    this.config = config;
    this.info = info;
  }

  public void run()
  {
    try
    {
      Uri result = this.resolver.insert(IconRuleUris.noNotifyUri, this.values);
      if (result != null)
      {
        config.rowId = Integer.parseInt((String)result.getPathSegments().get(1));
        DebugLog.log("tag", "=====addIconConfig=====title========" + info.getTitle() + "===");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
