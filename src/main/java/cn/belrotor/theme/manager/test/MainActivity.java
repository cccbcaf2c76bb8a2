/*
 * Lists shortcut titles from one string-array resource and, on a tap, launches the intent parsed
 * from a parallel array. loadEntries stores each title and parsed Intent in one map. The adapter
 * shows only "title", and onListItemClick reads "intent" back from the same map.
 */
package cn.belrotor.theme.manager.test;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.belrotor.theme.manager.ShortcutArrays;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends ListActivity {
	
	private void loadEntries() {
		final Map<String, Intent> shortcutItems = new HashMap<String, Intent>();
		final List<Map<String, Object>> items = new ArrayList<Map<String,Object>>();
		// The two arrays pair by index; the loop runs over titles, so a shorter intents array
		// makes intents[i] throw.
		final String[] titles = getResources().getStringArray(ShortcutArrays.titles);
		final String[] intents = getResources().getStringArray(ShortcutArrays.intents);
		for (int i = 0; i < titles.length; i++) {
			final Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", titles[i]);
			try {
				// parseUri with flags 0 reads an intent URI string. A string that fails to parse
				// leaves a null intent, and that row does nothing when tapped.
				item.put("intent", Intent.parseUri(intents[i], 0));
			} catch (URISyntaxException e) {
				e.printStackTrace();
				item.put("intent", null);
			}
			items.add(item);
		}
		SimpleAdapter adapter  = new SimpleAdapter(this, 
				items, 
				android.R.layout.simple_list_item_1, 
				new String[]{"title"},
				new int[]{android.R.id.text1});
		 setListAdapter(adapter);
		 // Typing filters the rows by their text.
		 getListView().setTextFilterEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadEntries();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final Intent intent = (Intent) ((Map<String, Object>)l.getItemAtPosition(position)).get("intent");
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
