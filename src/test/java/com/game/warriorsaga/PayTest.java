/*
 * Tests EG-point payment and the store lookups. Before each test, user ann with password secret is
 * signed up and the pay manager's mPayInfo is filled with goods wsg.gem.100 and server and role
 * ids. The expected numbers follow SdkServer's goods table, where wsg.gem.100 costs 0.99 and 100
 * points. order() creates a purchase order and returns its id, failing the test unless the code is
 * 0.
 */
package com.game.warriorsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.pay.gp.Purchase;
import com.rensara.sdk.server.SdkServer;
import com.rensara.utils.EGFileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;

public class PayTest extends AppTest {

    @Before
    public void signUpAndSetPayInfo() throws Exception {
        signUp("ann", "secret");
        // The manager is a shared instance, so mPayInfo gets a new map each time and keys from an
        // earlier test cannot carry over.
        EGPayMgr.getInstance().mPayInfo = new HashMap<String, String>();
        EGPayMgr.getInstance().mPayInfo.put("goods_id", "wsg.gem.100");
        EGPayMgr.getInstance().mPayInfo.put("server_id", "s1");
        EGPayMgr.getInstance().mPayInfo.put("role_id", "r1");
        EGPayMgr.getInstance().mPayInfo.put("pay_description", "100 gems");
    }

    private String order() throws InterruptedException {
        Reply reply = new Reply();
        net.doGetPurchaseOrderId("1", reply);
        assertEquals(0, reply.await().code);
        return reply.result();
    }

    @Test
    public void egPointsAndPriceOfTheGoods() throws Exception {
        Reply reply = new Reply();
        net.doRequestEGPointAndPrice(reply);
        assertEquals(0, reply.await().code);
        JSONObject data = new JSONObject(reply.result());
        // A new account holds START_POINTS, 500, and the goods in mPayInfo are priced 0.99.
        assertEquals(SdkServer.START_POINTS, data.getInt("egpoint"));
        assertEquals("0.99", data.getString("price"));
    }

    @Test
    public void orderIdsAreNew() throws Exception {
        // SdkServer names orders EG plus the number of orders so far, so two creations give EG1
        // and then EG2.
        assertFalse(order().equals(order()));
    }

    @Test
    public void orderIsPaidOnceWithTheRightPassword() throws Exception {
        String orderId = order();
        Reply wrong = new Reply();
        net.doResumeEGPoint(orderId, "wrong", wrong);
        // The wrong password is refused, and no points are taken.
        assertEquals(SdkServer.BAD_PASSWORD, wrong.await().code);
        Reply paid = new Reply();
        net.doResumeEGPoint(orderId, "secret", paid);
        assertEquals(0, paid.await().code);
        // 500 - 100 = 400 points are expected to remain after paying for wsg.gem.100.
        assertEquals(SdkServer.START_POINTS - 100, new JSONObject(paid.result()).getInt("egpoint"));
        Reply again = new Reply();
        net.doResumeEGPoint(orderId, "secret", again);
        // Paying again for the same order gives ORDER_PAID, which SdkServer checks before the
        // password.
        assertEquals(SdkServer.ORDER_PAID, again.await().code);
        Reply unknown = new Reply();
        // EG999 was never created, so it is unknown.
        net.doResumeEGPoint("EG999", "secret", unknown);
        assertEquals(SdkServer.UNKNOWN_ORDER, unknown.await().code);
    }

    @Test
    public void googlePurchaseIsAcceptedOnce() {
        // The signed data carries purchaseToken token-1. The second call with the same purchase is
        // expected to return false because the token is already used.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"purchaseToken\":\"token-1\"}", "c2lnbmF0dXJl");
        assertTrue(net.handleGGPayByServer(purchase, activity));
        assertFalse(net.handleGGPayByServer(purchase, activity));
    }

    @Test
    public void oneStoreGoodsAreKeptOnlyWhenFound() throws Exception {
        Reply found = new Reply();
        net.getOnestoreGoods("wsg.gem.1200", found);
        assertEquals(0, found.await().code);
        assertEquals("9.99", ((EGPayMgr.Purchase) found.value).goods.getString("price"));
        // The goods that were found are expected to be kept as the manager's mPurchase, the same
        // object handed to the reply.
        assertSame(found.value, EGPayMgr.getInstance().mPurchase);
        Reply unknown = new Reply();
        net.getOnestoreGoods("wsg.gem.0", unknown);
        assertEquals(SdkServer.UNKNOWN_GOODS, unknown.await().code);
        // An unknown goods id is expected to clear mPurchase to null, not leave the earlier goods.
        assertNull(EGPayMgr.getInstance().mPurchase);
    }

    @Test
    public void googleKeyIsSaved() throws Exception {
        net.doGetGoogleKey("1", "1001", activity);
        waitFor(() -> !EGFileUtils.getString(activity, EGFileUtils.EG_SDK_GOOGLE_KEY).isEmpty());
        // The saved key is expected to be the fixed prefix followed by app id 1001, as passed
        // above.
        assertEquals("stand-in-google-play-key-1001", EGFileUtils.getString(activity, EGFileUtils.EG_SDK_GOOGLE_KEY));
    }
}
