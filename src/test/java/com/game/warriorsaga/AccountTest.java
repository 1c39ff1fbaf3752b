/*
 * Drives the account calls of NetWorkMgr against the SdkServer that the base class starts, and
 * each test waits on a Reply before it asserts. The tests check result codes and the uid fields of
 * the returned EGUserInfo. They also check the shared state that logins and bind lookups leave
 * behind: EGLoginMgr's current user, EGLoginBindMgr's bind info and the advertising id saved in
 * the SDK's preferences.
 */
package com.game.warriorsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginBindMgr;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.server.SdkServer;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.EGHttpUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

public class AccountTest extends AppTest {

    /**
     * Helper for tests that need some logged-in account; it fails the test unless the device login
     * answers 0 within the wait.
     */
    private EGUserInfo deviceLogin() throws InterruptedException {
        Reply reply = new Reply();
        net.loginFastDeviceInternal(reply);
        assertEquals(0, reply.await().code);
        return reply.user();
    }

    @Test
    public void registerRefusesATakenName() throws Exception {
        // The first registration's data is JSON holding a token; registering the same name again
        // with another password gets NAME_TAKEN.
        Reply reply = new Reply().register("ann", "secret");
        assertEquals(0, reply.code);
        assertNotNull(new JSONObject(reply.result()).getString("token"));
        assertEquals(SdkServer.NAME_TAKEN, new Reply().register("ann", "other").code);
    }

    @Test
    public void loginSetsTheUserAndAWrongPasswordClearsIt() throws Exception {
        EGUserInfo user = signUp("ann", "secret");
        assertSame(user, EGLoginMgr.getInstance().mUserInfo);
        // The server in use derives the game uid from the SDK uid: longUid "42" gives uid "cp42".
        assertEquals("cp" + user.longUid, user.uid);
        Reply wrong = new Reply();
        net.doLogin("ann", "wrong", wrong);
        assertEquals(SdkServer.BAD_PASSWORD, wrong.await().code);
        // A failed login does not keep the earlier account; the current user is cleared to null.
        assertNull(EGLoginMgr.getInstance().mUserInfo);
    }

    @Test
    public void deviceLoginSavesTheGeneratedIdAndReusesItsAccount() throws Exception {
        EGUserInfo first = deviceLogin();
        // The id is read back under EG_SDK_ADID, the key the advertising id lookup saves under,
        // and the account records it as its third uid with type "1".
        String savedId = EGFileUtils.getString(activity, EGFileUtils.EG_SDK_ADID);
        assertFalse(savedId.isEmpty());
        assertEquals(savedId, first.thirdUid);
        assertEquals("1", first.thirdAccountType);
        // A second device login with the same saved id returns the same SDK uid, and its
        // EGUserInfo becomes the current user.
        EGUserInfo again = deviceLogin();
        assertEquals(first.longUid, again.longUid);
        assertSame(again, EGLoginMgr.getInstance().mUserInfo);
    }

    @Test
    public void facebookLoginNeedsASignedInAccount() throws Exception {
        Reply none = new Reply();
        net.loginFastFbInternal(none);
        // Before any signIn the call answers code 2; afterwards the login succeeds, and the first
        // signIn argument becomes thirdUid.
        assertEquals(2, none.await().code);
        Fb.getInstance().signIn("fb-token", "fb-1", "Ann");
        Reply reply = new Reply();
        net.loginFastFbInternal(reply);
        assertEquals(0, reply.await().code);
        assertEquals("fb-token", reply.user().thirdUid);
        assertSame(reply.user(), EGLoginMgr.getInstance().mUserInfo);
    }

    @Test
    public void googleLoginAndSilentFastRegister() throws Exception {
        Reply none = new Reply();
        net.loginFastGoogle(none);
        assertEquals(2, none.await().code);
        Gp.getInstance().signIn("gp-1", "Ann");
        Reply google = new Reply();
        net.loginFastGoogle(google);
        assertEquals(0, google.await().code);
        // A Google login records third account type "4".
        assertEquals("4", google.user().thirdAccountType);
        Reply silent = new Reply();
        // With silent true, "gp-2" is registered but the Google account stays the current user.
        net.doFastRegister("gp-2", "4", "Bob", true, silent);
        assertEquals(0, silent.await().code);
        assertSame(google.user(), EGLoginMgr.getInstance().mUserInfo);
        Reply again = new Reply();
        // With silent false, "gp-1" again yields its existing account, which replaces the current
        // user.
        net.doFastRegister("gp-1", "4", "Ann", false, again);
        assertEquals(google.user().longUid, again.await().user().longUid);
        assertSame(again.user(), EGLoginMgr.getInstance().mUserInfo);
    }

    @Test
    public void guestGetsANameAndPassword() throws Exception {
        EGUserInfo guest = deviceLogin();
        Reply bind = new Reply();
        // Binding a name and password to the guest account keeps its SDK uid, so a later login by
        // that name returns the guest's longUid.
        net.doBindingRegister("ann", "secret", bind);
        assertEquals(0, bind.await().code);
        Reply login = new Reply();
        net.doLogin("ann", "secret", login);
        assertEquals(guest.longUid, login.await().user().longUid);
    }

    @Test
    public void emailIsBoundAndResetsThePassword() throws Exception {
        signUp("ann", "secret");
        Reply bind = new Reply();
        net.doBindingEmail("ann@example.org", bind);
        assertEquals(0, bind.await().code);
        Reply get = new Reply();
        net.doGetBindEmail(get);
        // The bound email comes back as the reply's plain result text.
        assertEquals("ann@example.org", get.await().result());
        Reply reset = new Reply();
        // The reset succeeds only when the email matches the one bound to that name; another email
        // gets BAD_EMAIL.
        net.doChgPwdByEmail("ann", "ann@example.org", reset);
        assertEquals(0, reset.await().code);
        Reply other = new Reply();
        net.doChgPwdByEmail("ann", "bob@example.org", other);
        assertEquals(SdkServer.BAD_EMAIL, other.await().code);
    }

    @Test
    public void thirdAccountsAreBoundListedAndRemoved() throws Exception {
        signUp("ann", "secret");
        Fb.getInstance().signIn("fb-token", "fb-1", "Ann");
        Gp.getInstance().signIn("gp-1", "Ann");
        Reply fb = new Reply();
        net.doBindFb(fb);
        assertEquals(0, fb.await().code);
        Reply gp = new Reply();
        net.doBindGp(gp);
        assertEquals(0, gp.await().code);
        Reply rm = new Reply();
        // After both bindings, removing type "2" leaves one binding, "4" to "gp-1", and the
        // fetched BindInfo is stored in EGLoginBindMgr.
        net.doRemoveThirdBind("2", rm);
        assertEquals(0, rm.await().code);
        Reply info = new Reply();
        net.doGetBindInfo(info);
        assertEquals(Collections.singletonMap("4", "gp-1"), ((BindInfo) info.await().value).getBinds());
        assertSame(info.value, EGLoginBindMgr.getInstance().mBindInfo);
        // Nothing is expected to listen on port 1, so the request fails, EGHttpUtil returns null
        // and the code is -200; the stored bind info then becomes null. The next test's startApp
        // sets the property again.
        System.setProperty(EGHttpUtil.SERVER_SETTING, "http://127.0.0.1:1");
        Reply failed = new Reply();
        net.doGetBindInfo(failed);
        assertEquals(-200, failed.await().code);
        assertNull(EGLoginBindMgr.getInstance().mBindInfo);
    }

    @Test
    public void facebookIdsMapToCpUids() throws Exception {
        Fb.getInstance().signIn("fb-token", "fb-1", "Ann");
        Reply login = new Reply();
        net.loginFastFbInternal(login);
        login.await();
        Reply reply = new Reply();
        // Ids are sent comma-separated; only "fb-1" has an account, from the login above, so the
        // map holds just that id with that login's cp uid.
        net.doGetUidFromFB("fb-1,fb-2", reply);
        assertEquals(Collections.singletonMap("fb-1", login.user().uid), reply.await().value);
    }

    @Test
    public void serverGeneratesADeviceId() throws Exception {
        Reply reply = new Reply();
        // The server hands out a device id as non-empty result text.
        net.getFaseLoginGenneId(reply);
        assertEquals(0, reply.await().code);
        assertFalse(reply.result().isEmpty());
    }
}
