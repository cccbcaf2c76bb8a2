package cn.belrotor.launcher2.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

/**
 * Shows one status bar notification per download: its title, a progress bar and a tap that opens
 * the file for installing.
 */
public class DownloadNotifier {
    private static final String CHANNEL = "downloads";
    private static int nextId = 1;

    private final Context context;
    private final NotificationManager manager;
    private final SparseArray<Entry> entries = new SparseArray<Entry>();

    private static class Entry {
        int icon;
        String title;
        String text;
        Uri file;
        int progress;
        Notification base;
    }

    public DownloadNotifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL,
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Registers a download notification and returns its id. It shows up on the first update.
     */
    public synchronized int addNotification(int icon, String title, String text, Uri file) {
        Entry entry = new Entry();
        entry.icon = icon;
        entry.title = title;
        entry.text = text;
        entry.file = file;
        int id = nextId++;
        entries.put(id, entry);
        return id;
    }

    /**
     * Shows the notification with the id, built on the given one, with the download's title,
     * progress and file.
     */
    public synchronized void updateNotification(int id, Notification notification) {
        Entry entry = entries.get(id);
        if (entry == null) {
            return;
        }
        entry.base = notification;
        Notification.Builder builder = Notification.Builder.recoverBuilder(context, notification)
                .setSmallIcon(entry.icon)
                .setContentTitle(entry.title)
                .setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(CHANNEL);
        }
        builder.setProgress(100, entry.progress, false)
                .setContentText(entry.text != null ? entry.text : entry.progress + "%");
        if (entry.file != null) {
            Intent open = new Intent(Intent.ACTION_VIEW);
            open.setDataAndType(entry.file, "application/vnd.android.package-archive");
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    /**
     * Sets the progress in percent (0..100) and shows it.
     */
    public synchronized void updateProgress(int id, int progress) {
        Entry entry = entries.get(id);
        if (entry != null) {
            entry.progress = progress;
            updateNotification(id, entry.base != null ? entry.base : new Notification());
        }
    }

    public synchronized void cancelNotification(int id) {
        entries.remove(id);
        manager.cancel(id);
    }
}
