package com.rensara.sdk.third.google;

/**
 * Stand-in for Google Sign-In, which is not rebuilt here. No account is signed in until a run or a
 * test calls signIn; login then answers 0 with that account, and otherwise 1 and no user, as a
 * cancelled sign-in does.
 */
public class Gp {
    private static Gp mInstance;
    private GpUserInfo mUser;

    public static Gp getInstance() {
        if (mInstance == null) {
            mInstance = new Gp();
        }
        return mInstance;
    }

    public interface GpLoginCallback {
        void OnLoginResult(GpUserInfo gpUserInfo, int code);
    }

    public static class GpUserInfo {
        public static String Name;
        private final String mId;

        GpUserInfo(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

    /** Signs an account in on the stand-in; a null id signs it out. */
    public void signIn(String id, String name) {
        mUser = id == null ? null : new GpUserInfo(id);
        GpUserInfo.Name = name;
    }

    public void login(boolean isSilent, GpLoginCallback callback) {
        callback.OnLoginResult(mUser, mUser == null ? 1 : 0);
    }
}
