/*
 * Thread that shows a toast with the given title. It prepares a Looper first because showing a
 * toast needs one on the calling thread, then loops so the toast can be handled.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Context;
import android.os.Looper;

import cn.belrotor.ioslikeui.ToastHelper;

class ShortcutThread extends Thread
{
ShortcutThread(SaveAndRestartTask saveandrestarttask, String name, Context context, String title)
{
        super(name);
        parent = saveandrestarttask;
        this.context = context;
        this.title = title;
        }

public void run()
        {
        Looper.prepare();
        ToastHelper.show(context, title, false);
        // loop() blocks until the looper quits, so the thread keeps running after the toast is
        // shown.
        Looper.loop();
        }

final SaveAndRestartTask parent;
final String title;
final Context context;
}
