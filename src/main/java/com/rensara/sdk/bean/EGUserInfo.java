package com.rensara.sdk.bean;

/**
 * An SDK account as a login answers it: longUid is the SDK's uid, uid the game's (cp) uid.
 */
public class EGUserInfo {
    /**
     * 0 on success. EGParserJson leaves longUid, uid and token null when it is not.
     */
    public int code;
    public String longUid;
    public String uid;
    public String token;
    public String thirdUid;
    public String thirdAccountType;
    public boolean silent;
}
