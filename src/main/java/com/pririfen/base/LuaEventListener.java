/*
 * A single callback that takes an event name and a message and returns a string.
 */
package com.pririfen.base;

/**
 * Handles an event that Lua dispatches through LuaFunction.dispatchLuaEvent; the returned string
 * goes back to Lua.
 */
public interface LuaEventListener {
    String OnLuaEvent(String event, String msg);
}
