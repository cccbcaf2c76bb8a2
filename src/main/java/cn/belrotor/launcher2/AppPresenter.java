/*
 * Activity that shows the appbox layout and looks up its category group and its main app list
 * view.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import mobi.ralvoto.launcher.R;

public class AppPresenter extends Activity {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.appbox);

        // Both casts assume the layout gives these ids the matching view types, otherwise a
        // ClassCastException is thrown.
        ViewGroup categoryGroup = (ViewGroup)findViewById(R.id.category_group);
        ListView  list = (ListView)findViewById(R.id.main_app_list);
    }
}
