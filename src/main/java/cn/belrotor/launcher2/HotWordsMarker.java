package cn.belrotor.launcher2;

/**
 * Marker interface.
 */
public interface HotWordsMarker {
}
