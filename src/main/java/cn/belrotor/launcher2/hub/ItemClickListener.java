/*
 * Handles a click on one list row. It marks the note at the stored position as read through the
 * activity's NoteManager, then opens that note's details address with a view intent.
 */
package cn.belrotor.launcher2.hub;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final PushMsgActivity activity;
    final int position;

    ItemClickListener(PushMsgActivity pPushMsgActivity, int i) {
        activity = pPushMsgActivity;
        position = i;
    }

    /**
     * The note is looked up in activity.items at click time, so the saved position must still
     * point to the same note.
     */
    public void onClick(View view) {
        activity.adapter.markNoteRead(((Note) activity.items
                .get(position)).getId());
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(((Note) activity.items
                .get(position)).getDetailsUrl()));
        activity.startActivity(intent);
    }
}
