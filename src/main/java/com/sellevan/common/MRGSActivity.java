/*
 * Holds back start-up of the MRGService analytics library until GDPR consent exists, and exposes
 * consent, CCPA and metric calls to the game. onCreate sets up the GDPR helper and asks,
 * asynchronously, whether the agreement must be shown. A "no" answer goes straight to
 * startWithGDPRAccepted; a "yes" records that a status exists without acceptance. Acceptance can
 * later arrive through userHasAcceptedGDPR or gameGDPRAccepted, which initialise the service and
 * start its session. The status flags are written under m_gdpr_sync and read by the game-facing
 * queries, and onStart and onStop touch the service session only after consent is recorded.
 */
package com.sellevan.common;

import android.os.Bundle;

import com.GHL.Log;

import ru.pelraro.mrgservice.MRGSGDPR;
import ru.pelraro.mrgservice.MRGSMetrics;
import ru.pelraro.mrgservice.MRGSMyTracker;
import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.MRGService;

abstract public class MRGSActivity extends BaseActivity implements MRGSGDPR.MRGSGDPRDelegate {
    abstract public String get_MRGS_appId();
    abstract public String get_MRGS_appSecret();

    private boolean m_GDPR_accepted;
    private  boolean m_GDPR_has_status;
    private boolean m_gameStarted;
    /**
     * Set in onStart and cleared in onStop; the GDPR answer callback in onCreate reads it.
     */
    private boolean m_activityStarted;
    private boolean m_GDPR_wait_game_start;
    private Object m_gdpr_sync;

    /**
     * The default true is passed both to onlyEU and to shouldShowGDPR; a subclass can override it
     * to apply the agreement everywhere.
     */
    public boolean isGDPROnlyEU() {
        return true;
    }

    private MRGSGDPR mrgs_gdpr;

    private final String TAG = "MRGSActivity";

    public MRGSActivity()
    {
        m_GDPR_accepted = false;
        m_GDPR_has_status = false;
        m_gameStarted = false;
        m_GDPR_wait_game_start = false;
        m_gdpr_sync = new Object();
    }

    /****** startup ********/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        ensureLoadLibrary();

        boolean is_only_eu = isGDPROnlyEU();

        mrgs_gdpr = MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR();
        // The helper is configured with advertising off before any status query or acceptance uses
        // it.
        mrgs_gdpr.withAdvertising(false);
        mrgs_gdpr.onlyEU(is_only_eu);

        m_GDPR_has_status = false;
        m_GDPR_accepted = false;

        String app_id = get_MRGS_appId().toString();
        Log.i(TAG, "onCreate " + mrgs_gdpr.getAgreedVersion(this));

        super.onCreate(savedInstanceState);
        // The callback can run after onCreate returns. Its answer decides between starting the
        // service at once and waiting for an explicit acceptance.
        mrgs_gdpr.shouldShowGDPR(this, app_id, is_only_eu, new MRGSGDPR.MRGSGDPRAsyncStatus() {
            @Override
            public void onAsyncStatus(boolean shouldShow) {
                Log.i("activity","shouldShowGDPR: " + shouldShow);
                if (!shouldShow) {
                    startWithGDPRAccepted(false);
                    // An answer that comes after onStart starts the service's session here.
                    if (m_activityStarted)
                        MRGService.instance().onStart(MRGSActivity.this);
                } else
                    startWithoutGDPRAccepted();
            }
        });
    }

    public void startWithGDPRAccepted(boolean from_dialog)
    {
        Log.i(TAG, "startWithGDPRAccepted");

        // Both flags are set together under the lock so that waitGDPR, isGDPRAccepted and
        // needShowGameGDPR always see a matching pair.
        synchronized (m_gdpr_sync)
        {
            m_GDPR_has_status = true;
            m_GDPR_accepted = true;
        }
        // Stores the acceptance with advertising false and then initialises MRGService. The
        // session is not started here; the caller starts it when the activity is already started.
        mrgs_gdpr.setUserHasAcceptedAgreement(this, false, from_dialog, get_MRGS_appId().toString());
        MRGService.service(this, null, get_MRGS_appId(), get_MRGS_appSecret());
        Log.i(TAG, "MRGService initialized");
    }

    public void startWithoutGDPRAccepted()
    {
        Log.i(TAG, "startWithoutGDPRAccepted");
        synchronized (m_gdpr_sync)
        {
            // A status now exists while m_GDPR_accepted stays false, which makes needShowGameGDPR
            // true and waitGDPR false.
            m_GDPR_has_status = true;
            if (!m_gameStarted)
            {
                Log.i(TAG, "game not started, wait");
                m_GDPR_wait_game_start = true;
            }

        }
    }

    @Override
    public void onStart()
    {
        Log.i(TAG, "MRGSActivity onStart");
        super.onStart();
        m_activityStarted = true;
        // Before consent the session is skipped, and the acceptance paths start it later.
        if (m_GDPR_accepted)
        {
            Log.i(TAG, "MRGService onStart");
            MRGService.instance().onStart(this);
        }
        else
        {
            Log.i(TAG, "MRGService onStart skip");
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        m_activityStarted = false;
        if (m_GDPR_accepted) {
            MRGService.instance().onStop(this);
        }
    }

    @Override
    public void userHasAcceptedGDPR(boolean with_advertising)
    {
        Log.i(TAG, "userHasAcceptedGDPR");
        startWithGDPRAccepted(true);
        // The session is started right after initialisation because consent can arrive after
        // onStart has already skipped it.
        MRGService.instance().onStart(this);
    }

    @Override
    public void gameGDPRAccepted()
    {
        Log.i(TAG, "gameGDPRAccepted");
        // Runs the same steps as userHasAcceptedGDPR, but routed through syncRunOnUiThread.
        syncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                startWithGDPRAccepted(true);
                MRGService.instance().onStart(MRGSActivity.this);
            }
        });
    }

    @Override
    public void errorShowingAgreement()
    {
        // Closes the activity when the agreement cannot be shown.
        finish();
    }

    @Override
    public boolean waitGDPR()
    {
        synchronized (m_gdpr_sync)
        {
            // Stays true until either start path sets m_GDPR_has_status.
            return !m_GDPR_has_status;
        }
    }

    @Override
    public boolean isGDPRAccepted()
    {
        synchronized (m_gdpr_sync)
        {
            return m_GDPR_has_status && m_GDPR_accepted;
        }
    }

    @Override
    public boolean needShowGameGDPR()
    {
        synchronized (m_gdpr_sync)
        {
            // True only when the helper asked for the agreement to be shown and no acceptance has
            // arrived yet.
            return m_GDPR_has_status && !m_GDPR_accepted;
        }
    }

    @Override
    public boolean needShowCCPA()
    {
        synchronized (m_gdpr_sync)
        {
            return mrgs_gdpr.shouldShowCCPAButton(this);
        }
    }

    @Override
    public boolean getCCPAStatus()
    {
        synchronized (m_gdpr_sync)
        {
            int status =  mrgs_gdpr.getCurrentCCPAUserPreference(this);
            // A stored preference of 0 maps to true and any other value maps to false.
            // setCCPAStatus writes 0 for true and 1 for false, so a value set there reads back the
            // same.
            return status == 0;
        }
    }

    @Override
    public void setCCPAStatus(boolean value)
    {
        if (value)
            mrgs_gdpr.setUserChangedCCPAPreferences(this, 0);
        else
            mrgs_gdpr.setUserChangedCCPAPreferences(this, 1);
    }

    @Override
    public void reportGameStarted()
    {
        synchronized (m_gdpr_sync)
        {
            // Records that the game has started and clears any wait flag left by
            // startWithoutGDPRAccepted.
            m_gameStarted = true;
            if (m_GDPR_wait_game_start)
            {
                m_GDPR_wait_game_start = false;
            }
        }
    }

    @Override
    public void setGameGDPRSupported()
    {
        Log.i(TAG, "setGameGDPRSupported");
    }

    /***** METRIC ********/

    @Override
    public void addMetricMyStat(int metric_id, int value, int level, int object_id)
    {
        // Exceptions from the metrics library are logged and not rethrown to the caller.
        try {
            MRGSMetrics.addMetric(metric_id, value, level, object_id);
            Log.d("mr", "id:" + metric_id + " obj:" + object_id);
        }
        catch (Exception e)
        {
            Log.e("mr ", e.toString());
        }
    }

    @Override
    public void externalStatPurchase(String sku_json, String purchase_info, String sign)
    {
        MRGSMetrics.addPurchase(sku_json, purchase_info, sign);
    }

    @Override
    public void flushMyStat()
    {
        try {
            MRGSMyTracker.getInstance().flush();
        }
        catch (Exception e)
        {
            Log.e("mr",e.toString());
        }
    }

    @Override
    public void loginMyStatUser(String user_id, boolean is_new_user)
    {
        try
        {
            // The user id is set first; a registration event is then tracked only for new users,
            // and a login event is tracked every time.
            MRGSUsers.instance().setUserId(user_id);
            if (is_new_user)
                MRGSMyTracker.getInstance().trackRegistrationEvent();
            MRGSMyTracker.getInstance().trackLoginEvent();
        }
        catch (Exception e)
        {
            Log.e("mr",e.toString());
        }
    }
}
