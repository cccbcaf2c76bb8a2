package mobi.ralvoto.utils.colorpicker;

import mobi.ralvoto.launcher.R;

/** Default sizes of the colour picker's bars. */
final class DimenIds {
	static final int barThickness = R.dimen.bar_thickness;
	static final int barLength = R.dimen.bar_length;
	static final int thumbRadius = R.dimen.bar_pointer_radius;
	static final int barPadding = R.dimen.bar_pointer_halo_radius;
}
