/*
 * Builds signed HTTP requests for the SDK's login, account binding, payment and configuration
 * endpoints, and hands the parsed responses back through callbacks. Most methods fill a fresh map
 * from the current user (EGSDKImpl.getUserInfo) and the pay info held by EGPayMgr, then add an MD5
 * "sign" entry last. They then pass the map to doReqForEGNetCall or doReqForEGNetCallWithDeviceId,
 * or run their own Runnable through EGTurAsyncTask.runAsyncParallel, and callbacks are invoked
 * from inside that Runnable. Login flows store their parsed EGUserInfo in EGLoginMgr.mUserInfo,
 * and some queries cache results in EGPayMgr.mPurchase or EGLoginBindMgr.mBindInfo, so other
 * managers read state that these calls set. Facebook and Google flows first go through Fb or Gp,
 * and device login may first ask the server to generate an id before logging in.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.text.TextUtils;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.ActInfo;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.pay.gp.Purchase;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.EGHttpUtil;
import com.rensara.utils.EGHttpUtil.Method;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGTurAsyncTask;
import com.rensara.utils.EGUtil;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-request state: each call builds its own parameter map. The only shared data is the
 * singleton itself and the managers it writes into.
 */
public class NetWorkMgr {
    private static String TAG = "NetWorkMgr";
    private static NetWorkMgr mInstance;
    /**
     * Index 0 is the message NetworkResult.networkErr stores, and index 1 is the one serverErr
     * stores.
     */
    private static String[] reasons = new String[]{"please check your network",
            "server is error"};

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static NetWorkMgr getInstance() {
        if (mInstance == null) {
            mInstance = new NetWorkMgr();
        }
        return mInstance;
    }

    /**
     * Receives the result code twice, once as the first argument and once inside the result. The
     * Facebook and Google bind paths below call onResult(2, null) on failure, so implementations
     * must allow a null result.
     */
    public interface EGNetCallBack {
        public void onResult(int code, NetworkResult result);
    }

    /**
     * GET appends the params to the URL via pingGetUrl and parses the reply with parserGetResult.
     * POST sends them with doPost and parses with parserPostJson. The map is sent exactly as
     * given, so callers of this variant add "sign" themselves before calling.
     */
    public void doReqForEGNetCall(final Method method, final String url,
                                  final Map<String, String> params, final EGNetCallBack callback) {
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                String reqResult = null;
                NetworkResult networkResult = null;
                if (method == Method.GET) {
                    String getUrl = EGHttpUtil.pingGetUrl(url, params);
                    reqResult = EGHttpUtil.doGet(getUrl);
                    networkResult = EGParserJson.parserGetResult(reqResult);

                } else if (method == Method.POST) {
                    reqResult = EGHttpUtil.doPost(url, params);
                    networkResult = EGParserJson.parserPostJson(reqResult);

                }
                EGUtil.log(TAG, "doReqForEGNetCall " + url + " " + reqResult);
                // The callback fires only when a parsed result exists. A Method other than GET or
                // POST, or a parser that yields null, means the caller is never called back.
                if(callback!=null && networkResult != null){
                    callback.onResult(networkResult.code, networkResult);
                }
            }
        });
    }

    /**
     * Works like doReqForEGNetCall, except that on the worker it first adds device_id and sign to
     * the caller's own map. Callers therefore leave signing to this method, and a map reused for a
     * second call already holds both keys from the first.
     */
    public void doReqForEGNetCallWithDeviceId(final Method method, final String url,
                                              final Map<String, String> params, final EGNetCallBack callback) {
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {

                // Must run before the request is built so that the sign covers every key the
                // caller put in.
                addDeveiceIdAndSign(params);
                String reqResult = null;
                NetworkResult networkResult = null;
                if (method == Method.GET) {
                    String getUrl = EGHttpUtil.pingGetUrl(url, params);
                    reqResult = EGHttpUtil.doGet(getUrl);
                    networkResult = EGParserJson.parserGetResult(reqResult);

                } else if (method == Method.POST) {
                    reqResult = EGHttpUtil.doPost(url, params);
                    networkResult = EGParserJson.parserPostJson(reqResult);

                }
                EGUtil.log(TAG, "doReqForEGNetCall " + url + " " + reqResult);
                if(callback!=null && networkResult != null){
                    callback.onResult(networkResult.code, networkResult);
                }
            }
        });
    }
    /**
     * Puts device_id before computing the sign, so the hash covers it, and puts sign last so it is
     * not part of its own input. A NullPointerException is printed and swallowed, and the request
     * then goes out with whichever of the two keys were added before it.
     */
    private void addDeveiceIdAndSign(Map<String, String> params){
        Activity context = EGSDKImpl.getInstance().getContext();
        try {
            params.put("device_id", EGUtil.getAdvertiseIdInThread(context));
            String sign = EGUtil.getMd5Sign(params);
            params.put("sign", sign);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts with code -200, the same value networkErr sets, so a result that is never filled in
     * reads as a network error.
     */
    public static class NetworkResult {
        public int code = -200;// network state error
        public String result;

        public void networkErr() {
            code = -200;
            result = reasons[0];
        }

        /**
         * Marks a server-side failure: code -1 together with the second entry of reasons.
         */
        public void serverErr() {
            code = -1;
            result = reasons[1];
        }
    }

    public static String egpoint = "-100";

    /**
     * 请求EG价格系数
     */
    public void doRequestEGPointAndPrice(EGNetCallBack callBack) {
        // Reads mPayInfo from EGPayMgr and dereferences it directly, so the pay info has to be set
        // before this request runs.
        EGUtil.log(TAG, "doRequestEGPointAndPrice.........");
        Map<String, String> payInfo = EGPayMgr.getInstance().mPayInfo;
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }
        // The pay info key "goods_id" is sent under the request key "good_id".
        params.put("good_id", payInfo.get("goods_id"));
        // Signs here because doReqForEGNetCall does not. If no user is logged in, the signed set
        // holds only good_id.
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.GET, "https://api.sdkplatform.example/gamepaysdk/eg_pay/pre_data", params,
                callBack);
    }

    /**
     * get EG订单ID
     *
     * @param order_type
     * @param callback
     */
    public void doGetPurchaseOrderId(String order_type, EGNetCallBack callback) {
        EGUtil.log(TAG, "doGetPurchaseOrderId ......");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> info = EGPayMgr.getInstance().mPayInfo;
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("cp_uid", userInfo.uid);
        }
        // When EGPayMgr has no pay info, no request is sent and the callback is never invoked.
        if (info != null) {
            params.put("order_type", order_type);// order type
            // Every order is created for a quantity of exactly one.
            params.put("goods_count", "1");// Commodity
            params.put("app_id", EGSDKImpl.getInstance().getAppId());// the Game ID
            params.put("app_platform_id", EGSDKImpl.getInstance().CHANNEL_ID);// the channel number
            params.put("os", "android ");//operation system
            params.put("phone_model", EGUtil.getLocalInfo());// device name
            params.put("pay_description",
                    info.get("pay_description"));
            params.put("server_id", info.get("server_id"));
            params.put("role_id", info.get("role_id"));
            params.put("goods_id", info.get("goods_id"));
            params.put("notify_cp_url", info.get("notify_cp_url"));
            if (userInfo != null) {
                params.put("access_token", userInfo.token);
            }
            // Sends no sign from this method; doReqForEGNetCallWithDeviceId adds device_id and
            // sign on the worker after all the fields above are in place.
            doReqForEGNetCallWithDeviceId(Method.POST, "https://api.sdkplatform.example/gamepaysdk/purchase_order/create", params, callback);
        }
    }

    /**
     * get the EG network of the resumption list
     *
     * @param orderId
     * @param pwd             EG password
     * @param callback
     */
    public void doResumeEGPoint(final String orderId, final String pwd,
                                EGNetCallBack callback) {
        EGUtil.log(TAG, "doResumeEGPoint ...... orderId = " + orderId);
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }
        // The order id and the user's EG password travel together in the POST body. They are
        // signed together with the device id inside doReqForEGNetCallWithDeviceId.
        params.put("order_id", orderId);
        params.put("password", pwd);//EG password
        params.put("app_id", EGSDKImpl.getInstance().getAppId());// the Game ID
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);// the channel number
        // The endpoint is written as two concatenated literals that join into one path ending in
        // /purchase_order/eg_pay.
        doReqForEGNetCallWithDeviceId(Method.POST, "https://api.sdkplatform.example/gamepaysdk/pay/sdk" +
                "/purchase_order/eg_pay", params, callback);

    }

    /**
     * verify a Google Play purchase with the server
     */
    public boolean handleGGPayByServer(final Purchase p, final Activity activity) {
        // Unlike the callback-based methods, this one posts and parses on the caller's thread, so
        // the caller waits for the whole round trip. The boolean returned is whatever parserGGJson
        // reports for the reply.
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        // Sends the purchase's original JSON and its signature so the server can verify the Google
        // Play receipt.
        params.put("signed_data", p.getOriginalJson());
        params.put("google_signature", p.getSignature());
        params.put("app_id", EGSDKImpl.getInstance().getAppId());// the Game ID
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        // Signs here directly because doPost is called without either request helper.
        addDeveiceIdAndSign(params);
        String result = EGHttpUtil.doPost("https://api.sdkplatform.example/gamepaysdk/pay/sdk/google_pay", params);
        EGUtil.log(TAG, "handleGGPayByServer .... " + "https://api.sdkplatform.example/gamepaysdk/pay/sdk/google_pay" + "---->" + result);
        return EGParserJson.parserGGJson(result, activity);
    }

    /**
     * request a password reset by email
     *
     * @param email
     * @param callback
     */
    public void doChgPwdByEmail(String account, String email, EGNetCallBack callback) {
        // Sends no uid or token, so this works without a logged-in user. The account and the email
        // are written to the log.
        EGUtil.log(TAG, "doChgPwdByEmail account = " + account + " email=" + email);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        params.put("email", email);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());// the Game ID
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        doReqForEGNetCallWithDeviceId(Method.POST, "https://api.sdkplatform.example/gameusersdk/user/email_reset_password", params, callback);
    }

    /**
     * ordinary registration
     *
     * @param username
     * @param password EGpassword
     * @param callback
     */
    public void doRegister(String username, String password, EGNetCallBack callback) {
        // Builds an anonymous registration with only credentials and device details. Signing and
        // the device id are added later in doReqForEGNetCallWithDeviceId.
        EGUtil.log(TAG, "doRegister .....");
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("os", "android");
        params.put("phone_pattern", "android");
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("phone_model", EGUtil.getLocalInfo());
        doReqForEGNetCallWithDeviceId(Method.POST, "https://api.sdkplatform.example/gameusersdk/user/regist", params, callback);
    }

    /**
     * Works like doRegister, but also attaches the logged-in uid and token so the new credentials
     * can be tied to the current account.
     */
    public void doBindingRegister(String username, String password, EGNetCallBack callback) {
        EGUtil.log(TAG, "doBindingRegister .....");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        // With no logged-in user, the request is still sent, just without uid and token.
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
            params.put("access_token", userInfo.token);
        }
        params.put("platform_id", EGSDKImpl.getInstance().CHANNEL_ID);
        params.put("os", "android");
        params.put("phone_pattern", "android");

        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("phone_model", EGUtil.getLocalInfo());
        doReqForEGNetCallWithDeviceId(Method.POST, "https://api.sdkplatform.example/gameusersdk/user/regist_bind", params, callback);
    }


    /**
     * 获取绑定的邮箱
     *
     * @param callback 接口回调
     */
    public void doGetBindEmail(EGNetCallBack callback) {
        // Sends a signed GET carrying only the uid. With no user, the sign covers an empty map.
        EGUtil.log(TAG, "doGetBindEmail .....");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.GET, "https://api.sdkplatform.example/gameusersdk/email/get", params, callback);
    }

    /**
     * 绑定邮箱
     *
     * @param email    用户输入的邮箱
     * @param callback 接口回调
     */
    public void doBindingEmail(String email, EGNetCallBack callback) {
        // Sends a POST signed over uid and email only, with no token or device id.
        EGUtil.log(TAG, "doBindingEmail .....");
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        params.put("email", email);
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.POST, "https://api.sdkplatform.example/gameusersdk/email/bind", params, callback);
    }

    /**
     * register by third account
     *
     * @param third_uid       third account id
     * @param third_type      third account type
     * @param third_name      third account name
     * @param callback        interface call back
     * @param silent          if true, the current user info is left unchanged
     */
    public void doFastRegister(final String third_uid, final String third_type, final String third_name, final boolean silent, final EGCallback.LoginCallback callback) {
        // Runs the whole login on a worker: build the params, add device_id and sign, post, parse,
        // tag the parsed user with the third-party id and type, then call back.
        EGUtil.log(TAG, "doFastRegister third_uid=" + third_uid + " third_type=" + third_type + " third_name=" + third_name);
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("third_id", third_uid);
                params.put("third_name", third_name);
                params.put("third_type", third_type);
                params.put("app_id", EGSDKImpl.getInstance().getAppId());
                params.put("phone_model", EGUtil.getLocalInfo());
                params.put("client_plat", "android");
                params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);

                addDeveiceIdAndSign(params);
                String postResult = EGHttpUtil.doPost("https://api.sdkplatform.example/gameusersdk/login/third", params);
                EGUtil.log(TAG, "doFastRegister https://api.sdkplatform.example/gameusersdk/login/third " + postResult);
                // The parsed EGUserInfo is dereferenced on the next line, so the parser is relied
                // on to return an object even for a failed reply.
                EGUserInfo fastUserInfo = EGParserJson.parserLoginJson(postResult);
                fastUserInfo.thirdUid = third_uid;
                fastUserInfo.thirdAccountType = third_type;
                fastUserInfo.silent = silent;
                // When silent is true, the current login is left untouched. Otherwise the parsed
                // user replaces mUserInfo even if its code is a failure; doLogin differs here.
                if (!silent) {
                    EGLoginMgr.getInstance().mUserInfo = fastUserInfo;
                }
                if (callback != null) {
                    callback.onLoginResult(fastUserInfo.code, fastUserInfo);
                }

            }
        });

    }

    /**
     * common EG account password login screen
     *
     * @param username the user enters the account name
     * @param new_pwd  user EG password
     * @param callback login call back
     */
    public void doLogin(final String username, final String new_pwd, final EGCallback.LoginCallback callback) {
        EGUtil.log(TAG, "doLogin .....");
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_name", username);
                params.put("password", new_pwd);
                params.put("app_id", EGSDKImpl.getInstance().getAppId());
                params.put("phone_model", EGUtil.getLocalInfo());
                params.put("client_plat", "android");
                params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);

                addDeveiceIdAndSign(params);
                String postResult = EGHttpUtil.doPost("https://api.sdkplatform.example/gameusersdk/login/eg", params);
                EGUtil.log(TAG, "doLogin https://api.sdkplatform.example/gameusersdk/login/eg " + postResult);
                EGUserInfo info = EGParserJson.parserLoginJson(postResult);
                info.silent = false;
                // Keeps the user only on code 0. Any failure clears the current login to null
                // instead of leaving a previous user in place.
                EGLoginMgr.getInstance().mUserInfo = info.code == 0 ? info : null;
                if (callback != null) {
                    callback.onLoginResult(info.code, info);
                }
            }
        });

    }

    /**
     * login by device
     *
     * @param callback
     */
    public void loginFastDeviceInternal(final EGCallback.LoginCallback callback) {
        // Clears the current login first, so mUserInfo stays null until a device login result
        // arrives.
        EGLoginMgr.getInstance().mUserInfo = null;
        final Activity context = EGSDKImpl.getInstance().getContext();
        String existSaveDeviseId = EGLoginMgr.getInstance().getExistSaveDeviseId(context);
        String advertiseIdBySave = EGUtil.getAdvertiseIdBySave(context);
        boolean getAdidDone = EGUtil.isGetAdidDone();
        // A server-generated id is requested only when no device id and no advertising id are
        // saved and the advertising-id lookup has finished. For example, if both saved values are
        // empty but the lookup is still running, the else branch logs in with the two empty
        // values.
        if (TextUtils.isEmpty(existSaveDeviseId)
                && TextUtils.isEmpty(advertiseIdBySave)
                && getAdidDone)

        {
            // no stored device id: ask the server to generate one
            getInstance().getFaseLoginGenneId(new EGNetCallBack() {
                @Override
                public void onResult(int code, NetworkResult result) {
                    // On a failed generate request, the loading UI is dismissed and a toast for
                    // the code is shown. The login callback is not invoked on this path.
                    if (code != 0 || result == null) {
                        UiUtil.dissmissLoading(context);
                        UiUtil.showToast(context, StateCodeUtil
                                .getStringByCode(context, code));
                        return;
                    }
                    // Saves the generated id under EG_SDK_ADID, so a later call finds it as the
                    // saved advertising id and skips generation.
                    EGFileUtils.saveString(context, EGFileUtils.EG_SDK_ADID, result.result);
                    // A freshly generated id has no previous id to replace, so oldDeviceId is
                    // passed as null.
                    NetWorkMgr.getInstance().doFastDeviceLogin(null, result.result, callback);

                }
            });
        } else

        {
            // Either value may be empty here. doFastDeviceLogin only checks for null, so an empty
            // string is still sent as a parameter.
            getInstance().doFastDeviceLogin(existSaveDeviseId, advertiseIdBySave, callback);
        }
    }

    /**
     * Posts the device login. The result always becomes the current user, with account type "1",
     * whatever its code.
     */
    private void doFastDeviceLogin(final String oldDeviceId, final String newDeviceid, final EGCallback.LoginCallback callback) {
        EGUtil.log(TAG, "doFastDeviceLogin ....." + oldDeviceId + " new " + newDeviceid);
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                EGSDKImpl egsdkImpl = EGSDKImpl.getInstance();
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_id", egsdkImpl.getAppId());
                params.put("phone_model", EGUtil.getLocalInfo());
                params.put("client_plat", "android");
                params.put("app_channel", egsdkImpl.CHANNEL_ID);
                // old_device_id is sent only when one was passed in, letting the server relate an
                // earlier id to the new one.
                if (oldDeviceId != null) {
                    params.put("old_device_id", oldDeviceId);
                }
                String secondThirdUid = null;
                if (newDeviceid != null) {
                    secondThirdUid = newDeviceid;
                    params.put("new_device_id", newDeviceid);
                } else {
                    // Falls back to the fast-login advertising id only when newDeviceid is null.
                    // An empty newDeviceid is sent as is and skips this lookup.
                    secondThirdUid = EGUtil.getAdvertiseIdByFastLogin(EGSDKImpl.getInstance().getContext());
                    if (!TextUtils.isEmpty(secondThirdUid)) {
                        params.put("new_device_id", secondThirdUid);
                    }
                }
                // Signs directly instead of using addDeveiceIdAndSign, so this request carries no
                // device_id key, only the old and new ids.
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);

                String postResult = EGHttpUtil.doPost("https://api.sdkplatform.example/gameusersdk/login/android/device/v2", params);
                EGUtil.log(TAG, "doFastDeviceLogin https://api.sdkplatform.example/gameusersdk/login/android/device/v2 " + postResult);
                EGUserInfo fastUserInfo = EGParserJson.parserLoginJson(postResult);
                // The new id wins over the old one. With old "A" and new "B", thirdUid ends as
                // "B". With old "A" and no new id found, it stays "A".
                if (oldDeviceId != null) {
                    fastUserInfo.thirdUid = oldDeviceId;
                }
                if (secondThirdUid != null) {
                    fastUserInfo.thirdUid = secondThirdUid;
                }
                // "1" marks a device account; Facebook below uses "2" and Google uses "4".
                fastUserInfo.thirdAccountType = "1";
                fastUserInfo.silent = false;
                EGLoginMgr.getInstance().mUserInfo = fastUserInfo;
                if (callback != null) {
                    callback.onLoginResult(fastUserInfo.code, fastUserInfo);
                }

            }
        });

    }

    /**
     * login by fb to get token to EGSDK server do verify account password to do register and return account msg
     *
     * @param tmpLoginCallback
     */
    public void loginFastFbInternal(final EGCallback.LoginCallback tmpLoginCallback) {
        // Clears the current login before Facebook login starts, so a failed Facebook login leaves
        // no user logged in.
        EGLoginMgr.getInstance().mUserInfo = null;
        Fb.getInstance().login(false, new Fb.LoginCallback() {
            @Override
            public void onLoginResult(Fb.FbUserInfo info, int code) {
                EGUtil.log(TAG, "loginFb result:" + code);
                // The token is read from the static Fb.FbUserInfo.getBtoken() rather than from the
                // info argument. The argument is only checked for null.
                if (code == 0 && info != null && Fb.FbUserInfo.getBtoken() != null && Fb.FbUserInfo.getBtoken().length() > 0) {
                    final String uid = Fb.FbUserInfo.getBtoken();
                    doFbRegister(uid, Fb.FbUserInfo.FbId, Fb.FbUserInfo.Name, tmpLoginCallback);
                } else {
                    // Reports failure with code 2 and a null user. The callback is used without a
                    // null check.
                    tmpLoginCallback.onLoginResult(2, null);
                }
            }
        });
    }

    /* login with the fb token and store the returned account as the current user */
    private void doFbRegister(final String third_uid, final String fb_id,
                              final String third_name, final EGCallback.LoginCallback callback) {
        // Works like doFastRegister for Facebook, but also sends the Facebook id as fb_id next to
        // the token, which goes out as third_id.
        EGUtil.log(TAG, "doFbRegister third_uid=" + third_uid + " third_name=" + third_name);
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("third_id", third_uid);
                params.put("third_name", third_name);
                params.put("fb_id", fb_id);

                params.put("client_plat", "android");
                params.put("app_channel", EGSDKImpl.getInstance().CHANNEL_ID);

                params.put("app_id", EGSDKImpl.getInstance().getAppId());
                params.put("phone_model", EGUtil.getLocalInfo());
                addDeveiceIdAndSign(params);
                String postResult = EGHttpUtil.doPost("https://api.sdkplatform.example/gameusersdk/login/fb", params);
                EGUtil.log(TAG, "doFbRegister https://api.sdkplatform.example/gameusersdk/login/fb " + postResult);
                EGUserInfo fastUserInfo = EGParserJson.parserLoginJson(postResult);
                // The stored thirdUid is the Facebook token passed in as third_uid, not the
                // Facebook id.
                fastUserInfo.thirdUid = third_uid;
                fastUserInfo.thirdAccountType = "2";
                fastUserInfo.silent = false;
                EGLoginMgr.getInstance().mUserInfo = fastUserInfo;
                if (callback != null) {
                    callback.onLoginResult(fastUserInfo.code, fastUserInfo);
                }
            }
        });
    }

    /**
     * login by google to get token to EGSDK server do verify account password to do register and return account msg
     *
     */
    public void loginFastGoogle(final EGCallback.LoginCallback tmpLoginCallback) {
        EGUtil.log(TAG, "loginFastGoogle....");
        // Clears the current login before Google sign-in, as the Facebook flow does.
        EGLoginMgr.getInstance().mUserInfo = null;
        Gp.getInstance().login(false, new Gp.GpLoginCallback() {
            @Override
            public void OnLoginResult(Gp.GpUserInfo gpUserInfo, int code) {
                if (code == 0 && gpUserInfo != null && gpUserInfo.getId() != null && gpUserInfo.getId().length() > 0) {
                    final String uid = gpUserInfo.getId();
                    EGUtil.log(TAG, "uid = " + uid);
                    // Uses the Google account id as the third-party id, with type "4". silent is
                    // false, so the result replaces the current login.
                    doFastRegister(uid, "4", Gp.GpUserInfo.Name, false, tmpLoginCallback);
                } else {
                    // A failed or id-less Google sign-in is reported with code 2 and a null user.
                    tmpLoginCallback.onLoginResult(2, null);
                }

            }
        });
    }

    /**
     * sync configuration info
     *
     * @param platform_id
     * @param appId
     * @param mActivity
     */
    public void doGetSyncCfg(final String platform_id, final String appId, final Activity mActivity) {
        // Returns nothing to the caller. The reply is handed straight to parserSyncCfg together
        // with the activity.
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_id", appId);// the app number
                params.put("platform_id", platform_id);// the platform number
                params.put("version", "1");// version number
                params.put("os", "android");// operation system
                // device_id is sent empty but stays in the map, so it is part of the signed set.
                params.put("device_id", "");// optional parameters
                String sign = EGUtil.getMd5Sign(params);

                params.put("sign", sign);// MD5 signature

                String syncCfgResult = EGHttpUtil.doPost("https://api.sdkplatform.example/gameusersdk/param/confirm", params);
                EGUtil.log(TAG, "syncCfg https://api.sdkplatform.example/gameusersdk/param/confirm " + syncCfgResult);
                EGParserJson.parserSyncCfg(syncCfgResult, mActivity);
            }
        });

    }

    /**
     * let EGSDK server synchronization google key
     *
     * @param platform_id the platform number
     * @param appId       the app number
     * @param mActivity
     */
    public void doGetGoogleKey(final String platform_id, final String appId, final Activity mActivity) {
        // Signs platform_id, an empty device_id and app_id, then sends them as a GET query. The
        // reply goes to parserGoogleKeyJson with the activity.
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("platform_id", platform_id);// platform
                params.put("device_id", "");// optional parameters
                params.put("app_id", appId);// app id
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);// MD5 signature
                // The sign is added before pingGetUrl runs, so it becomes one of the query
                // parameters.
                String webUrl = EGHttpUtil.pingGetUrl("https://api.sdkplatform.example/gamepaysdk/google_key/get"
                        , params);
                String googleKeyResult = EGHttpUtil.doGet(webUrl);
                EGUtil.log(TAG, "syncGetKey " + webUrl + " GoogleKey json " + googleKeyResult);
                EGParserJson.parserGoogleKeyJson(googleKeyResult, mActivity);
            }
        });

    }

    /*
     * get the ONE store goods info
     * @param callback information
     */
    public void getOnestoreGoods(final String goods_id, final EGPayMgr.PurchaseCallback callback) {
        // Fetches ONE store goods data with a GET signed over good_id alone.
        EGUtil.log(TAG, "getOnestoreGoods .....");

        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("good_id", goods_id);
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String getOSGoodsUrl = EGHttpUtil.pingGetUrl("https://api.sdkplatform.example/gamepaysdk/one_store/good", params);
                String result = EGHttpUtil.doGet(getOSGoodsUrl);
                EGUtil.log(TAG, "get1storeGoods " + "https://api.sdkplatform.example/gamepaysdk/one_store/good" + " " + result);
                EGPayMgr.Purchase purchase = EGParserJson.parserPurchaseJson(result);
                // Caches the purchase on EGPayMgr only on code 0 and clears it otherwise. The
                // callback gets the parsed purchase either way.
                EGPayMgr.getInstance().mPurchase = purchase.code == 0 ? purchase : null;
                if (callback != null) {
                    callback.onPurchaseResult(purchase.code, purchase);
                }
            }
        });

    }

    /**
     * get advertisement
     *
     * @param callback call back
     */
    public void getAdvertiseData(final EGCallback.AdvCallback callback) {
        // Sends a signed GET with app id, channel and platform, and reports the parsed AdvInfo
        // with its own code.
        EGUtil.log(TAG, "getAdvertiseData......");

        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                EGSDKImpl instance = EGSDKImpl.getInstance();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("app_id", instance.getAppId());
                params.put("app_channel", instance.CHANNEL_ID);
                params.put("client_plat", "android");
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String getAdvUrl = EGHttpUtil.pingGetUrl("https://api.sdkplatform.example/gameusersdk/ad/get", params);
                String result = EGHttpUtil.doGet(getAdvUrl);
                EGUtil.log(TAG, "https://api.sdkplatform.example/gameusersdk/ad/get " + result);
                AdvInfo advInfo = EGParserJson.parseAdvJson(result);
                if (callback != null) {
                    callback.onAdvResult(advInfo.getCode(), advInfo);
                }
            }
        });

    }

    /**
     * do get activity url by jsonstring
     *
     * @param jsonString
     * @param callBack
     */
    public void doGetPage(final String jsonString, final EGCallback.ActCallBack callBack) {
        // Posts the caller's JSON string as one "params" value and asks the server to generate an
        // activity page URL.
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("params", jsonString);
                EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
                if (userInfo != null) {
                    // The token goes out under the key "token", not "access_token" as in the
                    // account requests.
                    params.put("token", userInfo.token);
                }
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String getResult = EGHttpUtil.doPost("https://api.sdkplatform.example/gameusersdk/activity/gene_url", params);
                EGUtil.log(TAG, "https://api.sdkplatform.example/gameusersdk/activity/gene_url..." + getResult);
                ActInfo actInfo = EGParserJson.parseActPage(getResult);

                if (callBack != null) {
                    // Only the code and the URL reach the callback; the rest of ActInfo is
                    // dropped.
                    callBack.getActUrl(actInfo.getCode(), actInfo.getUrl());
                }
            }
        });

    }

    /**
     * check aduit
     *
     * @param callback
     */
    public void checkAudit(final EGNetCallBack callback) {
        // Builds and signs the map on the caller's thread. Only the request itself goes through
        // the async helper.
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", EGSDKImpl.getInstance().getAppId());
        params.put("client_plat", "android");
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.POST, "https://api.sdkplatform.example/gameusersdk/app/in_review", params, callback);
    }


    /**
     * Fetches binding info with a GET signed over the uid alone, or over an empty map if no user
     * is logged in.
     */
    public void doGetBindInfo(final EGCallback.BindInfoCallback callback) {
        EGUtil.log(TAG, "doGetBindInfo....");
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
                Map<String, String> params = new HashMap<String, String>();
                if (userInfo != null) {
                    params.put("uid", userInfo.longUid);
                }
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String pingGetUrl = EGHttpUtil.pingGetUrl("https://api.sdkplatform.example/gameusersdk/bind/info", params);
                String getResult = EGHttpUtil.doGet(pingGetUrl);
                EGUtil.log(TAG, "doGetBindInfo.." + "https://api.sdkplatform.example/gameusersdk/bind/info" + "result " + getResult);
                BindInfo bindInfo = EGParserJson.parseBindInfoJson(getResult);
                // Caches bind info on EGLoginBindMgr only on code 0 and clears it on failure. The
                // callback gets the parsed object either way.
                EGLoginBindMgr.getInstance().mBindInfo = bindInfo.getCode() == 0 ? bindInfo : null;

                if (callback != null) {
                    callback.onBindInfoResult(bindInfo.getCode(), bindInfo);
                }
            }
        });
    }

    /**
     * Removes the binding of the given third-party type ("2" for Facebook, "4" for Google in this
     * class) from the current uid.
     */
    public void doRemoveThirdBind(String third_type, EGNetCallBack callback) {
        Map<String, String> params = new HashMap<String, String>();
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        params.put("third_type", third_type);
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.POST, "https://api.sdkplatform.example/gameusersdk/bind/rm", params, callback);
    }

    /**
     * Posts a signed bind of a third-party identity to the current uid. Used only after a
     * successful Facebook or Google login in this class.
     */
    private void doThirdBind(String third_id, String third_type, String third_name, EGNetCallBack callback) {
        Map<String, String> params = new HashMap<String, String>();
        EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        if (userInfo != null) {
            params.put("uid", userInfo.longUid);
        }
        params.put("third_id", third_id);
        params.put("third_type", third_type);
        params.put("third_name", third_name);
        String sign = EGUtil.getMd5Sign(params);
        params.put("sign", sign);
        doReqForEGNetCall(Method.POST, "https://api.sdkplatform.example/gameusersdk/bind/third", params, callback);
    }

    public void doBindFb(final EGNetCallBack callback) {
        Fb.getInstance().login(false, new Fb.LoginCallback() {
            @Override
            public void onLoginResult(Fb.FbUserInfo info, int code) {
                EGUtil.log(TAG, "loginFb result:" + code);
                // Like loginFastFbInternal, this takes the token from the static
                // Fb.FbUserInfo.getBtoken() and binds it as the third id with type "2".
                if (code == 0 && info != null && Fb.FbUserInfo.getBtoken() != null && Fb.FbUserInfo.getBtoken().length() > 0) {
                    final String uid = Fb.FbUserInfo.getBtoken();
                    doThirdBind(uid, "2", Fb.FbUserInfo.Name, callback);
                } else {
                    // Reports failure with code 2 and a null result. The callback is used without
                    // a null check, and no bind request is sent.
                    callback.onResult(2, null);
                }
            }
        });
    }

    public void doBindGp(final EGNetCallBack tmpCallback) {
        EGUtil.log(TAG, "loginFastGoogle....");
        Gp.getInstance().login(false, new Gp.GpLoginCallback() {
            @Override
            public void OnLoginResult(Gp.GpUserInfo gpUserInfo, int code) {
                if (code == 0 && gpUserInfo != null && gpUserInfo.getId() != null && gpUserInfo.getId().length() > 0) {
                    final String uid = gpUserInfo.getId();
                    EGUtil.log(TAG, "uid = " + uid);
                    // Binds the Google account id with type "4", the same type that
                    // loginFastGoogle uses for login.
                    doThirdBind(uid, "4", Gp.GpUserInfo.Name, tmpCallback);
                } else {
                    tmpCallback.onResult(2, null);
                }

            }
        });
    }

    /**
     * get fb associated player cp uid
     */
    public void doGetUidFromFB(final String fbids, final EGCallback.GetFbCPUidCallback uidCallback) {
        // Posts fbids as one string exactly as given and returns the parsed map of Facebook id to
        // game uid.
        EGUtil.log(TAG, "doGetUidFromFB....");
        EGTurAsyncTask.runAsyncParallel(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("fb_ids", fbids);
                params.put("app_id", EGSDKImpl.getInstance().getAppId());
                String sign = EGUtil.getMd5Sign(params);
                params.put("sign", sign);
                String checkResult = EGHttpUtil.doPost("https://api.sdkplatform.example/gameusersdk/login/cp_uid"
                        , params);
                EGUtil.log(TAG, "https://api.sdkplatform.example/gameusersdk/login/cp_uidget result.." +
                        checkResult);
                Map<String, String> fbUidMap = EGParserJson.parseGetFbCpUid(checkResult);
                // The parsed map is dereferenced for logging, so the parser is relied on to return
                // a map even for a failed reply.
                EGUtil.log(TAG, "get parsre map.." + fbUidMap.size());
                if (uidCallback != null) {
                    uidCallback.onGetUidResult(fbUidMap);
                }
            }
        });

    }

    /**
     * ask the server to generate a device id for fast login
     */
    public void getFaseLoginGenneId(EGNetCallBack callback) {
        // Used by loginFastDeviceInternal. On success, result.result carries the generated device
        // id.
        EGUtil.log(TAG, "getFaseLoginGenneId .....");
        HashMap<String, String> params = new HashMap<String, String>();
        // The only parameter is the sign itself, computed over an empty map.
        String md5Sign = EGUtil.getMd5Sign(params);
        params.put("sign", md5Sign);
        doReqForEGNetCall(Method.POST, "https://api.sdkplatform.example/gameusersdk/login/id/gene", params, callback);
    }
}
