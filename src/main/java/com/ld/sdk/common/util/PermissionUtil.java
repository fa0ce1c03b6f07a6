/*
 * Requests and checks runtime permissions by calling AndroidX ActivityCompat and ContextCompat
 * through reflection, so no compile-time AndroidX dependency is needed. Each entry point first
 * checks that the class can be loaded. Without AndroidX, requests do nothing and checks return
 * false. Reflection errors are printed for requests and swallowed for checks, where they also
 * yield false. The request code is 88 for phone state and 90 for storage.
 */
package com.ld.sdk.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Permission check tool class, calling AndroidX through reflection
 */
public class PermissionUtil {
    /**
     * The result arrives in the activity's onRequestPermissionsResult with request code 88.
     */
    public static void requestPhoneStatePermission(Activity context){
        String[] permissions = { Manifest.permission.READ_PHONE_STATE };
        if(isClassAvailable("androidx.core.app.ActivityCompat")){
            invokeRequestPermissions(context, "androidx.core.app.ActivityCompat", permissions,88);
        }else if(isClassAvailable("androidx.core.app.ActivityCompat")){
            invokeRequestPermissions(context, "androidx.core.app.ActivityCompat", permissions,88);
        }
    }

    /**
     * Asks for both read and write storage in one request with code 90.
     */
    public static void requestStoragePermissions(Activity context){
        if(isClassAvailable("androidx.core.app.ActivityCompat")){
            invokeRequestPermissions(context, "androidx.core.app.ActivityCompat", storagePermissions,90);
        }else if(isClassAvailable("androidx.core.app.ActivityCompat")){
            invokeRequestPermissions(context, "androidx.core.app.ActivityCompat", storagePermissions,90);
        }
    }

    private static String[] storagePermissions =  {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The method is looked up by exact parameter types; requestPermissions is static, so the
     * receiver passed to invoke is ignored.
     */
    private static void invokeRequestPermissions(Activity context, String ActivityCompatClass, String[] permissions,int requestCode){
        try {
            Class classz = Class.forName(ActivityCompatClass);
            Method method = classz.getMethod("requestPermissions", Activity.class , String[].class, int.class);
            method.invoke(classz, context, permissions,requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when ContextCompat cannot be loaded, so a missing AndroidX reads as not
     * granted.
     */
    private static boolean checkPermissionCompat(Context context, String permission){
        if(isClassAvailable("androidx.core.content.ContextCompat")){
            return checkSelfPermissionReflect(context, "androidx.core.content.ContextCompat",permission);
        }else if(isClassAvailable("androidx.core.content.ContextCompat")){
            return checkSelfPermissionReflect(context, "androidx.core.content.ContextCompat",permission);
        }
        return false;
    }

    /**
     * Checks write access only; read access is not tested.
     */
    public static boolean hasStoragePermission(Context context){
        return checkPermissionCompat(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkPermission(Context context,String permission){
        return checkPermissionCompat(context,permission);
    }

    private static boolean checkSelfPermissionReflect(Context context,String supportCompatClazz,String permission){
        boolean hasPermission = false;
        try {
            Class classz = Class.forName(supportCompatClazz);
            Method method = classz.getMethod("checkSelfPermission", Context.class, String.class);
            // The reflective result is an Integer unboxed to int; any exception leaves
            // hasPermission false.
            int status = (int)method.invoke(classz, context, permission);
            hasPermission =  status == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignored) {
        }
        return hasPermission;
    }

    /**
     * Only ClassNotFoundException is caught; other errors thrown while loading reach the caller.
     */
    private static boolean isClassAvailable(String fullClzName){
        try {
            Class.forName(fullClzName);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
