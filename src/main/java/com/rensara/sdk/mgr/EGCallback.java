/*
 * Groups the callback interfaces the SDK calls when an asynchronous request ends. Each one except
 * GetFbCPUidCallback gets a result code, 0 on success, with its parsed result; GetFbCPUidCallback
 * gets only the fb-id-to-cp-uid map.
 */
package com.rensara.sdk.mgr;

import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;

import java.util.Map;

public class EGCallback {

    public interface LoginCallback {
        void onLoginResult(int code, EGUserInfo userInfo);
    }

    public interface AdvCallback {
        void onAdvResult(int code, AdvInfo advInfo);
    }

    public interface ActCallBack {
        void getActUrl(int code, String url);
    }

    public interface BindInfoCallback {
        void onBindInfoResult(int code, BindInfo bindInfo);
    }

    public interface GetFbCPUidCallback {
        void onGetUidResult(Map<String, String> fbUidMap);
    }
}
