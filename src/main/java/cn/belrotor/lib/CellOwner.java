package cn.belrotor.lib;

/**
 * A view that draws CellImage bitmaps; told when one is attached to it and when it is taken back.
 */
public interface CellOwner {
	void onCellImageObtained(CellImage image);

	void onCellImageRecycled(CellImage image);
}
