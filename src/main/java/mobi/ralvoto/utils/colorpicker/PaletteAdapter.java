/*
 * Feeds a palette grid from a fixed colour array. Each position gets a ColorSwatch of that colour,
 * checked when the palette reports that position as checked.
 */
package mobi.ralvoto.utils.colorpicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The colours of a palette, one swatch each; selecting one checks it and makes it the palette's
 * colour.
 */
public class PaletteAdapter extends BaseAdapter {
	final Palette palette;
	private final Integer[] colors;

	PaletteAdapter(Palette palette, Integer[] colors) {
		this.palette = palette;
		this.colors = colors;
	}

	public void selectPosition(int position) {
		// The position must lie inside colors; otherwise the array access throws after the
		// position has already been checked.
		palette.setItemChecked(position, true);
		palette.setSelectedColor(colors[position]);
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Integer getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view can only be a swatch, because this adapter creates no other kind of
		// view.
		ColorSwatch swatch = convertView != null ? (ColorSwatch) convertView : new ColorSwatch(parent.getContext());
		swatch.setColor(colors[position]);
		swatch.setChecked(palette.isPositionChecked(position));
		return swatch;
	}
}
