/*
 * A single compile-time boolean constant, set to true.
 */
package com.pririfen.base;

public class AppConstant {
    /** Crash reporting starts once the permission flow ends. */
    public static final boolean USE_BUGLY = true;
}
