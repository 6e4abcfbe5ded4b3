/*
 * Bridges string messages from the host to the IronSource rewarded-video SDK and reports results
 * back through nativeResponse under fixed event names. process dispatches each message and returns
 * "success" or null. setup initializes the SDK on a background thread and raises m_setup_completed
 * only after the listener is registered, so readiness checks return false until then. showVideoAd
 * stores the caller's JSON request in the static m_request_data. The reward callback adds
 * placement fields to it and sends it; clearVideoAd and checkVideoAd discard it, checkVideoAd
 * after one last send.
 */
package com.sellevan.common;

import android.os.AsyncTask;
import android.os.Bundle;

import com.GHL.Log;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.sandbox.Activity;
import com.sandbox.PlatformExtension;

import org.json.JSONObject;

public class VideoAdPlatformExtension extends PlatformExtension implements RewardedVideoListener {

    private static final String TAG = "video_ad";
    /**
     * Static, so it is shared by every instance: the request from the latest showVideoAd call,
     * null when none is pending.
     */
    private static JSONObject m_request_data;

    private String m_key;
    /**
     * Read and written only inside synchronized blocks on this instance; false from the start of
     * setup until its onPostExecute runs.
     */
    private boolean m_setup_completed = false;

    public VideoAdPlatformExtension( String key )
    {
        m_key = key;
    }

    public void onActivityCreated( Activity a, Bundle b ) {}
    /**
     * Pause and resume are forwarded to IronSource; create and destroy need nothing.
     */
    public void onActivityPaused( Activity a ) { IronSource.onPause(a); }
    public void onActivityResumed( Activity a ) { IronSource.onResume(a); }
    public void onActivityDestroyed( Activity a ) {}

    private static void notifyError( String error ) { nativeResponse( "video_ad_error", error ); }
    private static void notifyEvent( String event ) { nativeResponse( "video_ad_event", event ); }
    private static void notifyReady( String event ) { nativeResponse( "video_ad_ready", event ); }
    private static void notifyReward( String event ) { nativeResponse( "video_ad_reward2", event );  }

    /**
     * Returns "success" when the operation succeeds, and null for an unknown message or a failed
     * setup, readiness check or show. The clear, check and debug messages always return "success".
     */
    public String process( Activity a, String message, String body )
    {
        if( message.equals( "video_ad_setup" ) )
        {
            Log.i( TAG, "video_ad_setup: " + ( body != null ? body : "nil" ) );
            if( setup( a, body ) ) return "success";
        }
        else if( message.equals( "is_video_ad_ready" ) )
        {
            Log.i( TAG, "is_video_ad_ready: " + ( body != null ? body : "nil" ) );
            if( isVideoAdReady( body ) ) return "success";
        }
        else if( message.equals( "show_video_ad2" ) )
        {
            Log.i( TAG, "show_video_ad2: " + ( body != null ? body : "nil" ) );
            if( showVideoAd( a, body ) ) return "success";
        }
        else if( message.equals( "clear_video_ad" ) )
        {
            Log.i( TAG, "clear_video_ad" );
            clearVideoAd(); return "success";
        }
        else if( message.equals( "check_video_ad" ) )
        {
            Log.i( TAG, "check_video_ad" );
            checkVideoAd(); return "success";
        }
        else if( message.equals( "video_ad_set_debug" ) )
        {
            Log.i( TAG, "video_ad_set_debug: " + ( body != null ? body : "nil" ) );
            // Only the exact body "true" enables debug; null or any other text disables it.
            setDebug( body != null && body.equals( "true" ) ); return "success";
        }

        return null;
    }


    //--------------------------------------------------------------------------------------------
    // RewardedVideoListener implementation ------------------------------------------------------

    @Override public void onRewardedVideoAdStarted() { Log.d( TAG, "onRewardedVideoAdStarted" ); notifyEvent( "video_did_start" ); }
    @Override public void onRewardedVideoAdEnded() { Log.d( TAG, "onRewardedVideoAdEnded" ); notifyEvent( "video_did_end" ); }
    @Override public void onRewardedVideoAdClicked( Placement placement ) { Log.d( TAG, "onRewardedVideoAdClicked " + placement ); notifyEvent( "video_click" ); }
    /**
     * The boolean from the SDK is ignored; readiness is recomputed with no placement, so it also
     * reports false while setup is still incomplete.
     */
    @Override public void onRewardedVideoAvailabilityChanged( boolean available ) { Log.d( TAG, "onRewardedVideoAvailabilityChanged " + available ); notifyReady( isVideoAdReady( null ) ? "true" : "false" ); }
    @Override public void onRewardedVideoAdOpened() { Log.d( TAG, "onRewardedVideoAdOpened" ); notifyEvent( "video_did_open" ); }
    @Override public void onRewardedVideoAdClosed() { Log.d( TAG, "onRewardedVideoAdClosed" ); notifyEvent( "video_did_close" ); }
    @Override public void onRewardedVideoAdShowFailed( IronSourceError e ) { Log.d( TAG, "onRewardedVideoAdShowFailed " + e ); notifyError( e.toString() ); }
    @Override
    public void onRewardedVideoAdRewarded( Placement placement ) {
        Log.d( TAG, "onRewardedVideoAdRewarded " + placement );

        try
        {
            // A reward with no stored request, never shown or already cleared, is logged and
            // dropped.
            if( m_request_data == null )
            {
                Log.e( TAG, "video reward dnt requested" );
                return;
            }

            // Placement name, reward name and amount are added to the caller's own request fields
            // before sending.
            m_request_data.put( "placementName", placement.getPlacementName() );
            m_request_data.put( "rewardName", placement.getRewardName() );
            m_request_data.put( "rewardAmount", placement.getRewardAmount() );

            sendReward();
        }
        catch( Exception e )
        {
            Log.e( TAG, "onRewardedVideoAdRewarded failed: " + e.toString() );
        }

    }

    public void clearVideoAd()
    {
        m_request_data = null;
    }

    /**
     * Sends whatever request is still stored, reward fields included if a reward arrived, then
     * forgets it so later checks send nothing.
     */
    public void checkVideoAd()
    {
        sendReward();
        m_request_data = null;
    }

    public void sendReward()
    {
        try
        {
            // Nothing is sent while no request is pending; otherwise the whole request is sent as
            // a JSON string.
            if( m_request_data == null ) return;
            notifyReward( m_request_data.toString() );
        }
        catch( Exception e )
        {
            Log.e( TAG, "sendReward failed: " + e.toString() );
        }
    }

    public void setDebug( boolean debug )
    {
        IronSource.setAdaptersDebug( debug );
    }

    /**
     * Checks in order: setup finished, any rewarded video available, then, only for a non-null
     * placement, that the placement is not capped. A null placement skips the cap check; any
     * exception yields false.
     */
    public boolean isVideoAdReady( String placement )
    {
        try
        {
            synchronized( this ) { if( !m_setup_completed ) return false; }
            if( !IronSource.isRewardedVideoAvailable() ) return false;
            if( placement == null ) return true;
            boolean capped = IronSource.isRewardedVideoPlacementCapped( placement );
            return !capped;
        }
        catch( Exception e )
        {
            Log.e( "[vad]", "isVideoAdReady failed: " + e.toString() );
        }
        return false;
    }

    public boolean setup( Activity a, String user_id )
    {
        Log.d( TAG, "setup" );

        // Readiness is reset at once, so checks made while a re-setup is running return false.
        synchronized( this ) { m_setup_completed = false; }

        // The SDK user id and init run off the main thread. Exceptions are only logged, and
        // doInBackground still returns true, so onPostExecute always registers the listener and
        // marks setup complete. The method reports true before initialization finishes.
        new AsyncTask<Void, Void, Boolean>() {
            @Override public Boolean doInBackground( Void... t )
            {
                try
                {
                    Log.i( TAG, "async setup" );

                    IronSource.setUserId( user_id );

                    IronSource.init( a, m_key, IronSource.AD_UNIT.REWARDED_VIDEO );

                    Log.i( TAG, "async setup finished" );
                }
                catch( Exception e )
                {
                    Log.e( TAG, "setup failed: " + e.toString() );
                }

                return true;
            }

            @Override public void onPostExecute( Boolean v )
            {

                Log.i( TAG, "async setup onPostExecute" );
                IronSource.setRewardedVideoListener( VideoAdPlatformExtension.this );

                synchronized( VideoAdPlatformExtension.this ) { m_setup_completed = true; }
            }
        }.execute();

        return true;
    }

    public boolean showVideoAd( Activity a, String request )
    {
        Log.d( TAG, "showVideoAd" );

        try
        {
            // The request is stored before the readiness check, so it stays pending even when
            // showing is refused. If the JSON fails to parse, the previous request is kept.
            m_request_data = new JSONObject( request );

            String placement = m_request_data.optString( "placement" );
            // optString returns "" for a missing key; both an empty and a missing placement become
            // null, e.g. {"placement":""} shows the default placement without a cap check.
            if( placement.isEmpty() ) placement = null;

            if( !isVideoAdReady( placement ) ) return false;

            IronSource.showRewardedVideo( placement );
            return true;
        }
        catch( Exception e )
        {
            Log.e( TAG, "showVideoAd failed: " + e.toString() );
        }
        return false;
    }
}
