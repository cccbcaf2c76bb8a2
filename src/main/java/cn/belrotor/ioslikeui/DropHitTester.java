package cn.belrotor.ioslikeui;

import cn.belrotor.launcher2.R;

/** Backgrounds of the segments of a segmented control, by position. */
public class DropHitTester {
	public static final int segment_first = R.drawable.segment_radio_left;
	public static final int segment_middle = R.drawable.segment_radio_middle;
	public static final int segment_last = R.drawable.segment_radio_right;
	public static final int segment_single = R.drawable.segment_button;
}
