/*
 * Receives a switch's new state after a tap; IosLikeListContainer implements it.
 */
package cn.belrotor.ioslikeui;

public interface IosToggleListener {
	void onCheckedChanged(IosLikeToggleButton button, boolean isChecked);
}
