/*
 * Base for the Robolectric tests. Before each test it clears the SDK's current user and calls
 * signIn with nulls on Fb and Gp. It then creates AppActivity through its full start, so
 * EGSDKImpl.init runs, and starts an SdkServer that receives every SDK request. The helpers turn
 * the SDK's asynchronous callbacks into blocking waits: waitFor polls a condition, and Reply keeps
 * the first callback's code and value behind a latch.
 */
package com.game.warriorsaga;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGCallback;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.server.SdkServer;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.sdk.third.google.Gp;
import com.rensara.utils.EGHttpUtil;
import com.rensara.utils.EGUtil;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does (AppActivity) with the SDK server stand-in on loopback and the
 * SDK pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final NetWorkMgr net = NetWorkMgr.getInstance();
    protected AppActivity activity;
    protected SdkServer server;

    @Before
    public void startApp() throws Exception {
        // Singletons outlive a test, so the account that an earlier test logged in is cleared
        // first.
        EGLoginMgr.getInstance().mUserInfo = null;
        Fb.getInstance().signIn(null, null, null);
        Gp.getInstance().signIn(null, null);
        // setup() runs onCreate, which calls EGSDKImpl.init; that is where the app key handed to
        // the server on the next line is read.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        server = new SdkServer(EGSDKImpl.getInstance().getAppKey());
        // The returned address replaces SERVER for every request EGHttpUtil sends from now on,
        // including the requests the SDK makes by itself.
        System.setProperty(EGHttpUtil.SERVER_SETTING, server.start(0));
        // init's advertising id lookup runs on a pool thread and sets the flag when it ends,
        // whether or not it found an id. Waiting for it keeps its save from landing in the middle
        // of a test.
        waitFor(EGUtil::isGetAdidDone);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds; each round runs main-looper work the SDK
        // posted, which may be what makes the condition true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the time runs out.
        assertTrue(condition.getAsBoolean());
    }

    /** Registers and logs in a new account; it is then the current user. */
    protected EGUserInfo signUp(String name, String password) throws InterruptedException {
        assertTrue(new Reply().register(name, password).code == 0);
        Reply login = new Reply();
        net.doLogin(name, password, login);
        return login.await().user();
    }

    /** Every callback of the SDK, waited for with a latch. */
    protected class Reply implements NetWorkMgr.EGNetCallBack, EGCallback.LoginCallback, EGCallback.AdvCallback,
            EGCallback.ActCallBack, EGCallback.BindInfoCallback, EGCallback.GetFbCPUidCallback,
            EGPayMgr.PurchaseCallback {
        /**
         * Count one: only the first callback releases await, though any later call still
         * overwrites code and value.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        public int code;
        public Object value;

        private void set(int code, Object value) {
            this.code = code;
            this.value = value;
            done.countDown();
        }

        public Reply await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // Runs the work the callback posted to the UI thread before the test asserts.
            shadowOf(Looper.getMainLooper()).idle();
            return this;
        }

        Reply register(String name, String password) throws InterruptedException {
            net.doRegister(name, password, this);
            return await();
        }

        public String result() {
            // Valid only for EGNetCallBack replies; other callbacks store other types, and the
            // cast then throws.
            return ((NetWorkMgr.NetworkResult) value).result;
        }

        public EGUserInfo user() {
            return (EGUserInfo) value;
        }

        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult result) {
            set(code, result);
        }

        @Override
        public void onLoginResult(int code, EGUserInfo userInfo) {
            set(code, userInfo);
        }

        @Override
        public void onAdvResult(int code, AdvInfo advInfo) {
            set(code, advInfo);
        }

        @Override
        public void getActUrl(int code, String url) {
            set(code, url);
        }

        @Override
        public void onBindInfoResult(int code, BindInfo bindInfo) {
            set(code, bindInfo);
        }

        /**
         * This callback carries no code, so 0 is recorded.
         */
        @Override
        public void onGetUidResult(Map<String, String> fbUidMap) {
            set(0, fbUidMap);
        }

        @Override
        public void onPurchaseResult(int code, EGPayMgr.Purchase purchase) {
            set(code, purchase);
        }
    }
}
