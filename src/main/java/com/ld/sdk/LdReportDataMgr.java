/*
 * Wraps an optional channel-reporting implementation that is loaded by reflection, so builds
 * without that class still run. initReportSdk must be called first: it creates the implementation
 * and stores it in impl. Every other method forwards to impl, or falls back to a fixed result when
 * impl is null. Without an implementation, getReportGameId returns an empty string, isAdServing
 * returns false and every isHide method returns false.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Application;

import com.ld.sdk.account.LdReportApi;

/**
 * @description: 渠道数据上报
 */
public class LdReportDataMgr {

    private static LdReportDataMgr instance;
    private LdReportApi impl;

    public static synchronized LdReportDataMgr getInstance() {
        if (instance == null) {
            instance = new LdReportDataMgr();
        }
        return instance;
    }

    /**
     * Returns null when the class is absent. Any failure of its no-argument constructor is printed
     * and also gives null.
     */
    private Object initReport() {
        Class<?> clazz;
        try {
            clazz = Class.forName("com.ld.sdk.report.LdReportApiImpl");
        } catch (ClassNotFoundException e) {
            return null;
        }
        Object object = null;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 告诉SDK，应用程序在后台
     */
    public void activityPause(Activity activity) {
        if (impl != null) {
            impl.activityPause(activity);
        }
    }

    /**
     * 告诉SDK，应用程序在前台
     */
    public void activityResume(Activity activity) {
        if (impl != null) {
            impl.activityResume(activity);
        }
    }

    public String getReportGameId() {
        if (impl != null) {
            return impl.getReportGameId();
        }
        return "";
    }

    /**
     * 初始化SDK
     */
    public void init(Application application) {
        if (impl != null) {
            impl.init(application);
        }
    }

    /**
     * 初始化SDK
     */
    public void initReportSdk(Application application) {
        // The cast throws ClassCastException if the loaded object is not an LdReportApi. The catch
        // then leaves impl null, so all calls become no-ops.
        try {
            impl = (LdReportApi) initReport();
        } catch (Exception e) {
            e.printStackTrace();
            impl = null;
        }
        if (impl != null) {
            impl.initReportSdk(application);
        }
    }

    /**
     * 是否开启广告
     */
    public boolean isAdServing() {
        // True only when an implementation exists and its isLdChannel() returns false.
        if (impl != null && impl.isLdChannel()) {
            return false;
        }
        return impl != null;
    }

    /**
     * 优惠券
     */
    public boolean isHideCoupon() {
        // Returns true only when the implementation reports exactly 0; any other value, or a
        // missing implementation, gives false. isHideLdbit and isHideVip follow the same rule.
        return impl != null && impl.isCoupon() == 0;
    }

    /**
     * 朗币
     */
    public boolean isHideLdbit() {
        return impl != null && impl.isLdbit() == 0;
    }

    /**
     * 是否隐藏会员
     */
    public boolean isHideVip() {
        return impl != null && impl.isVip() == 0;
    }

    /**
     * 登录成功后统计数据
     */
    public void onLogin() {
        if (impl != null) {
            impl.onLogin();
        }
    }

    /**
     * 进入游戏后，上报用户基本信息
     *
     * @param roleName 角色名称
     * @param userId   用户ID
     */
    public void onReportRoleInfo(String roleName, String userId) {
        if (impl != null) {
            impl.onReportRoleInfo(roleName, userId);
        }
    }

    /**
     * 充值成功后，上报统计数据
     *
     * @param orderId     订单号
     * @param productId   商品id
     * @param productName 商品名称
     * @param payNum      支付金额
     */
    public void setPurchase(String orderId, String productId, String productName, int payNum) {
        if (impl != null) {
            // The fourth and fifth arguments are fixed to an empty string and true for every
            // purchase.
            impl.setPurchase(orderId, productId, productName, "", true, payNum);
        }
    }

    /**
     * 注册成功后统计数据
     *
     * @param account 用户账号
     * @param type    注册方式
     */
    public void setRegister(String account, String type) {
        if (impl != null) {
            // The flag argument is always true here.
            impl.setRegister(account, true, type);
        }
    }

    /**
     * 某个页面/事件的统计
     *
     * @param screenName  页面名称
     * @param viewName    页面名称
     * @param viewContent 页面某个按钮名称
     */
    public void userEvent(String screenName, String viewName, String viewContent) {
        if (impl != null) {
            impl.userEvent(screenName, viewName, viewContent);
        }
    }
}
