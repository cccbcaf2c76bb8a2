/*
 * Groups constant attribute ids into one array per color picker element, with no methods and no
 * state beyond these arrays; every array with more than one id lists consecutive ids in ascending
 * order.
 */
package mobi.ralvoto.utils.colorpicker;

/**
 * Attribute id arrays for the color picker's styleables.
 */
public final class ColorPickerStyleable {

	public static final int[] pickerAttrs = { 2130771990, 2130771991, 2130771992, 2130771993,
          2130771994, 2130771995, 2130771996, 2130771997, };

	public static final int[] pickerBorderAttr = { 2130772010, };

	public static final int[] sliderAttrs = { 2130771978, 2130771979,
      2130771980, 2130771981, };

	public static final int[] panelAttrs = { 2130771972,
      2130771973, 2130771974, 2130771975,
      2130771976, 2130771977, };

	public static final int[] androidGravityAttr = { 16843015, };

	/**
	 * Holds the same single id as barAttrs.
	 */
	public static final int[] toggleAttrs = { 2130771982, };

	public static final int[] itemAttrs = { 2130771998,
      2130771999, 2130772000,
      2130772001, 2130772002,
      2130772003, 2130772004,
      2130772005, 2130772006,
      2130772007, };

	/**
	 * Same id as toggleAttrs, so both arrays name one attribute.
	 */
	public static final int[] barAttrs = { 2130771982, };

	public static final int[] hueAttrs = { 2130772012, 2130772013,
      2130772014 };

	public static final int[] arrowAttr = { 2130772011, };

	public static final int[] markerAttr = { 2130771968, };

	/**
	 * These three ids follow directly after the one in markerAttr.
	 */
	public static final int[] markerAttrs = { 2130771969,
      2130771970, 2130771971, };

	public static final int[] gridAttrs = { 2130771983, 2130771984,
      2130771985, 2130771986, 2130771987,
      2130771988, 2130771989, };

	public static final int[] textAttrs = { 2130772008, 2130772009, };
}
