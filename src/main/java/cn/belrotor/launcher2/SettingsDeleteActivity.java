/*
 * Shows the items returned by DeletableAppsProvider as a multiple-choice list and gives the delete
 * button a DeleteButtonListener that receives this activity. refreshList is package-visible and
 * rebuilds the adapter from a fresh load on every call.
 */
package cn.belrotor.launcher2;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

public class SettingsDeleteActivity extends ListActivity {

	private List loadDeletableItems(){
		return DeletableAppsProvider.getDeletableApps(this);
	}

	final void refreshList(){
		List blockedPackages = loadDeletableItems();
		// The list is raw, and ArrayAdapter shows each element's toString().
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice,
				blockedPackages));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        getListView().invalidate();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.isomeric_delete_apps_ios);
		setTitle(R.string.settings_delete);

		// Runs after setContentView, so the adapter attaches to this layout's list and not to a
		// default one that ListActivity would create.
		refreshList();

		Button btDelete =(Button) this.findViewById(R.id.buttonDelete);
		btDelete.setOnClickListener(new DeleteButtonListener(this));
	}


}
