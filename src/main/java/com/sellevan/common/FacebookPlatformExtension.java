/*
 * Connects string actions from the game to the Facebook SDK for login, player and friend lookup,
 * invites, link sharing and deferred app links. process picks a handler by action id and returns a
 * status string at once; actions that complete later return "pending" and then send their result
 * through nativeResponse under the same action id. onActivityCreated has to run first: it stores
 * the activity, starts the SDK and creates the callback manager that login, invite and share
 * register with, and onActivityResult forwards activity results to that manager. dispose stops any
 * profile tracker still waiting after a login.
 */
package com.sellevan.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.GHL.Log;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.sandbox.Activity;
import com.sandbox.PlatformExtension;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlatformExtension extends PlatformExtension {
    private final static String TAG = "FBApi";
    /**
     * Passed to the SDK with the application context in onActivityCreated.
     */
    private final static int SDK_REQUEST_CODE_OFFSETS = 0xFACE;
    /**
     * Created in onActivityCreated and shared by the login callback and the invite and share
     * dialogs, all of which get results through onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Lets dispose act once per activity however often it is called.
     */
    private boolean m_disposed = false;
    /**
     * Non-null only while a login has succeeded but the profile has not loaded yet.
     */
    private ProfileTracker m_profileTracker;
    public ShareDialog shareDialog;
    private GameRequestDialog requestDialog;
    private Activity m_activity;

    /**
     * Each result helper tags its string with the action id that started the request, completing a
     * "pending" answer that process gave earlier.
     */
    private static void onLoginResult(String result) {
        PlatformExtension.nativeResponse("FBLogin", result);
    }

    private static void onGetFriendsResult(String result) {
        PlatformExtension.nativeResponse("FBGetFriends", result);
    }

    private static void onFetchAppLinkResult(String result) {
        PlatformExtension.nativeResponse("FBFetchAppLink", result);
    }

    // friend JSON like:
    // { "id":"...", "name":"...", "picture":{ "data":{ "url":"..." } } }
    private void setAvatar(JSONObject jso, JSONObject friend) {
        // Adds the picture URL as avatar; a friend without a nested picture.data.url simply gets
        // no avatar key, and the friend is still kept.
        try {
            JSONObject picture = friend.getJSONObject("picture");
            JSONObject pdata = picture.getJSONObject("data");
            String url = pdata.getString("url");
            jso.put("avatar", url);
        } catch (JSONException ex) {
            // no pass
        }
    }

    public void dispose() {
        // Later calls return at once.
        if (m_disposed) return;
        m_disposed = true;
        if (m_profileTracker != null) {
            m_profileTracker.stopTracking();
            m_profileTracker = null;
        }
    }

    public void fetchAppLink() {
        Log.i(TAG, "fetchAppLink");
        try {
            AppLinkData.fetchDeferredAppLinkData(m_activity, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // When no deferred link exists nothing is sent, so the game gets no reply to
                    // its pending FBFetchAppLink request.
                    if (appLinkData == null) return;
                    Uri targetUrl = appLinkData.getTargetUri();
                    if (targetUrl != null) {
                        Log.i(TAG, "onDeferredAppLinkDataFetched: " + appLinkData.toString());
                        // Only the target URL string is sent to the game, not the rest of the link
                        // data.
                        onFetchAppLinkResult(targetUrl.toString());
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "fetchAppLink failed: " + ex.toString());
        }
    }

    // response like: {"data":[{"id":"...","name":"...","picture":{"data":{"is_silhouette":false,"url":"..."}}}],"paging":{...},"summary":{...}}
    public String getFriends() {
        // When AccessToken.getCurrentAccessToken() gives null, "failed" is returned without any request.
        if (AccessToken.getCurrentAccessToken() == null) {
            Log.d("FB", "getFriends failed");
            return "failed";
        }

        Log.d("FB", "getFriends start");
        try {
            Bundle parameters = new Bundle();
            // Asks for each friend's id, name and a 128 by 128 picture, which setAvatar then
            // reads.
            parameters.putString("fields", "id, name, picture.width(128).height(128)");

            (new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", parameters, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            // A non-null response.getError() reports failure; otherwise the JSON from
                            // response.getJSONObject() is read for its data array.
                            if (null != response.getError()) {
                                onGetFriendsResult("failed");
                            } else {
                                try {
                                    JSONObject jresp = response.getJSONObject();
                                    JSONArray jfriends = new JSONArray();
                                    JSONArray friends = jresp.getJSONArray("data");

                                    // Each entry is reduced to id, name and an optional avatar; an
                                    // entry missing id or name is dropped and the rest are kept.
                                    // For example, three friends where the second has no name give
                                    // a two-element array.
                                    for (int i = 0; i < friends.length(); i++) {
                                        try {
                                            JSONObject friend = new JSONObject();
                                            friend.put("id", friends.getJSONObject(i).getString("id"));
                                            friend.put("name", friends.getJSONObject(i).getString("name"));
                                            setAvatar(friend, friends.getJSONObject(i));
                                            jfriends.put(friend);
                                        } catch (JSONException ex) {
                                            // no pass
                                        }
                                    }
                                    Log.d("FB", "getFriends result: " + jfriends.toString());
                                    onGetFriendsResult(jfriends.toString());
                                } catch (JSONException ex) {
                                    // A response without a data array reports "failed" rather than
                                    // an empty list.
                                    onGetFriendsResult("failed");
                                }
                            }
                        }
                    }
            )).executeAsync();
            // The friend list itself arrives later through onGetFriendsResult.
            return "pending";
        } catch (Exception ex) {
            Log.e(TAG, "getFriends error: " + ex.toString());
            return "failed";
        }
    }

    // current profile could be null
    public String getPlayer() {
        // Needs a token, and even with one it returns "failed" while the profile has not loaded
        // yet.
        if (AccessToken.getCurrentAccessToken() == null) {
            return "failed";
        }

        Profile profile = Profile.getCurrentProfile();
        if (null != profile) {
            try {
                JSONObject player = new JSONObject();
                player.put("id", profile.getId());
                player.put("name", profile.getName());
                // The avatar is the URI that profile.getProfilePictureUri(128, 128) returns, turned into a string.
                player.put("avatar", profile.getProfilePictureUri(128, 128).toString());
                return player.toString();
            } catch (JSONException ex) {
                return "failed";
            }
        }
        return "failed";
    }

    public void inviteFriends(String params) {
        try {
            Log.i(TAG, "inviteFriends");
            JSONObject jparams = new JSONObject(params);

            // The dialog and its callback are created once per activity; the outcome is only logged
            // and never sent to native code, so process answers FBInviteFriends with "success"
            // once the dialog has been asked to show.
            if (null == requestDialog) {
                Log.i(TAG, "create requestDialog");
                requestDialog = new GameRequestDialog(m_activity);
                requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        String requestId = result.getRequestId();
                        Log.i(TAG, "invite success: " + requestId);
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "invite cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(TAG, "invite error: " + error.toString());
                    }
                });
            }

            GameRequestContent.Builder builder = new GameRequestContent.Builder();
            // params has to be a JSON object with message and title strings; a missing key throws,
            // and the invite is then only logged as failed.
            builder.setMessage(jparams.getString("message"));
            builder.setTitle(jparams.getString("title"));
            builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
            GameRequestContent content = builder.build();

            requestDialog.show(content);

        } catch (Exception ex) {
            Log.e(TAG, "inviteFriends failed: " + ex.toString());
        }
    }

    public String logIn(String force_ui) {
        try {
            // An existing token counts as success without any UI, whatever force_ui holds.
            if (AccessToken.getCurrentAccessToken() != null) {
                Log.i(TAG, "logIn success");
                return "success"; // already logged in
            }
            // Only the exact string force_ui starts the login flow. Any other value gives
            // "failed"; a null one throws here, is caught, and also ends in "failed".
            if (force_ui.equals("force_ui")) {
                Log.i(TAG, "logIn start");
                LoginManager.getInstance().logInWithReadPermissions(
                        m_activity,
                        Arrays.asList("public_profile")
                );
                // The outcome comes later through the login callback registered in
                // onActivityCreated.
                return "pending";
            }
        } catch (Exception ex) {
            Log.e(TAG, "logIn error: " + ex.toString());
        }
        Log.i(TAG, "logIn failed " + force_ui);
        return "failed";
    }

    public void logOut() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {
            Log.e(TAG, "logOut error: " + ex.toString());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        m_activity = activity;

        try {
            // The SDK is set up only once per process, even if the activity is created again.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity.getApplicationContext(), SDK_REQUEST_CODE_OFFSETS);
            }

            callbackManager = CallbackManager.Factory.create();
            // A new activity gets new dialogs on the new callback manager, and can be disposed.
            requestDialog = null;
            shareDialog = null;
            m_disposed = false;

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d("FBApi", "CB::onSuccess");
                    // A tracker left from an earlier login is stopped, so only the newest login
                    // can report.
                    if (null != m_profileTracker) {
                        m_profileTracker.stopTracking();
                        m_profileTracker = null;
                    }
                    // Login can succeed before the profile is available. In that case "pending" is
                    // sent first and "success" follows when the tracker sees the profile change;
                    // for example, if Profile.getCurrentProfile() is null just after login, the game gets
                    // "pending" and then "success".
                    if (null == Profile.getCurrentProfile()) {
                        // wait for profile load
                        onLoginResult("pending");
                        m_profileTracker = new ProfileTracker() {
                            @Override
                            public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                // The tracker stops on its first change, so each login reports
                                // success once.
                                m_profileTracker.stopTracking();
                                m_profileTracker = null;
                                onLoginResult("success"); // here we are sure
                            }
                        };
                    } else {
                        onLoginResult("success"); // already here
                    }
                }

                @Override
                public void onCancel() {
                    Log.d("FBApi", "CB::onCancel");
                    // Cancel and error are reported under FBLogin, so the game's pending login
                    // always gets a final status from this callback.
                    onLoginResult("cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.e("FBApi", "CB::onError");
                    onLoginResult("failed");
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "construct error: " + ex.toString());
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispose();
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult : " + requestCode + "/" + resultCode);
        // Returns whatever the callback manager says about handling this result.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String process(Activity activity, String action_id, String params) {
        if (action_id.equals("FBLogin")) {
            String log = "FBLogin: ";
            // Only builds the log line; params is passed to logIn unchanged, even when null.
            if (null != params)
                log += params;
            else
                log += "nil";
            Log.i(TAG, log);
            return logIn(params);
        } else if (action_id.equals("FBLogout")) {
            logOut();
            return "success";
        } else if (action_id.equals("FBGetPlayer")) {
            return getPlayer();
        } else if (action_id.equals("FBGetFriends")) {
            return getFriends();
        } else if (action_id.equals("FBInviteFriends")) {
            // Invite and share return "success" as soon as the dialog is requested; their real
            // outcome is only logged.
            inviteFriends(params);
            return "success";
        } else if (action_id.equals("FBShareURL")) {
            shareLink(params);
            return "success";
        } else if (action_id.equals("FBFetchAppLink")) {
            fetchAppLink();
            // Answered later through onFetchAppLinkResult, or never when there is no link or the
            // fetch throws.
            return "pending";
        }
        // Unknown action ids give null.
        return null;
    }

    public void shareLink(String params) {
        try {
            if (null == shareDialog) {
                Log.i(TAG, "create shareDialog");
                shareDialog = new ShareDialog(m_activity);
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.i(TAG, "share success: " + result);
                    }

                    @Override
                    public void onCancel() {
                        Log.i(TAG, "share cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(TAG, "share error: " + error.toString());
                    }
                });
            }

            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            // params is the URL to share, parsed as it is.
            builder.setContentUrl(Uri.parse(params));
            ShareLinkContent content = builder.build();

            shareDialog.show(content);

        } catch (Exception ex) {
            Log.e(TAG, "shareLink failed: " + ex.toString());
        }
    }
}
