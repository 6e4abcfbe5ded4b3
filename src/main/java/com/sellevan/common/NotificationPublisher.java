/*
 * Posts a status-bar notification when a broadcast arrives. onReceive reads the title, an array of
 * text lines and three flags from the intent extras, and joins the lines with newlines.
 * showNotification then builds the notification in getNotification and posts it. When update_last
 * is set, every post reuses the fixed ID and replaces the previous notification; otherwise each
 * post gets a fresh id from genID, so the notifications stack. All resource ids are looked up by
 * name at runtime from the host package.
 */
package com.sellevan.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationPublisher extends BroadcastReceiver {
    /**
     * Intent extra keys that onReceive reads; a sender must use these exact strings for its values
     * to be picked up.
     */
    public static final String NOTIFICATION_LAST_TYPE = "notification-type";
    public static final String NOTIFICATION_TITLE = "notification-title";
    public static final String NOTIFICATION_FULL_TEXT = "notification-full";
    public static final String NOTIFICATION_SILENT = "notification-silent";
    public static final String NOTIFICATION_CUSTOM_BG = "notification-custom-bg";
    public static final String NOTIFICATION_UPDATE_LAST = "notification-update-last";
    public static final String NIGHT_NOTIFICATION_CHANNEL_ID = "night_notification_channel_id";
    public static final String REGULAR_NOTIFICATION_CHANNEL_ID = "default_notification_channel_id";
    /**
     * Fixed notification id used whenever update_last is true, so each such post replaces the
     * previous one.
     */
    public static final int ID = 1;
    /**
     * Request code of the pending intent that every update_last notification shares.
     */
    private static final int UPDATE_LAST_REQUEST_CODE = 1000;
    public static final String TAG = "[notification]";

    public static final String NOTIFICATION_EXTRA_TYPE = "notificationType";
    public static final int MAX_LINES = 3;


    /**
     * Starts at 2, so the first genID call returns 3 and generated ids stay apart from ID;
     * incrementAndGet wraps to Integer.MIN_VALUE after Integer.MAX_VALUE.
     */
    private static final AtomicInteger id_gen_cntr = new AtomicInteger(2);

    public static int genID() {
        return id_gen_cntr.incrementAndGet();
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB bitmap; setBounds makes it fill the
     * whole canvas. A drawable with no intrinsic size reports -1, and Bitmap.createBitmap then
     * throws IllegalArgumentException.
     */
    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Joins the lines with '\n', e.g. {"a","b","c"} gives "a\nb\nc". A null or empty array throws
     * on text[0]; onReceive catches and logs that, so nothing is shown.
     */
    private String getMergedContent(String[] text) {
        StringBuilder content = new StringBuilder();
        content.append(text[0]);
        for (int i = 1; i < text.length; ++i) { // rest of lines
            content.append('\n');
            content.append(text[i]);
        }
        return content.toString();
    }

    private static Notification getNotification(final Context context, String title, String textStr, String notif_type,
                                                boolean silent, boolean use_bg_image, boolean update_last) {

        String package_name = context.getPackageName();
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        int app_name_id = context.getResources().getIdentifier("app_name", "string", package_name);
        int app_icon_id = context.getResources().getIdentifier("icon_status_bar", "drawable", context.getPackageName());
        int app_icon_big_id = context.getResources().getIdentifier("ic_launcher", "mipmap", package_name);

        // The silent flag picks the night channel id instead of the regular one; the same flag
        // also picks DEFAULT_LIGHTS or DEFAULT_ALL further down.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, silent ?
                ResourcesHelper.getString(context, NIGHT_NOTIFICATION_CHANNEL_ID) :
                ResourcesHelper.getString(context, REGULAR_NOTIFICATION_CHANNEL_ID));

        // A null or empty title falls back to the app_name string resource.
        String contentTitle = (title == null || title.isEmpty()) ?
                context.getResources().getString(app_name_id) :
                title;

        // Custom-layout path: the same RemoteViews receives the title, the text, the
        // notif_background image and the launcher icon, and is passed to two builder calls.
        if (use_bg_image) {
            int custom_layout_id = context.getResources().getIdentifier("custom_notification", "layout", package_name);
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), custom_layout_id);
            //Views
            int notif_background_id = context.getResources().getIdentifier("notif_background", "drawable", package_name);
            int image_view_id = context.getResources().getIdentifier("notification_layout_image_id", "id", package_name);
            int title_id = context.getResources().getIdentifier("notification_layout_title_id", "id", package_name);
            int text_id = context.getResources().getIdentifier("notification_layout_text_id", "id", package_name);
            int custom_image_id = context.getResources().getIdentifier("notification_layout_background_image_id", "id", package_name);

            //View Modifier
            notificationLayout.setTextViewText(title_id, contentTitle);
            notificationLayout.setTextViewText(text_id, textStr);
            notificationLayout.setImageViewResource(custom_image_id, notif_background_id);
            notificationLayout.setImageViewResource(image_view_id, app_icon_big_id);

            builder
                    .setCustomContentView(notificationLayout)
                    .setCustomBigContentView(notificationLayout);

        } else {
            builder
                    .setContentTitle(contentTitle)
                    .setContentText(textStr);

            NotificationCompat.BigTextStyle big_style = new NotificationCompat.BigTextStyle();
            big_style.bigText(textStr);
            builder.setStyle(big_style);

            // From Android O the application icon drawable is rasterized. If that throws, the
            // error is logged and the notification is built without this bitmap. Older versions
            // decode the ic_launcher mipmap directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    builder.setLargeIcon(getBitmapFromDrawable(context.getPackageManager().getApplicationIcon(package_name)));
                } catch (Exception e) {
                    Log.e(TAG, "failed set icon: " + e.toString());
                }
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), app_icon_big_id));
            }
        }

        builder
                .setSmallIcon(app_icon_id)
                .setAutoCancel(true)
                .setDefaults(silent ? NotificationCompat.DEFAULT_LIGHTS : NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The notification type rides on the launch intent under NOTIFICATION_EXTRA_TYPE.
        resultIntent.putExtra(NOTIFICATION_EXTRA_TYPE, notif_type);

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(resultIntent.getComponent());
        taskStackBuilder.addNextIntent(resultIntent);

        // update_last selects FLAG_UPDATE_CURRENT, so the extras of the pending intent under
        // request code 1000 take the newest notif_type; otherwise each stacked notification gets
        // its own request code from genID, so each tap carries its own notif_type.
        PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(update_last ? UPDATE_LAST_REQUEST_CODE : genID(),
                (update_last ? PendingIntent.FLAG_UPDATE_CURRENT : 0) | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPendingIntent);

        return builder.build();
    }

    static public void showNotification(final Context context, final String title, final String textStr,
                                        final String notif_type, final boolean silent, final boolean use_bg_image, final boolean update_last) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification service means nothing is built or posted.
        if (notificationManager == null) return;

        Notification notification = getNotification(context, title, textStr, notif_type, silent, use_bg_image, update_last);
        Log.i(TAG, "show");

        // show notification
        notificationManager.notify(update_last ? ID : genID(), notification);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        try {
            // Missing extras default to silent=false, use_bg_image=true and update_last=true; a
            // missing title falls back to the app name.
            String notif_type = intent.getStringExtra(NOTIFICATION_LAST_TYPE);
            String title = intent.getStringExtra(NOTIFICATION_TITLE);
            String[] text = intent.getStringArrayExtra(NOTIFICATION_FULL_TEXT);
            boolean silent = intent.getBooleanExtra(NOTIFICATION_SILENT, false);
            boolean use_bg_image = intent.getBooleanExtra(NOTIFICATION_CUSTOM_BG, true);
            boolean update_last = intent.getBooleanExtra(NOTIFICATION_UPDATE_LAST, true);

            String merged_content = getMergedContent(text);

            Log.i(TAG, "onReceive: " + merged_content + (silent ? " silent" : " with sound") + " intent: " + intent.toString());
            showNotification(context, title, merged_content, notif_type, silent, use_bg_image, update_last);
        } catch (Exception e) {
            // Any failure in reading, merging, building or posting is only logged; the broadcast
            // produces no notification.
            Log.e(TAG, "onReceive failed: " + e);
        }
    }
}
