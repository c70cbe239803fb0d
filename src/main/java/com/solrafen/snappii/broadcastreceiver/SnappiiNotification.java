/*
 * Wraps a support-library notification so it can be posted and removed under one id. Builder
 * collects title, text, progress, actions and flags into a NotificationCompat.Builder. build()
 * hands that builder to the private constructor, which chooses the id, fetches the
 * NotificationManager and sets the small icon. show() posts under that id, cancel() removes it,
 * and isShown reports which of the two ran last.
 */
package com.solrafen.snappii.broadcastreceiver;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.NIBA.niba.R;

import java.util.concurrent.atomic.AtomicInteger;

public class SnappiiNotification {

    private static final String TAG = SnappiiNotification.class.getName();

    // Shared so that notifications created without an explicit id get distinct ids
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * Either the id given through Builder.setNotificationId or the next counter value; posting
     * again with the same id replaces the existing notification instead of adding one.
     */
    private int notificationID;

    private Context context;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Tracks only show and cancel calls made here; it stays true if the user swipes the
     * notification away or auto-cancel removes it.
     */
    private boolean isShown = false;

    private SnappiiNotification(Context context, NotificationCompat.Builder builder,
                               Integer notificationId) {
        this.context = context;
        mBuilder = builder;
        init(notificationId);
    }

    private void init(Integer notificationId) {
        if (notificationId == null) {
            // Automatic ids run 1, 2, 3 across all instances, and they can coincide with an id a
            // caller chose explicitly.
            notificationID = idCounter.incrementAndGet();
        }else {
            notificationID = notificationId;
        }
        mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Set here so each notification built through this class carries the app icon, which the
        // platform needs before it will post a notification.
        mBuilder.setSmallIcon(R.drawable.notification_icon);
    }

    public void show(){
        Log.d(TAG, "Show notification");
        // Each call rebuilds from the same builder, so a second show updates the posted
        // notification in place.
        mNotificationManager.notify(notificationID, mBuilder.build());
        isShown = true;
    }

    public void cancel(){
        Log.d(TAG, "Cancel notification");
        mNotificationManager.cancel(notificationID);
        isShown = false;
    }

    public boolean isShown(){
        return isShown;
    }


    public static class Builder {
        private final NotificationCompat.Builder builder;
        private Context context;
        /**
         * Kept as Integer so null can mean no id was chosen; init then draws one from the shared
         * counter.
         */
        private Integer notificationId;

        public Builder(Context context){
            this.context = context;
            this.builder = new NotificationCompat.Builder(context);
        }

        public Builder setTitle(String title){
            builder.setContentTitle(title);
            return this;
        }

        public Builder setMessage(String message){
            builder.setContentText(message);
            return this;
        }

        public Builder ongoing(boolean ongoing){
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder indeterminateProgress(){
            // Max 0, progress 0 and indeterminate true give a running bar with no known fraction
            // complete.
            builder.setProgress(0, 0, true);
            return this;
        }

        public Builder addAction(NotificationCompat.Action action){
            builder.addAction(action);
            return this;
        }
        /**
         * With auto-cancel, tapping removes the notification, but isShown on the built object is
         * not updated.
         */
        public Builder dismissOnTap(boolean dismiss){
            builder.setAutoCancel(dismiss);
            return this;
        }

        public Builder setNotificationId(int notificationId){
            this.notificationId = notificationId;
            return this;
        }

        public SnappiiNotification build(){
            return new SnappiiNotification(context, builder, notificationId);
        }
    }



}
