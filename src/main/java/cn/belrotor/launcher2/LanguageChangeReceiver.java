/*
 * Calls ItemFactory.reset() for every broadcast delivered, without checking the intent's action.
 */
package cn.belrotor.launcher2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.belrotor.ioslikeui.ItemFactory;

public class LanguageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ItemFactory.reset();
    }
}
