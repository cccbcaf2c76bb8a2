/*
 * Loads notes for the activity in two steps. Message 0 builds a NoteManager, loads all notes,
 * trims the table when there are too many, and sends message 1. Message 1 wraps the loaded list in
 * a NoteAdapter and attaches it to the list view. When loadItems returns null, the "no notice"
 * view is shown and nothing more is sent.
 */
package cn.belrotor.launcher2.hub;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import cn.belrotor.launcher2.R;

class PushMsgHandler extends Handler {
    final PushMsgActivity activity;

    PushMsgHandler(PushMsgActivity pPushMsgActivity) {
        super();
        activity = pPushMsgActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.adapter = new NoteManager(activity);
                // Returns null when there are no notes.
                activity.items = activity.adapter.loadItems(activity, 1);
                // A new message is obtained here, and its what field is set below.
                msg = activity.handler.obtainMessage();
                if (activity.items == null) {
                    activity.findViewById(R.id.no_notice).setVisibility(View.VISIBLE);
                    return;
                }
                // Trimming changes only the table. items still holds the full list loaded above,
                // so the list shows every note until the next load.
                if (activity.items.size() > NoteManager.maxNoteCount) {
                    activity.adapter.trimOldNotes();
                }
                if (activity.items.size() > 0)
                    msg.what = 1;
                else
                    activity.findViewById(R.id.no_notice).setVisibility(View.VISIBLE);
                activity.handler.sendMessage(msg);
                break;
            case 1:
                activity.listener = new NoteAdapter(activity, activity.items);
                activity.listView.setAdapter(activity.listener);
                break;
        }
    }
}
