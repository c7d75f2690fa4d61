// Stand-in for androidx.core's NotificationCompat.Builder under its obfuscated name (no library publishes q_2).
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stands in for NotificationCompat.Builder under its obfuscated name, handing each call on to the
 * real builder: k title, j text, d auto-cancel, i content intent, t priority, w sound, v small
 * icon, p large icon, n group, h content info, o group summary, b build.
 */
public class q_2 {
    private final NotificationCompat.Builder builder;

    public q_2(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    public q_2 k(CharSequence title) { builder.setContentTitle(title); return this; }

    public q_2 j(CharSequence text) { builder.setContentText(text); return this; }

    public q_2 d(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

    public q_2 i(PendingIntent intent) { builder.setContentIntent(intent); return this; }

    public q_2 t(int priority) { builder.setPriority(priority); return this; }

    public q_2 w(Uri sound) { builder.setSound(sound); return this; }

    public q_2 v(int icon) { builder.setSmallIcon(icon); return this; }

    public q_2 p(Bitmap icon) { builder.setLargeIcon(icon); return this; }

    public q_2 n(String groupKey) { builder.setGroup(groupKey); return this; }

    public q_2 h(CharSequence info) { builder.setContentInfo(info); return this; }

    public q_2 o() { builder.setGroupSummary(true); return this; }

    public Notification b() { return builder.build(); }
}
