/*
 * Activity with no screen of its own that builds an SMS shortcut intent with ShortcutIntents,
 * returns it to its caller as the result, then closes.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.belrotor.launcher2.util.ShortcutIntents;

public class CreateSmsShortcut extends Activity {

    /** Called with the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = ShortcutIntents.createSmsShortcut(this);
        // The result has to be set before finish() so that the caller receives this intent.
        setResult(RESULT_OK, intent);
        finish();
    }


}
