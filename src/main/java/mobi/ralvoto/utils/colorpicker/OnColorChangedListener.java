package mobi.ralvoto.utils.colorpicker;

/**
 * Told the newly picked colour.
 */
public interface OnColorChangedListener {
	void onColorChanged(int color);
}
