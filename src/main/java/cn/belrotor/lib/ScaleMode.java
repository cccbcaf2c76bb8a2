/*
 * Selects how IconComposer scales the trimmed image into its target.
 */
package cn.belrotor.lib;

public enum ScaleMode {
    FILL, // 不保持宽高比，整体填充
    FIT_XY, // 保持宽高比，完整显示，按比例缩放
    FIT_XY_CUT, // 保持宽高比，不完整显示，缩放后按比例裁剪填充剩余部分
    CENTER,
	CENTER_CUT
}
