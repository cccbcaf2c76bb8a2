/*
 * Records each colour reported to one OnColorChangedListener, first from a Palette of three
 * colours, then from a ColorPicker driven through an OpacityBar. It checks the recorded list and
 * the alpha of the last colour.
 */
package mobi.ralvoto.utils.colorpicker;

import android.app.Activity;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Picking a colour from a palette, and its opacity with the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {
	@Test
	public void paletteAndOpacityBarPickAColour() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> picked = new ArrayList<Integer>();
		OnColorChangedListener record = new OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				picked.add(color);
			}
		};
		Palette palette = new Palette(activity);
		palette.setOnColorChangedListener(record);
		palette.setAdapter(new Integer[] {Color.RED, Color.GREEN, Color.BLUE});
		palette.performItemClick(null, 2, 2);
		// Two entries are expected: RED, reported before any click, so setting the adapter reports
		// the first colour; and BLUE, from the click at position 2.
		assertEquals("[" + Color.RED + ", " + Color.BLUE + "]", picked.toString());
		assertTrue(palette.isPositionChecked(2));

		OpacityBar bar = new OpacityBar(activity);
		ColorPicker picker = new ColorPicker(activity);
		picker.setOnColorChangedListener(record);
		bar.setColorPicker(picker);
		bar.setColor(Color.GREEN);
		bar.setOpacity(128);
		int last = picked.get(picked.size() - 1);
		// The low 24 bits must be exactly green, while the alpha may differ from 128 by up to 2.
		assertEquals(0x00ff00, last & 0xffffff);
		assertTrue(Math.abs(Color.alpha(last) - 128) <= 2);
	}
}
