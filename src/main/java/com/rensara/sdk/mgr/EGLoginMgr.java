/*
 * Lazily created holder of the current account, which EGSDKImpl.getUserInfo returns as is. It also
 * reads the device id saved in the SDK's own preferences.
 */
package com.rensara.sdk.mgr;

import android.content.Context;

import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.utils.EGFileUtils;

public class EGLoginMgr {
    private static EGLoginMgr mInstance;
    public EGUserInfo mUserInfo;

    public static EGLoginMgr getInstance() {
        if (mInstance == null) {
            mInstance = new EGLoginMgr();
        }
        return mInstance;
    }

    /**
     * The device id that an earlier install saved, or empty.
     */
    public String getExistSaveDeviseId(Context context) {
        return EGFileUtils.getString(context, EGFileUtils.EG_SDK_DEVICE_ID);
    }
}
