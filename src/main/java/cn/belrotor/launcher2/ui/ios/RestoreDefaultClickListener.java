/*
 * Marks the icon designer's intent to restore the default icon, then has the activity save and
 * close.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class RestoreDefaultClickListener implements View.OnClickListener {
	final IosLikeIconDesignerActivity activity;

	RestoreDefaultClickListener(IosLikeIconDesignerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("icon_designer_restore_default_key", true);

		activity.saveAndFinish();

	}

}
