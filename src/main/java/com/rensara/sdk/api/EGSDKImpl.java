/*
 * Keeps the SDK's process-wide setup in one lazily created instance. init records the game
 * activity, plus the app id, app key and channel id read from string resources by name. The
 * getters return those stored values, so they give null until init has run. The user is read from
 * EGLoginMgr on each call and is not stored here.
 */
package com.rensara.sdk.api;

import android.app.Activity;

import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.utils.EGTurAsyncTask;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;

public class EGSDKImpl {
    private static EGSDKImpl mInstance;
    private Activity mActivity;
    private String mAppId;
    private String mAppKey;
    public String CHANNEL_ID;

    public static EGSDKImpl getInstance() {
        if (mInstance == null) {
            mInstance = new EGSDKImpl();
        }
        return mInstance;
    }

    /**
     * Starts the SDK on the game's activity: reads its settings (res/values/eg_config.xml) and
     * starts the advertising id lookup in the background.
     */
    public void init(final Activity activity) {
        mActivity = activity;
        mAppId = RUtils.getString(activity, "eg_app_id");
        mAppKey = RUtils.getString(activity, "eg_app_key");
        CHANNEL_ID = RUtils.getString(activity, "eg_channel_id");
        // The lookup blocks, so it runs on a pool thread; its return value is dropped here and
        // read back later from the saved preference.
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                EGUtil.getAdvertiseIdInThread(activity);
            }
        });
    }

    public Activity getContext() {
        return mActivity;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public EGUserInfo getUserInfo() {
        return EGLoginMgr.getInstance().mUserInfo;
    }
}
