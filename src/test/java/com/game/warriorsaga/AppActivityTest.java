/*
 * Checks that starting AppActivity stores it in AppActivity.inst and GameUtil.appAcivity, keeps
 * the default language and hands the activity to the SDK.
 */
package com.game.warriorsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.rensara.sdk.api.EGSDKImpl;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameUtil;
import org.junit.Test;

import java.util.Locale;

public class AppActivityTest extends AppTest {

    @Test
    public void startSetsTheGameAndTheSdkUp() {
        assertSame(activity, AppActivity.inst);
        assertSame(activity, GameUtil.appAcivity);
        assertEquals(Locale.getDefault().getLanguage(), activity.systemLang);
        assertSame(activity, EGSDKImpl.getInstance().getContext());
        // The expected values are whatever the eg_app_id and eg_channel_id string resources hold
        // in this build.
        assertEquals("1001", EGSDKImpl.getInstance().getAppId());
        assertEquals("1", EGSDKImpl.getInstance().CHANNEL_ID);
    }
}
