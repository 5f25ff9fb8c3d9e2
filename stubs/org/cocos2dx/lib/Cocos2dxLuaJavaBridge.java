// Stand-in for the Cocos2d-x Lua bridge (the engine and its Lua VM are not served anywhere):
// it logs, under its own tag, each call that it would hand to a Lua global function.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + "(" + value + ")");
        return 0;
    }
}
