/*
 * Turns a tap on a palette grid cell into a selection through the palette's adapter, which checks
 * that position and sets the colour.
 */
package mobi.ralvoto.utils.colorpicker;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks the tapped colour of a palette.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final Palette palette;

	ItemClickListener(Palette palette) {
		this.palette = palette;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		palette.getAdapter().selectPosition(position);
	}
}
