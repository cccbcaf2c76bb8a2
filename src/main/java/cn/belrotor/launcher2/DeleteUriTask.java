/*
 * Deletes the row at one content URI on the thread that runs it, printing and swallowing any
 * exception; findConfig posts it to remove a stale rule row.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.net.Uri;

class DeleteUriTask
  implements Runnable
{
  final IconConfigManager manager;
  final ContentResolver resolver;
  final Uri uri;

  DeleteUriTask(IconConfigManager manager, ContentResolver resolver, Uri uri)
  {
    this.manager = manager;
    this.resolver = resolver;
    this.uri = uri;
  }

  public void run()
  {
    try
    {
      this.resolver.delete(this.uri, null, null);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
