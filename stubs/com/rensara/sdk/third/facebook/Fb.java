package com.rensara.sdk.third.facebook;

/**
 * Stand-in for Facebook Login, which is not rebuilt here. No account is signed in until a run or a
 * test calls signIn; login then answers 0 with that account, and otherwise 1 and no user, as a
 * cancelled sign-in does.
 */
public class Fb {
    private static Fb mInstance;

    public static Fb getInstance() {
        if (mInstance == null) {
            mInstance = new Fb();
        }
        return mInstance;
    }

    public interface LoginCallback {
        void onLoginResult(FbUserInfo info, int code);
    }

    public static class FbUserInfo {
        private static String btoken;
        public static String FbId;
        public static String Name;

        public static String getBtoken() {
            return btoken;
        }
    }

    /** Signs an account in on the stand-in; a null token signs it out. */
    public void signIn(String token, String fbId, String name) {
        FbUserInfo.btoken = token;
        FbUserInfo.FbId = fbId;
        FbUserInfo.Name = name;
    }

    public void login(boolean isBind, LoginCallback callback) {
        if (FbUserInfo.btoken == null) {
            callback.onLoginResult(null, 1);
        } else {
            callback.onLoginResult(new FbUserInfo(), 0);
        }
    }
}
