/*
 * Activity with no screen of its own that builds a dial shortcut intent with ShortcutIntents,
 * returns it to its caller as the result, then closes.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.belrotor.launcher2.util.ShortcutIntents;

public class CreateDialShortcut extends Activity {
    /** Called with the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = ShortcutIntents.createDialShortcut(this);
        // RESULT_OK is reported without checking the intent that ShortcutIntents produced.
        setResult(RESULT_OK, intent);
        finish();
    }


}
