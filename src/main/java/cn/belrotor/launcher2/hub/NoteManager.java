/*
 * Connects the notes database to the UI. It loads notes, saves incoming notes and notifies
 * observers, trims old rows, marks notes read, and shows at most one dialog per bindItems call for
 * an unread note. The canShowDialog flag is shared with the two dialog button listeners, which set
 * it back to true.
 */
package cn.belrotor.launcher2.hub;

import android.content.Context;
import android.net.Uri;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.launcher2.NotesObserver;
import cn.belrotor.launcher2.R;

import java.util.ArrayList;
import java.util.List;

public class NoteManager {

    /**
     * Number of rows trimOldNotes keeps. PushMsgHandler also compares the loaded list's size with
     * it.
     */
    public static int maxNoteCount = 20;
    private NoteDatabase database;
    private NotesObserver notifier;
    boolean canShowDialog;
    private Uri noteUri;
    private Context context;

    public NoteManager(Context context) {
        database = new NoteDatabase(context);
        this.context = context;
        noteUri = Uri.parse("content://mobi.ralvoto.launcher.notes/note");
    }

    public String getMaxId() {
        return database.getMaxId();
    }

    /**
     * Type 1 loads all notes and type 0 loads only popup notes. An empty result comes back as
     * null, so callers must check for null.
     */
    @SuppressWarnings("rawtypes")
    public List loadItems(Context context, int type) {
        List list = database.getNotesByType(type);
        if (list.size() == 0)
            return null;
        else
            return list;
    }

    public List getUnreadNotes(String s) {
        return database.getUnreadNotes();
    }

    public void saveNotes(ArrayList arraylist) {
        // A null or empty list skips both the insert and the observer notification. Notification
        // follows the insert and reaches the observers registered on the notes' address.
        if (arraylist != null && arraylist.size() != 0) {
            database.insertNotes(arraylist);
            context.getContentResolver().notifyChange(noteUri, null);
        }
    }

    /**
     * Walks the list in order and shows a dialog for the first note whose read flag is "0". That
     * note is marked read before its dialog appears, and clearing the flag stops further dialogs
     * in the same pass. Example: flags "1", "0", "0" give one dialog, for the second note. A note
     * with a null read flag makes the equals call throw.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void bindItems(List items, Context context) {
        canShowDialog = true;
        if (items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                if (canShowDialog && ((Note) items.get(i)).getReadFlag().equals("0")) {
                    markNoteRead(((Note) items.get(i)).getId());
                    canShowDialog = false;
                    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(
                            context);
                    alertDialogBuilder.setTitle(((Note) items.get(i))
                            .getTitle());
                    alertDialogBuilder.setMessage(((Note) items.get(i))
                            .getDescription());
                    alertDialogBuilder.setContentWidth(180);
                    alertDialogBuilder.setPositiveButton(R.string.btnOpen,
                            new OpenLinkClickListener(this, items, i, context));
                    alertDialogBuilder.setNegativeButton(R.string.btnIgnore,
                            new DismissClickListener(this));
                    alertDialogBuilder.show();
                }
            }
        }
    }

    public Boolean trimOldNotes() {
        return database.trimNotes(maxNoteCount);
    }

    public Boolean markNoteRead(String id) {
        return database.markAsRead(id);
    }
}
