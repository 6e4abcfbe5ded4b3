/*
 * Sends broadcasts to NotificationPublisher and inspects what the notification manager posted.
 * Text lines are joined with newlines into a big-text notification whose tap opens GameActivity
 * with the type. Silent broadcasts with a custom background get a custom layout on the night
 * channel. updateLast replaces the last notification, empty or null text posts nothing, and other
 * broadcasts stack.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationPublisherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of the notification manager records each posted notification for the
     * assertions.
     */
    private final ShadowNotificationManager posted =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private void broadcast(String[] lines, boolean silent, boolean customBg, boolean updateLast) {
        broadcast("daily", lines, silent, customBg, updateLast);
    }

    /**
     * All extras are set on each call; the short overload fixes only the type, to daily.
     */
    private void broadcast(String type, String[] lines, boolean silent, boolean customBg, boolean updateLast) {
        app.sendBroadcast(new Intent(app, NotificationPublisher.class)
                .putExtra(NotificationPublisher.NOTIFICATION_LAST_TYPE, type)
                .putExtra(NotificationPublisher.NOTIFICATION_TITLE, "Chest ready")
                .putExtra(NotificationPublisher.NOTIFICATION_FULL_TEXT, lines)
                .putExtra(NotificationPublisher.NOTIFICATION_SILENT, silent)
                .putExtra(NotificationPublisher.NOTIFICATION_CUSTOM_BG, customBg)
                .putExtra(NotificationPublisher.NOTIFICATION_UPDATE_LAST, updateLast));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void broadcastPostsBigTextNotificationWithJoinedLines() {
        broadcast(new String[]{"Open it", "Gems inside"}, false, false, true);
        Notification n = posted.getNotification(NotificationPublisher.ID);
        assertNotNull(n);
        assertEquals("Chest ready", n.extras.getString(Notification.EXTRA_TITLE));
        // Lines "Open it" and "Gems inside" become "Open it\nGems inside" in both the normal and
        // the big text.
        assertEquals("Open it\nGems inside", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Open it\nGems inside", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("default_channel", n.getChannelId());
        // Without a custom background no custom content view is set.
        assertNull(n.contentView);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("daily", open.getStringExtra(NotificationPublisher.NOTIFICATION_EXTRA_TYPE));
    }

    @Test
    public void customLayoutUpdateLastAndEmptyText() {
        broadcast(new String[]{"First"}, true, true, true);
        broadcast(new String[]{"Second"}, true, true, true);
        // Two updateLast broadcasts leave one notification, so the second replaced the first under
        // ID.
        assertEquals(1, posted.size());
        Notification n = posted.getNotification(NotificationPublisher.ID);
        assertEquals(R.layout.custom_notification, n.contentView.getLayoutId());
        // Silent broadcasts use night_channel, while the non-silent one in the first test uses
        // default_channel.
        assertEquals("night_channel", n.getChannelId());

        broadcast(new String[]{"Third"}, false, true, false);
        // Without updateLast the new notification is added beside the last one, giving two.
        assertEquals(2, posted.size());
        broadcast(new String[0], false, false, false);
        broadcast(null, false, false, false);
        // Empty and null line arrays post nothing, leaving the count at two.
        assertEquals(2, posted.size());
        assertTrue(posted.getNotification(NotificationPublisher.ID) != null);
    }

    @Test
    public void stackedNotificationsEachOpenWithTheirOwnType() {
        broadcast("daily", new String[]{"Daily"}, false, false, false);
        broadcast("chest", new String[]{"Chest"}, false, false, false);
        assertEquals(2, posted.size());
        Set<String> types = new HashSet<>();
        for (Notification n : posted.getAllNotifications()) {
            // Each notification's content intent carries its own type, so collecting them gives
            // both daily and chest.
            types.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra(NotificationPublisher.NOTIFICATION_EXTRA_TYPE));
        }
        assertEquals(new HashSet<>(Arrays.asList("daily", "chest")), types);
    }
}
