package mobi.ralvoto.guide.data;

import android.widget.CompoundButton;

/**
 * Picks an item for download, or leaves it out.
 */
class GuideCheckListener implements CompoundButton.OnCheckedChangeListener {
	final GuideItem item;

	GuideCheckListener(GuideItem item) {
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		item.setChecked(isChecked);
	}
}
