/*
 * Tests the SDK's smaller network calls through the inherited net object: the sync config,
 * advertisements, the activity page URL, the audit state, error codes for a server that cannot be
 * reached or an unreadable reply, and refusal of a changed sign. Calls that take a Reply are
 * awaited before their code and value are read. Calls that take only the activity are checked by
 * polling what they save.
 */
package com.game.warriorsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rensara.sdk.bean.AdvInfo;
import com.rensara.sdk.server.SdkServer;
import com.rensara.utils.EGFileUtils;
import com.rensara.utils.EGHttpUtil;
import com.rensara.utils.EGParserJson;
import com.rensara.utils.EGUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class OtherTest extends AppTest {

    @Test
    public void syncConfigIsSaved() throws Exception {
        net.doGetSyncCfg("1", "1001", activity);
        // doGetSyncCfg takes no callback, so the test polls until the saved config is no longer
        // empty.
        waitFor(() -> !EGFileUtils.getString(activity, EGFileUtils.EG_SDK_SYNC_CFG).isEmpty());
        assertEquals("1", new JSONObject(EGFileUtils.getString(activity, EGFileUtils.EG_SDK_SYNC_CFG)).getString("version"));
    }

    @Test
    public void advertisementsAreRead() throws Exception {
        Reply reply = new Reply();
        net.getAdvertiseData(reply);
        assertEquals(0, reply.await().code);
        assertEquals(1, ((AdvInfo) reply.value).getAds().length());
    }

    @Test
    public void activityPageUrlCarriesParamsAndToken() throws Exception {
        String token = signUp("ann", "secret").token;
        Reply reply = new Reply();
        net.doGetPage("{\"act\":7}", reply);
        assertEquals(0, reply.await().code);
        // Expects params to be URL-encoded in the page URL, {"act":7} becoming
        // %7B%22act%22%3A7%7D, and the signed-up user's token to follow it. The full URL is the
        // failure message.
        assertTrue((String) reply.value, ((String) reply.value).endsWith("params=%7B%22act%22%3A7%7D&token=" + token));
    }

    @Test
    public void auditStateIsAnswered() throws Exception {
        Reply reply = new Reply();
        net.checkAudit(reply);
        assertEquals(0, reply.await().code);
        assertEquals("0", reply.result());
    }

    @Test
    public void noReplyIsANetworkErrorAndNonJsonAServerError() throws Exception {
        // Points the SDK at port 1 on loopback, where no answer is expected, so the call is
        // expected to fail with -200 rather than a server code.
        System.setProperty(EGHttpUtil.SERVER_SETTING, "http://127.0.0.1:1");
        Reply reply = new Reply();
        net.checkAudit(reply);
        assertEquals(-200, reply.await().code);
        // Both HTML text and JSON without a code are expected to give -1.
        assertEquals(-1, EGParserJson.parserGetResult("<html>busy</html>").code);
        assertEquals(-1, EGParserJson.parseAdvJson("{}").getCode());
    }

    @Test
    public void changedSignedParamsAreRefused() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", "1001");
        params.put("client_plat", "android");
        // The sign is made over app_id 1001, and app_id is then changed to 1002 while the old sign
        // is kept. The sign worked out from the sent params then differs, and BAD_SIGN is
        // expected.
        params.put("sign", EGUtil.getMd5Sign(params));
        params.put("app_id", "1002");
        Reply reply = new Reply();
        net.doReqForEGNetCall(EGHttpUtil.Method.POST, "https://api.sdkplatform.example/gameusersdk/app/in_review", params, reply);
        assertEquals(SdkServer.BAD_SIGN, reply.await().code);
    }
}
