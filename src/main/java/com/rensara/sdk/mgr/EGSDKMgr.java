/*
 * Drives the login entry dialog. showLoginEntryView builds it on the UI thread of the activity
 * that EGSDKImpl.init stored. One click listener on the guest, Facebook and Google views starts
 * the matching NetWorkMgr fast login under a loading indicator. entryCallback ends each login by
 * hiding the indicator; on success it also records whether the guest view was clicked and closes
 * the dialog.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

public class EGSDKMgr {
    private static EGSDKMgr mInstance;

    public static EGSDKMgr getInstance() {
        if (mInstance == null) {
            mInstance = new EGSDKMgr();
        }
        return mInstance;
    }

    /**
     * Shows the login entry on the SDK's activity: guest, Facebook and Google login, each without
     * typing. A success closes the entry; a failure shows its message and leaves it open.
     */
    public void showLoginEntryView() {
        // Needs EGSDKImpl.init to have run, since the activity comes from there.
        final Activity activity = EGSDKImpl.getInstance().getContext();
        // Dialogs and views must be created on the UI thread, so this method may be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog entry = new Dialog(activity);
                entry.setContentView(RUtils.getId(activity, "eg_login_entry", "layout"));
                // Resource ids are looked up by name once; the listener compares each clicked
                // view's id with them.
                final int guestId = RUtils.getId(activity, "eg_login_guest", "id");
                final int facebookId = RUtils.getId(activity, "eg_login_facebook", "id");
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.showLoading(activity);
                        // guest is fixed here from the clicked view, before the login starts, and
                        // is used only if the login succeeds.
                        EGCallback.LoginCallback callback = entryCallback(activity, entry, v.getId() == guestId);
                        if (v.getId() == guestId) {
                            NetWorkMgr.getInstance().loginFastDeviceInternal(callback);
                        } else if (v.getId() == facebookId) {
                            NetWorkMgr.getInstance().loginFastFbInternal(callback);
                        } else {
                            NetWorkMgr.getInstance().loginFastGoogle(callback);
                        }
                    }
                };
                entry.findViewById(guestId).setOnClickListener(onClick);
                entry.findViewById(facebookId).setOnClickListener(onClick);
                entry.findViewById(RUtils.getId(activity, "eg_login_google", "id")).setOnClickListener(onClick);
                entry.show();
            }
        });
    }

    /**
     * guest tells whether the guest view started this login.
     */
    private EGCallback.LoginCallback entryCallback(final Activity activity, final Dialog entry, final boolean guest) {
        return new EGCallback.LoginCallback() {
            @Override
            public void onLoginResult(int code, EGUserInfo userInfo) {
                // The indicator is hidden first, whatever the outcome.
                UiUtil.dissmissLoading(activity);
                if (code != 0) {
                    // StateCodeUtil turns -200 and -1 into the network and server messages; any
                    // other code is shown in a general message.
                    UiUtil.showToast(activity, StateCodeUtil.getStringByCode(activity, code));
                    return;
                }
                // Set only on success, so a failed guest attempt leaves the previous value in
                // place.
                EGLoginBindMgr.getInstance().isGameGuestLogin = guest;
                // The callback may run off the UI thread, so the dismiss goes through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        entry.dismiss();
                    }
                });
            }
        };
    }
}
