/*
 * Drives the video ad extension through the engine's process calls: setup with a user id,
 * readiness checks, showing an ad from a JSON request, and the reward that follows. A reward stays
 * stored until clear_video_ad, so check_video_ad can resend it once, and a capped placement
 * refuses to show yet keeps its request. Setup waits for the ad to become ready, clears any stored
 * request and empties the native responses.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.sandbox.PlatformExtension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class VideoAdPlatformExtensionTest extends GameRun {
    @Before
    public void setUp() {
        // The second argument is the user id later found in IronSource.userId.
        assertEquals("success", game.process("video_ad_setup", "player-9"));
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return "success".equals(game.process("is_video_ad_ready", null));
            }
        }, 5000));
        game.process("clear_video_ad", null);
        PlatformExtension.nativeResponses.clear();
    }

    /**
     * Idles the main looper so queued ad callbacks are delivered, then returns and clears the
     * responses so each check sees only new ones.
     */
    private static List<String> responses() {
        ShadowLooper.idleMainLooper();
        List<String> all = new ArrayList<String>(PlatformExtension.nativeResponses);
        PlatformExtension.nativeResponses.clear();
        return all;
    }

    @Test
    public void shownAdRewardsThePlacementRequest() throws Exception {
        assertEquals("player-9", IronSource.userId);
        assertEquals(game.getString(R.string.ironsource_app_key), IronSource.appKey);
        assertEquals("success", game.process("is_video_ad_ready", "chest"));
        assertEquals("success", game.process("show_video_ad2", "{\"placement\":\"chest\",\"slot\":4}"));
        List<String> got = responses();
        // The reward echoes the request JSON with placementName, rewardName and rewardAmount
        // added.
        String reward = "video_ad_reward2:" + new JSONObject().put("placement", "chest").put("slot", 4)
                .put("placementName", "chest").put("rewardName", "Virtual Item").put("rewardAmount", 1);
        assertEquals(Arrays.asList("video_ad_event:video_did_open", "video_ad_event:video_did_start",
                "video_ad_event:video_did_end", reward, "video_ad_event:video_did_close"), got);

        // The stored reward is resent once; the next check finds nothing.
        assertEquals("success", game.process("check_video_ad", null));
        assertEquals(Arrays.asList(reward), responses());
        assertEquals("success", game.process("check_video_ad", null));
        assertTrue(responses().isEmpty());
        assertEquals("success", game.process("video_ad_set_debug", "true"));
        assertNull(game.process("video_ad_unknown", null));
    }

    @Test
    public void cappedPlacementIsRefusedButItsRequestStaysUntilCleared() throws Exception {
        // A cap of 0 on "capped" makes both the readiness check and show return null.
        IronSource.PLACEMENT_CAPS.put("capped", 0);
        assertNull(game.process("is_video_ad_ready", "capped"));
        assertNull(game.process("show_video_ad2", "{\"placement\":\"capped\"}"));
        assertTrue(responses().isEmpty());
        // The refused request was kept, so check_video_ad still rewards it with the request JSON
        // unchanged.
        assertEquals("success", game.process("check_video_ad", null));
        assertEquals(Arrays.asList("video_ad_reward2:{\"placement\":\"capped\"}"), responses());

        // Shown (default placement) but cleared before the reward: no reward is sent.
        assertEquals("success", game.process("show_video_ad2", "{\"placement\":\"\"}"));
        assertEquals("success", game.process("clear_video_ad", null));
        List<String> got = responses();
        // Four ad events arrive and none is a reward, because clear_video_ad dropped the request
        // first.
        assertEquals(4, got.size());
        assertTrue(got.toString(), !got.toString().contains("video_ad_reward2"));

        game.process("video_ad_setup", "player-9");
        // Right after a second setup the ad is not ready yet.
        assertNull(game.process("is_video_ad_ready", null));
    }
}
