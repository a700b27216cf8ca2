/*
 * Builds a low-importance ongoing notification with the app name as title and the given message as
 * text. On Android O and later the channel is registered on every call, before the builder uses
 * its id. Registering an existing id again does not create a second channel.
 */
package com.telvavan.translate.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telvavan.translate.R;

/**
 * Builds the ongoing notification a foreground service shows. From Android O a notification
 * needs a channel, which is created here on first use.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "copy_translate";

    public static Notification buildNotification(Context context, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(channel);
        }
        // On versions before O the compat builder ignores the channel id.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setOngoing(true)
                .build();
    }
}
