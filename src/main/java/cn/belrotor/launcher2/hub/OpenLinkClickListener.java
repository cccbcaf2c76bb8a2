/*
 * Handles the dialog's open button. It opens the stored note's details address with a view intent
 * from the given context, then sets the manager's flag so that another dialog may be shown.
 */
package cn.belrotor.launcher2.hub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

class OpenLinkClickListener implements View.OnClickListener {

    final NoteManager manager;
    final List notes;
    final int position;
    final Context context;

    OpenLinkClickListener(NoteManager manager, List items, int i, Context context) {
        this.manager = manager;
        notes = items;
        position = i;
        this.context = context;
    }

    /**
     * The note is fetched from the list at click time using the saved index.
     */
    public void onClick(View v) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri
                .parse(((Note) notes.get(position))
                        .getDetailsUrl()));
        context.startActivity(intent);
        manager.canShowDialog = true;
    }
}
