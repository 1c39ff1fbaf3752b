/*
 * Main game activity. On create it records itself in the static inst, keeps the device language,
 * builds a GameUtil with itself and starts the SDK. It also forwards string calls to global Lua
 * functions.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.rensara.sdk.api.EGSDKImpl;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.util.Locale;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity inst;
    public String systemLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inst = this;
        // Only the language code, such as "en", without the country.
        systemLang = Locale.getDefault().getLanguage();
        new GameUtil(this);
        EGSDKImpl.getInstance().init(this);
    }

    //调用Lua的全局函数
    public void onCallLuaStaticFunByString(String funcName, String param) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funcName, param);
    }
}
