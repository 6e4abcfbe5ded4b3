/*
 * Adds analytics, advertising-ID lookup and in-app review to the GDPR-gated activity. A static
 * block registers four platform extensions with the sandbox Activity once, when the class loads.
 * onCreate builds the Flurry wrapper and the Firebase handle before calling super, because the
 * superclass starts the GDPR query whose answer can call startWithGDPRAccepted. That method turns
 * on Firebase collection, sets up Flurry and starts a background task that stores the advertising
 * ID in adv_id. Firebase calls and showAppReview log their own failures, and a failed review is
 * reported to native code on the game thread.
 */
package com.sellevan.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.GHL.Log;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sandbox.Activity;
import com.sandbox.FirebasePNPlatformExtension;
import com.sandbox.GPSPlatformExtension;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class GPActivity extends MRGSActivity {
    private FirebaseAnalytics m_FirebaseAnalytics;
    /**
     * Assigned in onCreate and returned by create_FlurryApi, so startWithGDPRAccepted and
     * IAPPlatformExtension share this one wrapper as long as onCreate ran first.
     */
    public FlurryApi m_flurry_api;

    static {
        // The IAP entry is this package's subclass, which reports validated purchases; it is
        // registered instead of the sandbox base class.
        Activity.registerPlatformExtension(new FirebasePNPlatformExtension());
        Activity.registerPlatformExtension(new GPSPlatformExtension());
        Activity.registerPlatformExtension(new IAPPlatformExtension());
        Activity.registerPlatformExtension(new FacebookPlatformExtension());
    }

    public FlurryApi create_FlurryApi() {
        // Builds the wrapper lazily only when it is still null, which covers callers that reach it
        // before onCreate.
        if (m_flurry_api == null)
            m_flurry_api = new FlurryApi(get_Flurry_appKey());
        return m_flurry_api;
    }

    public abstract String get_Flurry_appKey();

    /**
     * doInBackground runs off the UI thread, as the advertising-ID client requires, and
     * onPostExecute hands the result to adv_id on the UI thread.
     */
    public class GetGAIDTask extends AsyncTask<String, Integer, String> {
        private GetGAIDTask()
        {
        }

        @Override
        public String doInBackground(String... inputs)
        {
            String adId = null;

            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                // With limited ad tracking the method returns null at once and skips the log line
                // below; any caught exception also leaves adId null.
                if (adInfo.isLimitAdTrackingEnabled())
                    return null;
                adId = adInfo.getId();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("Ad", (adId == null) ? "AdId: null" : "AdId: " + adId );

            return adId;
        }

        @Override
        public void onPostExecute(String result)
        {
            // Replaces the initial "pending" value, so getAdId returns "pending" before the lookup
            // finishes and null when tracking is limited or the lookup failed.
            adv_id = result;
            Log.d("Ad", "result " + ((adv_id == null) ? "AdId: null" : "AdId: " + adv_id));
        }
    }

    public String getAdId() {
        return adv_id;
    }

    @Override
    public void startWithGDPRAccepted(boolean from_dialog) {
        Log.i("activity", "GP startWithGDPRAccepted");
        // super runs first so consent is stored and MRGService is initialised before analytics
        // start; each call creates and runs a new lookup task.
        super.startWithGDPRAccepted(from_dialog);
        m_FirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        create_FlurryApi().onActivityCreate(this);
        new GetGAIDTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ensureLoadLibrary();
        // Both fields must be set before super.onCreate, because the GDPR answer requested there
        // leads to startWithGDPRAccepted, which uses both of them.
        m_flurry_api = new FlurryApi(get_Flurry_appKey());
        m_FirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session follows onStart and onStop and runs after the superclass's own
        // MRGService session handling.
        m_flurry_api.onStart(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onStop() {
        super.onStop();
        m_flurry_api.onStop(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Native callback for a failed review attempt; it receives the same delegate value that
     * showAppReview was given.
     */
    private static native void onShowAppReviewFailed(long delegate);

    public void registerFirebaseUser(String fb_user_id) {
        try {
            m_FirebaseAnalytics.setUserId(fb_user_id);
        }
        catch (Exception e)
        {
            Log.e("fb", e.toString());
        }
    }

    public void sendFirebaseEvent(String event_name, String extra)
    {
        try {
            // Only String, Integer, Long, Boolean and Double values become Bundle entries; nested
            // objects, arrays and JSON null are dropped. For example, {"level":3,"mode":"hard"}
            // becomes putInt level=3 and putString mode=hard. Malformed JSON goes to the catch
            // block, so no event is logged.
            JSONObject extra_desc = new JSONObject(extra);
            Bundle param_params = new Bundle();
            for (Iterator<String> it = extra_desc.keys(); it.hasNext();)
            {
                String param_name = it.next();
                Object param_val = extra_desc.get(param_name);
                if (param_val instanceof String)
                    param_params.putString(param_name, (String)param_val);
                else if (param_val instanceof Integer)
                    param_params.putInt(param_name, (int)param_val);
                else if (param_val instanceof Long)
                    param_params.putLong(param_name, (long)param_val);
                else if (param_val instanceof Boolean)
                    param_params.putBoolean(param_name, (boolean)param_val);
                else if (param_val instanceof Double)
                    param_params.putDouble(param_name, (double)param_val);
            }
            m_FirebaseAnalytics.logEvent(event_name, param_params);
        }
        catch (Exception e)
        {
            Log.e("fb", e.toString());
            return;
        }
    }

    public boolean showAppReview(final long delegate) {
        Log.i("review", "showAppRewiew");
        // Returns true once the request is queued, not once a review is shown. A failed request or
        // a failed launch calls onShowAppReviewFailed on the game thread, and a successful launch
        // reports nothing back. Returns false only if setting up the request throws.
        try {
            // request review flow to select review provider.
            // on completing the review run on UI-thread
            final ReviewManager manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        Log.i("review", "requestReviewFlow success");
                        final ReviewInfo reviewInfo = task.getResult();
                        // run start review flow & completing in UI thread
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Launching needs the activity, so it is posted with runOnUiThread
                                // instead of running on the listener's thread.
                                Task<Void> flow = manager.launchReviewFlow(GPActivity.this, reviewInfo);
                                Log.i("review", "reviewInfo: " + reviewInfo.toString());
                                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Log.i("review", "launchReviewFlow complete success");
                                        } else {
                                            // if error while completeing
                                            Log.i("review", "launchReviewFlow complete failed");
                                            runOnGameThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onShowAppReviewFailed(delegate);
                                                }
                                            });
                                       }
                                    }
                                });
                            }
                        });
                    } else {
                        // request for review flow failed,
                        // report the failure to the game engine
                        Log.i("review", "requestReviewFlow failed: " + task.getException().toString());
                        runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                onShowAppReviewFailed(delegate);
                            }
                        });
                    }
                }
            });
            return true;
        }
        catch (Exception e) {
            Log.e("review","showAppRewiew failed: " + e.toString());
        }
        return false;
    }

    /**
     * Starts as "pending" until GetGAIDTask.onPostExecute overwrites it.
     */
    private String adv_id = "pending";
}
