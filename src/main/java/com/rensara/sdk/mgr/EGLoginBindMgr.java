/*
 * Lazily created process-wide holder of the last fetched bind info and of whether the current
 * login came through the guest view.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.bean.BindInfo;

public class EGLoginBindMgr {
    private static EGLoginBindMgr mInstance;
    public BindInfo mBindInfo;
    public boolean isGameGuestLogin;

    public static EGLoginBindMgr getInstance() {
        if (mInstance == null) {
            mInstance = new EGLoginBindMgr();
        }
        return mInstance;
    }
}
