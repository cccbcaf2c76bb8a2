/*
 * Settings list of three entries built from titleDescIds, each shown with a title and a
 * description through ExtraIconAdapter. The first entry clears both guard locks, turns
 * garden_switch off, empties ShortcutCache and closes the screen. The second opens
 * SettingsLockActivity with request code 81, and its result sets garden_switch. The third does
 * nothing on click.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HideAppSetting extends ListActivity {

    /**
     * Each row pairs a title string with its description, and the row order is the position
     * handled in onListItemClick.
     */
    static final int[][] titleDescIds = new int[][]{
            new int[]{R.string.label_reset_hide, R.string.desc_reset_hide},
            new int[]{R.string.label_setting_lockscreen, R.string.desc_setting_lockscreen},
            new int[]{R.string.lbl_property_parse_normal, R.string.desc_property_parse_normal},
    };

    final static int[] emptyIds = new int[0];

    private SharedPreferences prefs;

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 81 turns garden_switch on; any other result, including a
        // cancel, clears both guard locks and turns it off.
        if (81 == requestCode && Activity.RESULT_OK == resultCode) {
            prefs.edit().putBoolean("garden_switch", true).commit();
        } else {
            Launcher.launcherGuard.clearLock(0);
            Launcher.launcherGuard.clearLock(1);
            prefs.edit().putBoolean("garden_switch", false).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are loaded here, before any click or result can use them.
        prefs = getSharedPreferences("home_settings", Context.MODE_PRIVATE);

        setTitle(R.string.cat_add_lockscreen_msg);

        List<Map<String, String>> mlist = new ArrayList<Map<String, String>>();
        for (int i = 0; i < titleDescIds.length; i++) {
            Map<String, String> keyValue = new HashMap<String, String>();
            keyValue.put("name", getString(titleDescIds[i][0]));
            keyValue.put("description", getString(titleDescIds[i][1]));
            mlist.add(keyValue);
        }

        ExtraIconAdapter eia =
                new ExtraIconAdapter(this,
                        this,
                        mlist,
                        R.layout.edit_item_layout,
                        new String[]{"name", "description"},
                        new int[]{R.id.title, R.id.description},
                        emptyIds,
                        R.drawable.ic_launcher_applications);

        setListAdapter(eia);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (position < titleDescIds.length) {
            switch (position) {
                case 0: {
                    //reset the stat of guard view
                    Launcher.launcherGuard.clearLock(0);
                    Launcher.launcherGuard.clearLock(1);

                    prefs.edit().putBoolean("garden_switch", false).commit();

                    // The cache is emptied and flagged dirty before the screen closes.
                    final ShortcutCache shrotCache = ShortcutCache.getInstance();
                    shrotCache.clear();
                    shrotCache.setDirty(true);

                    finish();
                }
                break;
                case 1: {
                    Intent intent = new Intent();
                    intent.setClass(this, SettingsLockActivity.class);
                    startActivityForResult(intent, 81);
                }
                break;

                default:
                    break;
            }
        }
    }

}
