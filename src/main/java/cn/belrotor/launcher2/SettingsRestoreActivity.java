/*
 * Shows a list of restorable setting names and asks for confirmation when one is tapped. The names
 * come from RestorableSettingsList. The OK and Cancel actions are handled by
 * RestoreConfirmListener and RestoreCancelListener, and the confirm listener also receives the row
 * id.
 */
package cn.belrotor.launcher2;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingsRestoreActivity extends ListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restore_list_layout);
        setTitle(R.string.list_item_title_system_settings);

        ArrayList<String> settingList = RestorableSettingsList.getSettingNames();
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, settingList));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
       AlertDialog.Builder builder =  new AlertDialog.Builder(this);
       builder.setTitle(R.string.list_item_title_system_settings);
       // The cast holds because simple_list_item_1 rows are TextViews. The message is the ask
       // string, then the row text, then a question mark.
       builder.setMessage(getString(R.string.string_restore_ask)+((TextView)v).getText()+"?");

       // With an ArrayAdapter the row id equals the list position, so the confirm listener gets
       // the index into the getSettingNames list.
       builder.setPositiveButton(getString(R.string.string_ok), new RestoreConfirmListener(this, id));
       builder.setNegativeButton(getString(R.string.string_cancel), new RestoreCancelListener(this));
       builder.create().show();
    }

}
