/*
 * Holds one app row's icon, title, package text and check box, cached in the row's tag.
 */
package cn.belrotor.launcher2;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView packageName;
	public CheckBox checkBox;	
}
