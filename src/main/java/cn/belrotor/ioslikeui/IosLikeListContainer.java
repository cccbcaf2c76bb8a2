/*
 * Lays out one settings section from an inflated layout and binds a list of SettingItem rows
 * through an inner adapter that reads the shared items field on every call. Check rows use a
 * check-mark layout. Switch and arrow rows share an entry layout whose toggle or arrow is shown by
 * type. A toggle reports back to this container, which stores the new value and then tells an
 * optional outside listener. A row click resolves the row's target class name and starts that
 * screen.
 */
package cn.belrotor.ioslikeui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.launcher2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of a settings screen: the title, the rows (SettingItems) in a list that shows
 * all of them, and a footer text. Switch rows read and write their value through the item's
 * callback; a row with a target opens it unless the caller sets its own click listener.
 */
public class IosLikeListContainer extends LinearLayout implements IosToggleListener {
	private final TextView titleView;
	private final FrameLayout titleContent;
	private final ListView listView;
	private final TextView descriptionView;
	private final RowAdapter adapter = new RowAdapter();
	/**
	 * Every element must be a SettingItem, because the adapter and the click handler cast to it;
	 * setItems keeps the given list itself, so later changes to it appear after refresh().
	 */
	private List items = new ArrayList();
	private IosToggleListener toggleListener;
	/**
	 * This drawable is set as the right drawable of every row's summary; null removes it.
	 */
	private Drawable noticeImage;

	public IosLikeListContainer(Context context) {
		this(context, false);
	}

	/** With titled true the title line is kept even while the title is empty. */
	public IosLikeListContainer(Context context, boolean titled) {
		super(context);
		setOrientation(VERTICAL);
		// Inflating with attach set to true adds the layout's views under this LinearLayout, so
		// the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.ios_like_list_container, this, true);
		titleView = (TextView) findViewById(R.id.list_container_title);
		titleContent = (FrameLayout) findViewById(R.id.list_container_title_content);
		descriptionView = (TextView) findViewById(R.id.list_container_description);
		listView = new FullListView(context);
		((ViewGroup) findViewById(R.id.list_container_rows)).addView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A caller can replace this through getListView().setOnItemClickListener;
				// openTarget returns at once for rows without a target.
				openTarget((SettingItem) parent.getItemAtPosition(position));
			}
		});
		// With titled false the title stays hidden until setTitle makes it visible.
		titleView.setVisibility(titled ? VISIBLE : GONE);
	}

	private void openTarget(SettingItem item) {
		if (item.getTarget() == null) {
			return;
		}
		try {
			// The target is a class name resolved at run time; an unknown name is logged and the
			// click does nothing.
			getContext().startActivity(new Intent(getContext(), Class.forName(item.getTarget())));
		} catch (ClassNotFoundException e) {
			Log.e("IosLikeListContainer", "no screen " + item.getTarget(), e);
		}
	}

	public void setItems(List items) {
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	public ListView getListView() {
		return listView;
	}

	public void setTitle(int resId) {
		setTitle(getContext().getString(resId));
	}

	public void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(VISIBLE);
	}

	public void setDescription(String description) {
		descriptionView.setText(description);
		descriptionView.setVisibility(description == null ? GONE : VISIBLE);
	}

	/** Puts a view above the rows, in place of the title text. */
	public void setTitleContent(View view) {
		// Earlier title content is removed first, so only the latest view is shown.
		titleContent.removeAllViews();
		titleContent.addView(view);
		titleView.setVisibility(GONE);
	}

	/** Told after a switch row has changed its value through the row's callback. */
	public void setOnCheckedChangeListener(IosToggleListener listener) {
		toggleListener = listener;
	}

	/** A badge shown at the right of the rows. */
	public void setNoticeImages(Drawable image) {
		noticeImage = image;
		adapter.notifyDataSetChanged();
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(IosLikeToggleButton button, boolean isChecked) {
		// getView sets the tag to the row being bound. A switch row with a callback must also be a
		// RadioSettingsItem, because of the cast. Without a callback, the state goes to the item's
		// value as "true" or "false".
		SettingItem item = (SettingItem) button.getTag();
		if (item.getCallback() != null) {
			item.getCallback().setValue(getContext(), (RadioSettingsItem) item, Boolean.valueOf(isChecked));
		} else {
			item.setChecked(isChecked);
		}
		// The outside listener is told only after the value has been stored.
		if (toggleListener != null) {
			toggleListener.onCheckedChanged(button, isChecked);
		}
	}

	private class RowAdapter extends BaseAdapter {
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
			// Check rows use type 1 and all other rows use type 0, so a recycled check-row view is
			// never handed to a switch or arrow row, nor the other way round.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return ((SettingItem) items.get(position)).getType() == SettingItem.TYPE_CHECK ? 1 : 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SettingItem item = (SettingItem) items.get(position);
			Context context = getContext();
			if (item.getType() == SettingItem.TYPE_CHECK) {
				// A recycled view is reused and only null triggers inflation; every field is
				// rebound below, so nothing from the earlier row remains.
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.item_setting_radio_layout, parent, false);
				}
				TextView text = (TextView) view.findViewById(R.id.item_text_id);
				text.setText(item.getTitle());
				ItemViewUtils.setChecked(text, item.isChecked());
				return view;
			}
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_setting_entry_layout, parent, false);
			}
			// The array is expected to have four entries, in the order left, top, right, bottom.
			Drawable[] d = item.getIconDrawables();
			TextView title = (TextView) view.findViewById(R.id.item_title);
			title.setText(item.getTitle());
			title.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
			TextView description = (TextView) view.findViewById(R.id.item_description);
			description.setText(item.getDescription());
			description.setVisibility(item.getDescription() == null ? GONE : VISIBLE);
			TextView summary = (TextView) view.findViewById(R.id.item_summary);
			IosLikeToggleButton toggle = (IosLikeToggleButton) view.findViewById(R.id.item_toggle);
			ImageView arrow = (ImageView) view.findViewById(R.id.item_arrow);
			ValueCallback callback = item.getCallback();
			if (item.getType() == SettingItem.TYPE_SWITCH) {
				// The tag is set on each bind because a recycled toggle may have belonged to
				// another item.
				toggle.setTag(item);
				// A null or non-Boolean value from the callback counts as off.
				toggle.setChecked(callback != null
						? Boolean.TRUE.equals(callback.getValue(context, (RadioSettingsItem) item)) : item.isChecked());
				// The toggle's setChecked does not call this listener, so binding a row never
				// writes its value back.
				toggle.setOnCheckedChangeListener(IosLikeListContainer.this);
				toggle.setVisibility(VISIBLE);
				arrow.setVisibility(GONE);
				// The summary is cleared because a recycled view may still hold an arrow row's
				// text.
				summary.setText(null);
			} else {
				toggle.setVisibility(GONE);
				arrow.setVisibility(VISIBLE);
				// String.valueOf turns a null from the callback into the text "null" and a Boolean
				// false into "false".
				summary.setText(callback != null ? String.valueOf(callback.getValue(context, (RadioSettingsItem) item))
						: item.getValue());
			}
			summary.setCompoundDrawablesWithIntrinsicBounds(null, null, noticeImage, null);
			return view;
		}
	}

	/** A list that is as tall as all its rows, for use inside the screen's scrolling column. */
	private static class FullListView extends ListView {
		FullListView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, whose top bits hold
			// the mode. AT_MOST with that size lets the ListView measure all its rows instead of
			// one screen's worth.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
