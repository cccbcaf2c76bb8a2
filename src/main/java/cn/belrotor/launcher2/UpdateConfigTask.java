/*
 * Performs the same _id update through notifyUri as UpdateConfigByIdTask; updateIconConfig posts
 * it, and exceptions are printed and swallowed.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;

class UpdateConfigTask
  implements Runnable
{
  final IconConfigManager manager;
  final ContentResolver resolver;
  final ContentValues values;
  final String[] args;

  UpdateConfigTask(IconConfigManager manager, ContentResolver resolver, ContentValues values, String[] args)
  {
    this.manager = manager;
    this.resolver = resolver;
    this.values = values;
    this.args = args;
  }

  public void run()
  {
    try
    {
      this.resolver.update(IconRuleUris.notifyUri, this.values, "_id=?", this.args);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
