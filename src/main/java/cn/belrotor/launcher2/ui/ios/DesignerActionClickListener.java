/*
 * Forwards any click on its view to the icon designer activity, which then shows the apply-rules
 * dialog.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class DesignerActionClickListener implements View.OnClickListener {
	final IosLikeIconDesignerActivity activity;

	DesignerActionClickListener(IosLikeIconDesignerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showApplyRulesDialog();

	}

}
