// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxLuaJavaBridge (native Lua bridge, not a
// Maven artifact). It records what Lua would receive instead of calling into Lua.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "LuaJavaBridge";

    /** Every call, as "luaFunctionId:value", oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** Ids passed to releaseLuaFunction. */
    public static final Set<Integer> released = Collections.synchronizedSet(new HashSet<Integer>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        calls.add(luaFunctionId + ":" + value);
        Log.d(TAG, "call " + luaFunctionId + ": " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        released.add(luaFunctionId);
        Log.d(TAG, "release " + luaFunctionId);
        return 0;
    }
}
