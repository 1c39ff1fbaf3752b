package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x Lua bridge. The Lua scripts are not part of this project, so a call
 * of a global Lua function is only logged with its name and argument.
 */
public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * Always returns 0 and runs no Lua, unlike cocos2d-x, whose native method calls the function.
     */
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d(TAG, luaFunctionName + "(" + value + ")");
        return 0;
    }
}
