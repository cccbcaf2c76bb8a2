package cn.belrotor.launcher2;

import android.app.ListActivity;
import android.os.Bundle;

import mobi.ralvoto.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List activity that sets the clear_preferred_launcher layout. columnNames and columnIds both hold
 * five entries and line up by position.
 */
public class ClearPreferredLauncher extends ListActivity {
	
	private List items = new ArrayList();
	private String[] columnNames = {"icon", "label", "default", "pkgname", "clssname"};
	private int[] columnIds = { R.id.applauncherlist_icon, R.id.applauncherlist_label
				, R.id.defaultlist_appitem_default, R.id.defaultlist_appitem_pkgname, R.id.defaultlist_appitem_clssname };
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_preferred_launcher);
		
	}

}
