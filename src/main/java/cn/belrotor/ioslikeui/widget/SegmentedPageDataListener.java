package cn.belrotor.ioslikeui.widget;

/**
 * Told when the data of a segmented page changes; the pages hold it, none calls it yet.
 */
public interface SegmentedPageDataListener {
}
