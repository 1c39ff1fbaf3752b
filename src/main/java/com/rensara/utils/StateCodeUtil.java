package com.rensara.utils;

import android.app.Activity;

public class StateCodeUtil {

    /** The player's message for a result code: -200 network, -1 server, else one that shows the code. */
    public static String getStringByCode(Activity activity, int code) {
        if (code == -200) {
            return RUtils.getString(activity, "eg_string_code_network");
        } else if (code == -1) {
            return RUtils.getString(activity, "eg_string_code_server");
        }
        // eg_string_code_other must take one integer format argument, which receives the code.
        return activity.getString(RUtils.getId(activity, "eg_string_code_other", "string"), code);
    }
}
