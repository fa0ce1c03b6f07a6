/*
 * Sends calls from Java to the script side through UnityPlayer.UnitySendMessage to the object
 * "global_main_object". Each call is a JSON string holding either a numeric func_id or a
 * func_name, plus optional args. Calls in the other direction arrive through dispatchLuaEvent,
 * which routes an event to the listener registered for its name and returns that listener's
 * response string. Numeric ids, including the one kept by set_lua_event_callback, are treated as
 * unset when zero or below.
 */
package com.pririfen.base;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

public class LuaFunction {
    /**
     * One listener per event name; registering again replaces the earlier one.
     */
    private static HashMap<String, LuaEventListener> mLuaEventListeners = new HashMap<String, LuaEventListener>();
    /**
     * The (Object) cast picks the two-argument overload with no args.
     */
    public static void call(int func_id) {
        call(func_id, (Object)null);
    }

    public static void callGlobal(String func_name) {
        callGlobal(func_name, (Object)null);
    }

    /**
     * Ids of zero or below are ignored, and args is put into the JSON only when non-null. Any
     * failure while building or sending is logged, not thrown. Example: call(5, "x") sends
     * {"func_id":5,"args":"x"}.
     */
    public static void call(int func_id, Object args) {
        if (func_id <= 0) return;
        JSONObject obj = new JSONObject();
        try {
            obj.put("func_id", func_id);
            if (args != null) {
                obj.put("args", args);
            }
            UnityPlayer.UnitySendMessage("global_main_object", "JavaCallLuaFunction", obj.toString());
        } catch (Exception ex) {
            Log.d(BaseActivity.YAO_JI_TAG, "callLuaFucntion error:" + ex.getLocalizedMessage());
        }
    }

    /**
     * Works like call but addresses a global function by name through JavaCallLuaGlobalFunction;
     * null or empty names are ignored.
     */
    public static void callGlobal(String func_name, Object args) {
        if (func_name == null || func_name.isEmpty()) return;
        JSONObject obj = new JSONObject();
        try {
            obj.put("func_name", func_name);
            if (args != null) {
                obj.put("args", args);
            }
            UnityPlayer.UnitySendMessage("global_main_object", "JavaCallLuaGlobalFunction", obj.toString());
        } catch (Exception ex) {
            Log.d(BaseActivity.YAO_JI_TAG, "JavaCallLuaGlobalFunction error:" + ex.getLocalizedMessage());
        }
    }

    public static void addLuaEventListener(String event, LuaEventListener listener) {
        mLuaEventListeners.put(event, listener);
    }

   /**
    * Id set by set_lua_event_callback; -1 until set.
    */
   private static int lua_event_callback = -1;
    /**
     * Sends args to the stored callback id through the same JavaCallLuaFunction message that call
     * uses; does nothing until a positive id is set.
     */
    public static void call_lua_event(String args) {
        if (lua_event_callback <= 0) return;
        JSONObject obj = new JSONObject();
        try {
            obj.put("func_id", lua_event_callback);
            if (args != null) {
                obj.put("args", args);
            }
            UnityPlayer.UnitySendMessage("global_main_object", "JavaCallLuaFunction", obj.toString());
        } catch (Exception ex) {
            Log.d(BaseActivity.YAO_JI_TAG, "callLuaFucntion error:" + ex.getLocalizedMessage());
        }
    }

    /**
     * Expects JSON with string fields "event" and "msg". Returns "{}" when parsing fails, a field
     * is missing or no listener is registered; otherwise returns whatever the listener returns.
     */
    public static String dispatchLuaEvent(String eventJson) {
        String resp = "{}";
        try {
            JSONObject objs = new JSONObject(eventJson);
            String event = objs.getString("event");
            String msg = objs.getString("msg");
            LuaEventListener cb = mLuaEventListeners.get(event);
            if(cb != null) {
                resp = cb.OnLuaEvent(event, msg);
            }
        } catch (Exception ex) {
            Log.d(BaseActivity.YAO_JI_TAG, "dispatchLuaEvent exception:" + ex.getLocalizedMessage());
        }
        return resp;
    }

    public static void removeLuaEventListener(String event) {
        mLuaEventListeners.remove(event);
    }

    public static void set_lua_event_callback(int cb) {
        lua_event_callback = cb;
    }
}
