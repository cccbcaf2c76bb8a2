package cn.belrotor.ioslikeui;

import cn.belrotor.launcher2.R;

/** Attribute sets of the ioslikeui widgets. */
public class ViewStyleable {
	/** Index 1 is the centred icon. */
	public static final int[] CenteredRadioImageButton = R.styleable.CenteredRadioImageButton;
}
