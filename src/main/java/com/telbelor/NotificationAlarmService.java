/*
 * Posts a chain of scheduled local notifications described by a JSON array, one alarm at a time.
 * An init start command schedules the first element. Each later start carries one element's
 * header, type and index plus the whole array; the service posts that notification when the main
 * activity is not in the foreground, then schedules the next element as an AlarmManager broadcast
 * to NotificationPublisher. The chain ends after the last element or on a JSONException, and
 * onCreate registers the channel before anything is posted.
 */
package com.telbelor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAlarmService extends Service {
    public static String CHANNEL_ID = "NotificationsEG";
    String GROUP_KEY_ENERGY = "com.example.game.hidden.objects.googf2p.group_energy";
    NotificationManager notificationManager;

    NotificationAlarmService nas;
    final String TAG = "NotificationAlarmServ";

    /**
     * index is the element just handled and the one after it is scheduled, so -1 starts at element
     * 0 and the last element schedules nothing. Each element needs string fields type and header
     * and a long time in epoch milliseconds; a missing field throws JSONException, which is logged
     * and ends the chain.
     */
    private void callNextNotifications(final String info, final  int index) {
        int currentIndex = index;
        currentIndex++;
        try {
            JSONArray jsonArray = new JSONArray(info);
            if (currentIndex < jsonArray.length()) {
                Log.d(TAG, "callNextNotifications currentIndexForSend:" + currentIndex);
                Intent nextNotificationIntent = new Intent(getApplicationContext(), NotificationPublisher.class);
                JSONObject jsonObject = jsonArray.getJSONObject(currentIndex);
                nextNotificationIntent.putExtra("type", jsonObject.getString("type"));
                nextNotificationIntent.putExtra("header", jsonObject.getString("header"));
                nextNotificationIntent.putExtra("index", currentIndex);
                // The whole array travels with every alarm, so the next step can read the
                // following element without any stored state.
                nextNotificationIntent.putExtra("info", info);

                long nextAlarmTime = jsonObject.getLong("time");
                long alarmTime = jsonObject.getLong("time");

                String formatString = "dd.MM.yyyy HH:mm:ss";
                SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
                String alarmTimeString = dateFormat.format(alarmTime);

                Log.d(TAG, "NeNotification currentIndexForSend:" + currentIndex + " type:" + jsonObject.getString("type") + " time:" + alarmTimeString);
                // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent at every
                // step, so its extras are replaced, and setting the alarm replaces any alarm still
                // pending from an earlier step.
                PendingIntent nextPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, nextNotificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager nextAlarmManager = (AlarmManager) getApplicationContext().getSystemService(Service.ALARM_SERVICE);
                // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the wall-clock time even
                // while the device is idle; a time already past fires right away.
                nextAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime, nextPendingIntent);
            }
        }
        catch (JSONException err) {
            Log.d(TAG, "callNextNotifications ERROR:" + err.toString());
        }
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; on those versions a notification on an unregistered
        // channel is not shown, so this runs in onCreate before any notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Draws the drawable into an ARGB_8888 bitmap at its intrinsic size, which works for any
     * drawable type, not just bitmap resources. A drawable with no intrinsic size reports -1, and
     * createBitmap then throws.
     */
    private Bitmap getBitmap(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Counts as running when NeActivity.getInstance() is non-null and NeActivity.isPaused is
     * false.
     */
    private boolean isNeActivityRunning() {
        return ((NeActivity.getInstance() != null) && (!NeActivity.isPaused));
    }

    private void sendNotification(Intent intent) {
        Intent mainIntent = new Intent(getApplicationContext(), NeActivity.class);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setContentTitle(intent.getStringExtra("header") != null ? intent.getStringExtra("header") : "title text");
        mBuilder.setContentText(intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "body text");
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(mainPendingIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilder.setSmallIcon(R.drawable.notification_render_white);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_render_color);
        mBuilder.setLargeIcon(getBitmap(R.drawable.notification_render_color));

        // grouped summary
        NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Child and summary share GROUP_KEY_ENERGY, and setGroupSummary marks the summary, so the
        // system bundles posted notifications under it.
        mBuilder.setGroup(GROUP_KEY_ENERGY);
        // The app name is looked up by resource name at runtime and shown as the summary's content
        // info.
        int appID = getResources().getIdentifier("app_name", "string", getBaseContext().getPackageName());
        summaryBuilder.setContentInfo(getResources().getString(appID));
        summaryBuilder.setSmallIcon(R.drawable.notification_render_white);
        summaryBuilder.setGroup(GROUP_KEY_ENERGY);
        summaryBuilder.setGroupSummary(true);

        Log.d(TAG, "NeNotification info:" + (intent.getStringExtra("header") != null ? intent.getStringExtra("header") : "title text") + " NeActivityActive:" + (isNeActivityRunning() ? "true" : "false"));
        // While the activity is in the foreground nothing is posted, but the chain still advances
        // below. Notification ids are index plus 100, so element 2 posts as 102, while the summary
        // always uses -100 and is updated in place.
        if (!isNeActivityRunning()) {
            notificationManager.notify(intent.getIntExtra("index", 0) + 100, mBuilder.build());
            notificationManager.notify(-100, summaryBuilder.build());    // summary and group identifier
        }

        callNextNotifications(intent.getStringExtra("info"), intent.getIntExtra("index", 0));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nas = this;
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
        Log.d(TAG, "NotificationAlarmService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "NotificationAlarmService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent neither branch does any work, and the call only returns the
        // superclass result.
        if ((intent != null) && intent.getBooleanExtra("init", false))
        {
            Log.d(TAG, "NotificationAlarmService onStartCommand init:true");
            callNextNotifications(intent.getStringExtra("info"), -1);
        }
        else {
            Log.d(TAG, "NotificationAlarmService onStartCommand init:false");
            if (intent != null)
                sendNotification(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
