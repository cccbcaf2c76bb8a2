/*
 * Activity with no screen of its own that asks ShortcutIntentFactory for a browser shortcut
 * intent, hands it back to its caller as the result, then closes.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.belrotor.launcher2.util.ShortcutIntentFactory;

public class CreateBrowserShortcut extends Activity {
    /** Called with the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = ShortcutIntentFactory.getBrowserShortcut(this);
        // The result is set before finish() so that the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
    }


}
