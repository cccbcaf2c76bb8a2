/*
 * Turns the guide's item list into list rows of two kinds. Items whose type is TYPE_ITEM get a
 * checkbox, a name and a status text; any other type gets a header that shows only the name. Each
 * bind asks the item for its status through the package manager, so the row reflects installs made
 * since it was last drawn. The checkbox listener writes the choice back into the GuideItem, and
 * the name listener opens the detail screen with this adapter's context and launch source.
 */
package mobi.ralvoto.guide.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.ralvoto.guide.common.GuideKeys;
import mobi.ralvoto.launcher.R;

/**
 * The guide's rows: group headers, and items with a box that picks them for download, their name
 * (a tap opens their detail) and their state or share of the guide.
 */
public class GuideAdapter extends BaseAdapter {
	final Context context;
	/**
	 * Raw list; every element is cast to GuideItem, so any other object fails as soon as its row
	 * is shown.
	 */
	private final ArrayList items;
	final String launchSource;
	private final LayoutInflater inflater;

	public GuideAdapter(Context context, ArrayList items, String launchSource) {
		this.context = context;
		this.items = items;
		this.launchSource = launchSource;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Item rows are type 0 and all others type 1, matching getViewTypeCount, so a recycled
		// view always comes from a row of the same kind and the casts in getView hold.
		return ((GuideItem) items.get(position)).getType() == GuideKeys.TYPE_ITEM ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuideItem item = (GuideItem) items.get(position);
		if (item.getType() != GuideKeys.TYPE_ITEM) {
			TextView header = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.guide_header, parent, false));
			header.setText(item.getName());
			return header;
		}
		View view = convertView != null ? convertView : inflater.inflate(R.layout.guide_item, parent, false);
		CheckBox check = (CheckBox) view.findViewById(R.id.guide_item_check);
		TextView name = (TextView) view.findViewById(R.id.guide_item_name);
		TextView status = (TextView) view.findViewById(R.id.guide_item_status);
		String state = item.getStatus(context.getPackageManager(), context);
		// The old listener is removed before setChecked; otherwise a recycled row's listener would
		// write this state into the item that the row showed before.
		check.setOnCheckedChangeListener(null);
		// An installed item is shown unchecked and disabled, even while the item itself still has
		// checked set.
		check.setChecked(item.isChecked() && !GuideKeys.STATUS_INSTALLED.equals(state));
		check.setEnabled(!GuideKeys.STATUS_INSTALLED.equals(state));
		check.setOnCheckedChangeListener(new GuideCheckListener(item));
		name.setText(item.getName());
		name.setOnClickListener(new GuideDetailListener(this, item));
		if (GuideKeys.STATUS_INSTALLED.equals(state)) {
			status.setText(R.string.guide_status_installed);
		} else if (GuideKeys.STATUS_DOWNLOADED.equals(state)) {
			status.setText(R.string.guide_status_downloaded);
		} else {
			// Neither installed nor downloaded: the item's share string gets a percent sign, e.g.
			// "25" becomes "25%".
			status.setText(item.getProgress() + "%");
		}
		return view;
	}
}
