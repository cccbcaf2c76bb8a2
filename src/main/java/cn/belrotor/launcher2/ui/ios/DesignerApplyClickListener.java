/*
 * Closes the icon designer and saves only when something changed: a rendered bitmap exists, or the
 * chosen apply rule differs from the one in the result intent. Otherwise it just finishes. A
 * missing stored rule is null, so equals is false and the result is saved.
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;

class DesignerApplyClickListener implements View.OnClickListener {
	final IosLikeIconDesignerActivity activity;

	DesignerApplyClickListener(IosLikeIconDesignerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ApplyRule oldRule = (ApplyRule)activity.resultIntent.getSerializableExtra("apply_rules_value_key");

		if(activity.renderedBitmap != null || !activity.applyRules.equals(oldRule)){
			activity.saveAndFinish();
			
		}else{
			activity.finish();
		}
		
	}

}
