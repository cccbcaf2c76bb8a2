/*
 * Writes a changed icon, a custom icon path, or both to one item's row, found by _id through the
 * notifying URI.
 */
package cn.belrotor.launcher2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

// Referenced classes of package cn.belrotor.launcher2:
            // ItemInfo

class UpdateIconTask implements Runnable
{
	final boolean iconChanged;
	final String customIconPath;
	final Context context;
    final Bitmap icon;
    final long id;

	UpdateIconTask(boolean changed, String customIconPath, Context context, Bitmap icon, long id)
	{
		this.iconChanged = changed;
		this.customIconPath = customIconPath;
		this.context = context;
		this.icon = icon;
		this.id = id;
	}

	public void run()
	{
		// With neither change, nothing is written. With iconChanged false and a path given, only
		// customIconPath is put; with iconChanged true and a null path, only the icon bytes are
		// put.
		if (iconChanged || customIconPath != null)
		{
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues contentValues = new ContentValues();
			if (iconChanged)
			{
				contentValues.put("icon", ItemInfo.bitmapToBytes(icon));
			}
			if (customIconPath != null)
			{
				contentValues.put("customIconPath", customIconPath);
			}
			
			String where = "_id=?";
			// The id is passed as a selection argument that fills the _id=? placeholder, rather
			// than being joined into the where text.
			String[] id = {String.valueOf(this.id)};
			contentResolver.update(ShortcutUris.notifyUri, contentValues, where, id);
		}
	}
}
