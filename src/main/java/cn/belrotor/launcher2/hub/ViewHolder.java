/*
 * Holds one list row's icon, title and description views, together with a NoteAdapter reference.
 */
package cn.belrotor.launcher2.hub;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final NoteAdapter adapter;
    ImageView icon;
    TextView title;
    TextView description;

    ViewHolder(NoteAdapter adapter) {
        this.adapter = adapter;
    }
}
