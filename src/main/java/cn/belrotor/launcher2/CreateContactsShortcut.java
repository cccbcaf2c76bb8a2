/*
 * Activity with no screen of its own that builds a contacts shortcut intent with ShortcutIntents,
 * returns it to its caller as the result, then closes.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.belrotor.launcher2.util.ShortcutIntents;

public class CreateContactsShortcut extends Activity {
    /** Called with the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = ShortcutIntents.createContactsShortcut(this);
        setResult(RESULT_OK, intent);
        // Finishing right away in onCreate means nothing is shown and control goes straight back
        // to the caller.
        finish();
    }

}
