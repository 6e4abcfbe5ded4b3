/*
 * Tests the Facebook commands the engine sends through game.process. A command either returns
 * "pending" and answers later, which awaitResponse waits for, or returns "success" or "failed" at
 * once. An unknown name gives null. Logging out after each test keeps a login from carrying into
 * the next.
 */
package com.sellevan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.applinks.AppLinkData;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.Idle;

@RunWith(RobolectricTestRunner.class)
public class FacebookPlatformExtensionTest extends GameRun {
    @After
    public void logOut() {
        // Login state is held outside the test, so each test ends logged out.
        game.process("FBLogout", null);
    }

    /**
     * Builds the JSON expected for a person: id, name and a 128 by 128 avatar URI.
     */
    private static JSONObject person(Profile p) throws Exception {
        return new JSONObject().put("id", p.getId()).put("name", p.getName())
                .put("avatar", p.getProfilePictureUri(128, 128).toString());
    }

    /**
     * True when any FBApi log line starts with the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FBApi"))
            if (item.msg.startsWith(text))
                return true;
        return false;
    }

    @Test
    public void engineLogsInAndReadsPlayerFriendsAndAppLink() throws Exception {
        assertEquals("pending", game.process("FBLogin", "force_ui"));
        awaitResponse("FBLogin:success");
        // The player's JSON must match the current profile.
        assertEquals(person(Profile.getCurrentProfile()).toString(), game.process("FBGetPlayer", null));

        Profile ann = new Profile("11", "Ann"), bob = new Profile("13", "Bob");
        GraphRequest.LOCAL_FRIENDS.clear();
        // The friend with a null name is expected to be left out of the answer.
        GraphRequest.LOCAL_FRIENDS.addAll(Arrays.asList(ann, new Profile("12", null), bob));
        assertEquals("pending", game.process("FBGetFriends", null));
        awaitResponse("FBGetFriends:" + new JSONArray().put(person(ann)).put(person(bob)));

        assertEquals("success", game.process("FBInviteFriends", "{\"message\":\"Join\",\"title\":\"Play\"}"));
        assertEquals("success", game.process("FBShareURL", "https://example.com/game"));
        // Invite and share report their results only in the log, so the test waits for both lines.
        assertTrue(Idle.until(new Idle.Done() {
            public boolean done() {
                return logged("invite success: ") && logged("share success: ");
            }
        }, 5000));

        // The deferred link is static; it is set here so the fetch answers with it.
        AppLinkData.deferredTargetUri = Uri.parse("https://example.com/promo?id=5");
        assertEquals("pending", game.process("FBFetchAppLink", null));
        awaitResponse("FBFetchAppLink:https://example.com/promo?id=5");
    }

    @Test
    public void loginAnswersByTokenAndLogoutEndsTheSession() {
        // Before an interactive login, both a quiet login and one with no argument fail, as do the
        // player and friends reads.
        assertEquals("failed", game.process("FBLogin", "quiet"));
        assertEquals("failed", game.process("FBLogin", null));
        assertEquals("failed", game.process("FBGetPlayer", null));
        assertEquals("failed", game.process("FBGetFriends", null));
        assertEquals("pending", game.process("FBLogin", "force_ui"));
        awaitResponse("FBLogin:success");
        // Once the interactive login has a token, a quiet login succeeds.
        assertEquals("success", game.process("FBLogin", "quiet"));
        assertEquals("success", game.process("FBLogout", null));
        assertEquals("failed", game.process("FBGetPlayer", null));
        assertNull(game.process("FBUnknown", null));
    }
}
