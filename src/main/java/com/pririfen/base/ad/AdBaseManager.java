/*
 * Base for ad managers: init stores the activity and context in static fields shared by all
 * subclasses and instances, so a later init overwrites them, then calls the initAd hook.
 * setCallback records an integer callback id, which is -1 until it is set. The static reward-video
 * methods here report ready and do nothing on play.
 */
package com.pririfen.base.ad;

import android.app.Activity;
import android.content.Context;

public abstract class AdBaseManager {

    protected static Activity mActivity;
    protected static Context mContext;
    protected static int m_luaCallbackFuncID;

    static {
        m_luaCallbackFuncID = -1;
    }

    /**
     * String event names available to subclasses.
     */
    protected class AD_EVENT {
        public static final String CLICK      = "click";
        public static final String CLOSE      = "close";
        public static final String LOAD_FAIL  = "load_fail";
        public static final String LOAD_SUCC  = "load_succ";
        public static final String PAUSE      = "pause";
        public static final String PLAY_ERROR = "play_error";
        public static final String PLAY_SUCC  = "play_succ";
        public static final String REWARD     = "reward";
    }

    public void destory() {

    }

    public void init(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        this.initAd();
    }

    protected void initAd() {

    }

    public static boolean isRewardVideoAdReady() {
        return true;
    }

    public static void playRewardVideoAd(String param) {
    }

    public static void setCallback(int func) {
        m_luaCallbackFuncID = func;
    }
}
