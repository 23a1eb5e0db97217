/*
 * Builds the media-style foreground notification with prev, play-or-pause, next and camera
 * actions. The first three actions and a tap on the notification body send a playerControl
 * broadcast whose number the wallpaper's receiver acts on: 4, 1 or 2, 3, and 5 for the body. The
 * camera action opens CameraActivity instead. The large icon is a thumbnail matched to the clip's
 * file name. getNotification adds the no-clear flag to the built notification.
 */
package app.desktop;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import app.helpers.ImageUtils;

import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.activity.CameraActivity;
import cx.sexy.dancer.wallpaper.desktop.DesktopService;

import java.io.FileInputStream;
import java.io.IOException;

public class NotificationHelper {

    /**
     * Static but reassigned by every constructor from the package name, so all instances use the
     * same channel ID.
     */
    private static String CHANNEL_ID;

    private final NotificationManager notificationManager;
    private final DesktopService service;
    private final NotificationCompat.Action playAction;
    private final NotificationCompat.Action pauseAction;
    /**
     * Built once per helper. The play and pause actions are both kept, so buildNotification can
     * pick one on each call.
     */
    private final NotificationCompat.Action prevAction;
    private final NotificationCompat.Action nextAction;
    private final NotificationCompat.Action cameraAction;

    public NotificationHelper(DesktopService service) {
        this.service = service;
        notificationManager = service.getSystemService(NotificationManager.class);
        CHANNEL_ID = service.getPackageName() + "_channel";
        playAction = new NotificationCompat.Action(R.drawable.ic_play, service.getString(R.string.label_play), controlIntent(1));
        pauseAction = new NotificationCompat.Action(R.drawable.ic_pause, service.getString(R.string.label_pause), controlIntent(2));
        prevAction = new NotificationCompat.Action(R.drawable.ic_pre, service.getString(R.string.label_prev), controlIntent(4));
        nextAction = new NotificationCompat.Action(R.drawable.ic_next, service.getString(R.string.label_next), controlIntent(3));
        cameraAction = new NotificationCompat.Action(R.drawable.ic_photo, service.getString(R.string.label_camera), cameraIntent());
    }

    private NotificationCompat.Builder buildNotification(boolean isPlaying, String videoPath) {
        // The channel is created once, on API 26 and up, at minimum importance with no lights,
        // vibration or sound. Later calls find it and skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0L});
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID);
        builder.setOngoing(false)
                .setSmallIcon(service.getApplicationInfo().icon)
                .setContentIntent(controlIntent(5))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOnlyAlertOnce(true)
                .setLights(0, 0, 0)
                .setVibrate(new long[]{0L})
                .setSound(null)
                .setStyle(new MediaStyle()
                        .setMediaSession(null)
                        .setShowActionsInCompactView(0, 1, 2, 3)
                        .setShowCancelButton(true));
        builder.addAction(prevAction);
        // Shows pause while playing and play while paused.
        builder.addAction(isPlaying ? pauseAction : playAction);
        builder.addAction(nextAction);
        builder.addAction(cameraAction);
        if (videoPath != null) {
            try {
                Bitmap bitmap;
                // Paths containing "android", such as the bundled sample URI, use a drawable.
                // Other paths look for a file of the same name under the thumb downloads folder,
                // so ".../video/clip.mp4" becomes ".../thumb/clip.mp4".
                if (videoPath.contains("android")) {
                    bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.sample1);
                } else {
                    String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    String thumbPath = ImageUtils.getDownloadsDir(service, "thumb") + "/" + fileName;
                    try (FileInputStream in = new FileInputStream(thumbPath)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
                builder.setLargeIcon(bitmap);
            } catch (IOException ignored) {
                // no thumbnail: leave the large icon unset
            }
        }
        return builder;
    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }

    private PendingIntent cameraIntent() {
        Intent intent = new Intent(service, CameraActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT, so each call refreshes the same PendingIntent.
        return PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent controlIntent(int command) {
        Intent intent = new Intent("cx.sexy.dancer.wallpaper_refresh");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("action", "playerControl");
        intent.putExtra("int", command);
        // Using the command number as the request code keeps one PendingIntent per command. With a
        // shared code, FLAG_UPDATE_CURRENT would overwrite the earlier actions' extras.
        return PendingIntent.getBroadcast(service, command, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public Notification getNotification(boolean isPlaying, String videoPath) {
        Notification notification = buildNotification(isPlaying, videoPath).build();
        // FLAG_NO_CLEAR keeps clear-all from removing the notification even though the builder
        // sets ongoing to false.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }
}
