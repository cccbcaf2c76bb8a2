/*
 * Tracks the count of unread notes from a NoteManager and reports changes to one listener. The
 * constructor builds the NoteManager from the given context; registerObserver subscribes to the
 * notes content URI and everything under it, and each change makes onChange recount and pass this
 * observer and the new count to the listener. convert returns the same count, so callers can read
 * it on demand without waiting for a change.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.List;

/**
 * Observes the notes provider and tracks the notes count.
 */
public class NotesObserver extends ContentObserver implements ObservableConverter {

    Context context;

    private cn.belrotor.launcher2.hub.NoteManager noteProvider;
    private ChangeListener listener;

    public NotesObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        noteProvider = new cn.belrotor.launcher2.hub.NoteManager(this.context);
    }

    @Override
    public Object convert(Object object) {
        System.out.println("getState-->" + countNotes());
        return countNotes();
    }

    public void registerObserver() {
        context.getContentResolver().registerContentObserver(Uri.parse("content://mobi.ralvoto.launcher.notes/note"),
                true, NotesObserver.this);
    }

    @Override
    public void addListener(ChangeListener listener) {
        // Only the first listener is kept until removeListener, which clears the slot whatever
        // listener it is given.
        if (this.listener == null) this.listener = listener;
    }

    public void notifyListener(Object oldValue, Object newValue) {
        if (listener != null) {
            System.out.println("getState-->" + countNotes());
            listener.onChanged(oldValue, newValue);
        }
    }

    public void unregisterObserver() {
        context.getContentResolver().unregisterContentObserver(NotesObserver.this);
    }

    @Override
    public void removeListener(ChangeListener listener) {
        this.listener = null;
    }

    public int countNotes() {
        List items = noteProvider.getUnreadNotes("0");
        // A null list counts as 0; otherwise the list size is returned.
        return (items == null || "".equals(items)) ? 0 : items.size();
    }
    
	@Override
	public void onChange(boolean selfChange) {
		 if(listener != null) notifyListener(this, countNotes());
	}

}
