/*
 * Checkbox preference that recolors its summary text each time its row is bound: a blue color
 * while checked, and the theme's small text appearance while unchecked.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class CustomCheckBoxPreference extends CheckBoxPreference {

	public CustomCheckBoxPreference(Context context) {
		super(context);
	}
	
	public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		boolean enabled = isChecked();
		Resources r = view.getResources();
		TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
		
		if (summaryView != null) {
			if (enabled) {
				summaryView.setTextColor(r.getColor(R.color.ios_blue_color));
			} else {
				TypedValue tv = new TypedValue();
				// setTextAppearance resets the summary color, so an unchecked row loses blue set
				// by an earlier binding. If the theme does not resolve textAppearanceSmall, the
				// platform TextAppearance_Small style is used.
				if (getContext().getTheme().resolveAttribute(android.R.attr.textAppearanceSmall, tv, true)) {
					summaryView.setTextAppearance(getContext(), tv.resourceId);
				} else {
					summaryView.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
				}
			}
		}
	}
}
