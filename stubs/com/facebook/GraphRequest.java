/*
 * Stand-in for the Facebook SDK's GraphRequest: only the members this project calls. The graph it
 * answers from is local: "me" is the logged-in user (the current Profile, which must match the
 * token's user) and "me/friends" lists the friends in LOCAL_FRIENDS. The "fields" parameter picks
 * id, name and picture (with optional .width(n).height(n)); without it id and name are given.
 * The callback runs later on the main thread, as the SDK's does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    /** The local user's friends who use the app; a run or a test adds them. */
    public static final List<Profile> LOCAL_FRIENDS = Collections.synchronizedList(new ArrayList<Profile>());

    private static final Pattern PICTURE = Pattern.compile("picture(?:\\.width\\((\\d+)\\))?(?:\\.height\\((\\d+)\\))?");
    private static final int DEFAULT_PICTURE_SIZE = 50;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        Profile me = Profile.getCurrentProfile();
        if (accessToken == null || me == null || !me.getId().equals(accessToken.getUserId())) {
            return failure(190, "OAuthException", "Error validating access token");
        }
        String fields = parameters.getString("fields", "id,name");
        try {
            if (graphPath.equals("me")) {
                return new GraphResponse(person(me, fields), null);
            }
            if (graphPath.equals("me/friends")) {
                JSONArray data = new JSONArray();
                synchronized (LOCAL_FRIENDS) {
                    for (Profile friend : LOCAL_FRIENDS) {
                        data.put(person(friend, fields));
                    }
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (JSONException e) {
            return failure(1, "GraphMethodException", e.getMessage());
        }
        return failure(2500, "OAuthException", "Unknown path components: /" + graphPath);
    }

    private static JSONObject person(Profile profile, String fields) throws JSONException {
        JSONObject json = new JSONObject().put("id", profile.getId());
        for (String field : fields.split(",")) {
            field = field.trim();
            Matcher picture = PICTURE.matcher(field);
            if (field.equals("name")) {
                json.put("name", profile.getName());
            } else if (picture.matches()) {
                int width = picture.group(1) != null ? Integer.parseInt(picture.group(1)) : DEFAULT_PICTURE_SIZE;
                int height = picture.group(2) != null ? Integer.parseInt(picture.group(2)) : width;
                JSONObject data = new JSONObject()
                        .put("url", profile.getProfilePictureUri(width, height).toString())
                        .put("width", width)
                        .put("height", height);
                json.put("picture", new JSONObject().put("data", data));
            }
        }
        return json;
    }

    private static GraphResponse failure(int code, String type, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, type, message));
    }
}
