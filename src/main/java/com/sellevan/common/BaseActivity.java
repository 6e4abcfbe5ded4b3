/*
 * The game's base activity on top of the engine host activity: it declares the callbacks the
 * engine's native side calls on the game activity (GDPR and CCPA state, game start, metrics and
 * MyTracker users), which MRGSActivity implements. The GDPR dialog's own callbacks live in
 * MRGSGDPR.MRGSGDPRDelegate.
 */
package com.sellevan.common;

public abstract class BaseActivity extends com.sandbox.Activity {
    public abstract void gameGDPRAccepted();

    public abstract boolean waitGDPR();

    public abstract boolean isGDPRAccepted();

    public abstract boolean needShowGameGDPR();

    public abstract boolean needShowCCPA();

    public abstract boolean getCCPAStatus();

    public abstract void setCCPAStatus(boolean value);

    public abstract void reportGameStarted();

    public abstract void setGameGDPRSupported();

    public abstract void addMetricMyStat(int metric_id, int value, int level, int object_id);

    public abstract void externalStatPurchase(String sku_json, String purchase_info, String sign);

    public abstract void flushMyStat();

    public abstract void loginMyStatUser(String user_id, boolean is_new_user);
}
