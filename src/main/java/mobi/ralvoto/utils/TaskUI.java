/*
 * Shows queued dialogs, one per activity launch. Callers push a TaskCallback and call launch, and
 * onCreate polls the oldest callback and builds the dialog from it. The callback's positive and
 * negative listeners are swapped for ones that only record the choice in confirmed. Dismissing the
 * dialog finishes the activity, and onDestroy then runs the saved original listener with a null
 * view. When the queue is empty, the activity finishes and exits the process.
 */
package mobi.ralvoto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.ralvoto.lifecycle.dialog.DialogBuilder;
import mobi.ralvoto.lifecycle.dialog.TaskCallback;

public class TaskUI extends Activity {

    /**
     * Static FIFO shared by every TaskUI instance. push and poll synchronize on the list itself so
     * that their changes do not interleave.
     */
    private static List pendingDialogs = new ArrayList();

    private DialogInterface.OnDismissListener dismissListener = new DismissFinishListener(this);
    boolean confirmed = false;
    private View.OnClickListener confirmListener = new ConfirmClickListener(this);
    private View.OnClickListener cancelListener = new CancelClickListener(this);

    private View.OnClickListener originalConfirm = null;
    private View.OnClickListener originalCancel = null;

    /**
     * Removes and returns the oldest callback, or returns null when the queue is empty.
     */
    public static TaskCallback poll() {
        TaskCallback cb = null;

        synchronized (pendingDialogs) {
            if (pendingDialogs.size() > 0) {
                cb = (TaskCallback) pendingDialogs.get(0);
                pendingDialogs.remove(0);
            }
        }

        return cb;
    }

    public static synchronized void launch(final Context context) {
        Intent intent = new Intent(context, TaskUI.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void push(final TaskCallback cb) {
        synchronized (pendingDialogs) {
            pendingDialogs.add(cb);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TaskCallback cb = poll();
        if (cb != null) {
            DialogBuilder mBuilder = new DialogBuilder(this);
            if (cb.positiveListener != null) {
                originalConfirm = cb.positiveListener;
                cb.positiveListener = confirmListener;
            }
            if (cb.negativeListener != null) {
                originalCancel = cb.negativeListener;
                cb.negativeListener = cancelListener;
            }
            mBuilder.setCallback(cb);
            mBuilder.setOnDismissListener(dismissListener);
            mBuilder.create(true).show(true);
        }
        else {
            finish();
            moveTaskToBack(true);
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // confirmed starts false, so any dismissal that did not go through the confirm button runs
        // the original cancel listener, if one was set.
        if (confirmed) { 
            if (originalConfirm != null)
                originalConfirm.onClick(null);
        }
        else  {
            if (originalCancel != null)
                originalCancel.onClick(null);
        }
    }
}
