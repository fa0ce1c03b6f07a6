/*
 * Checks account, phone, real-name, ID-card, nickname and password input for login and
 * registration, and stops at the first rule that fails. Most String-returning checks return one of
 * the message constants below, or an empty string when all checks pass. checkLogin reports
 * failures through the listener with code 1004. The Context-taking methods show a toast and return
 * a boolean. Password, phone and ID-card format rules come from Utils, so these methods mainly set
 * the order in which checks run.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.utils.AccountToastUtils;
import com.ld.sdk.account.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifyDesc {

    //账号及密码检验
    public static String AccountAndPasswordValidation(String uname, String pwd) {
        // Emptiness is checked before format, so a blank password reports the empty message rather
        // than the format message.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            return ACCOUNT_NUMBER_AND_PASSWORD_NULL;
        }
        if (!Utils.passwordValidation(pwd)) {
            return LOGIN_PASSWORD_FORMAT_ERROR;
        }
        return "";
    }

    /**
     * 是否是整形数字字符串
     */
    public static boolean isNumeric(String str) {
        // The pattern is "*", so an empty string counts as numeric; callers check emptiness first.
        // A null argument would throw from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 账号注册检验
     *
     * @param uname 账号
     * @param pwd1  密码
     * @param pwd2  确认密码
     * @return 对应提示信息, 空字符串代表所有验证通过
     */
    public static String accountRegister(String uname, String pwd1, String pwd2) {
        // The checks run in order: empty fields, then an all-digit account, then password format,
        // then a confirm mismatch. Only the first failure is returned.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            return ACCOUNT_NUMBER_AND_PASSWORD_NULL;
        } else {
            if (isNumeric(uname)) {
                return ACCOUNT_IS_NUMERIC;
            } else if (!Utils.passwordValidation(pwd1)) {
                return LOGIN_PASSWORD_FORMAT_ERROR;
            } else if (!pwd1.equals(pwd2)) {
                return TWICE_INPUT_PASSWORD_ATYPISM;
            } else {
                return "";
            }
        }
    }

    /**
     * 检测登录传递参数
     */
    public static boolean checkLogin(LoginInfo param, LoginListener listener) {
        // loginmode must be non-null. Any value other than "phone" or "username" skips every check
        // and returns true.
        if (param.loginmode.equals("phone")) {
            if (TextUtils.isEmpty(param.phone)) {
                listener.callback(1004, "手机号不能为空", null);
                return false;
            }
            if (TextUtils.isEmpty(param.auth)) {
                listener.callback(1004, "验证码不能为空", null);
                return false;
            }
        } else if (param.loginmode.equals("username")) {
            if (TextUtils.isEmpty(param.username) || TextUtils.isEmpty(param.password)) {
                listener.callback(1004, "账号或密码不能为空", null);
                return false;
            } else if (param.username.length() < 6 || param.username.length() > 20) {
                listener.callback(1004, "账号需为6-20位字符", null);
                return false;
            } else if (param.isAccountReg && isNumeric(param.username)) {
                listener.callback(1004, "账号不能为纯数字", null);
                return false;
            } else if (!Utils.passwordValidation(param.password)) {
                listener.callback(1004, "密码需为8-20位", null);
                return false;
            }
        }
        return true;
    }

    //短信登录验证
    public static String phoneAndCodeValidation(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            return PHONE_NUMBER_NULL;
        }
        if (TextUtils.isEmpty(code)) {
            return VERIFY_CODE_NULL;
        }
        // Phone format is checked only after both fields are known to be non-empty.
        if (!Utils.phoneValidation(phone)) {
            return PHONE_NUMBER_FORMAT_ERROR;
        }
        return "";
    }

    //手机号检验
    public static String phoneValidation(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return PHONE_NUMBER_NULL;
        }
        if (!Utils.phoneValidation(phone)) {
            return PHONE_NUMBER_FORMAT_ERROR;
        }
        return "";
    }

    public static String phoneAndCodePasswordValidation(String phone, String pwd, String code) {
        if (TextUtils.isEmpty(phone)) {
            return PHONE_NUMBER_NULL;
        }
        if (TextUtils.isEmpty(code)) {
            return VERIFY_CODE_NULL;
        }
        if (!Utils.phoneValidation(phone)) {
            return PHONE_NUMBER_FORMAT_ERROR;
        }
        // There is no separate emptiness check for pwd here; an empty or null password is left to
        // Utils.passwordValidation.
        if (!Utils.passwordValidation(pwd)) {
            return LOGIN_PASSWORD_FORMAT_ERROR;
        }
        return "";
    }

    //成功msg
    public static final String LOGIN_SUCCESS = "登录成功";

    //失败msg
    public static final String INIT_FAILURE = "初始化失败";
    public static final String INIT_PARAMETER_ERROR = "参数错误";
    public static final String ACCOUNT_NUMBER_AND_PASSWORD_NULL = "账号或密码不能为空";
    public static final String LOGIN_PASSWORD_FORMAT_ERROR = "密码需为8-20位";
    public static final String PHONE_NUMBER_FORMAT_ERROR = "手机号格式错误";
    public static final String VERIFY_CODE_NULL = "验证码不能为空";
    public static final String PHONE_NUMBER_NULL = "手机号不能为空";
    public static final String LIMIT_LOGIN_USER_NO_BIND_PHONE = "限制登录，用户没有绑定手机";
    public static final String TWICE_INPUT_PASSWORD_ATYPISM = "两次输入密码不一致";
    public static final String INIT_SUCCESS = "初始化成功";

    public static final String ACCOUNT_IS_NUMERIC = "账号不能为纯数字";

    //认证相关提示语
    public static final String REAL_NAME = "姓名不能为空";
    public static final String CARD_ID_NULL = "身份证号码不能为空";
    public static final String NICK_NAME_NULL = "昵称不能为空";
    public static final String NICK_NAME_FORMAT_ERROR = "昵称不符合规范";
    public static final String REAL_NAME_FORMAT_ERROR = "姓名格式错误";


    //验证真实姓名、身份证号格式
    public static String verifyIdCard(String id, String name) {
        // The name is checked before the ID, so a bad name hides any ID error. A null name or id
        // would throw on equals.
        if (name.equals("")) {
            return REAL_NAME;
        }
        if (name.contains("·") || name.contains("•")) {
            //如果包含，则利用正则表达式进行验证
            if (!name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                return REAL_NAME_FORMAT_ERROR;
            }
        } else if (!(name.matches("^[\\u4e00-\\u9fa5]+$") && name.length() > 1)) {
            return REAL_NAME_FORMAT_ERROR;
        }
        if (id.equals("")) {
            return CARD_ID_NULL;
        }
        // IDCardValidate returning the id unchanged is treated as valid, which yields "".
        String verifyID = Utils.IDCardValidate(id);
        if (!verifyID.equals(id)) {
            // When the first check rejects the id, validateIdCard10 gets a second try. Its third
            // element replaces the message unless it equals the id, which means valid. If the
            // array or that element is null, the first check's message is kept.
            String[] strs = Utils.validateIdCard10(id);
            if (strs != null) {
                String errorMsg = strs[2];
                if (errorMsg != null) {
                    if (!errorMsg.equals(id)) {
                        verifyID = errorMsg;
                    } else {
                        verifyID = "";
                    }
                }
            }
        } else {
            verifyID = "";
        }
        return verifyID;
    }

    //验证昵称
    public static boolean nickNameValidation(Context context, String nickname) {
        if (nickname.equals("")) {
            AccountToastUtils.showToast(context, NICK_NAME_NULL);
            return false;
        }
        // The nickname is rejected if it contains a space, a tab, any of / \ : * ? " < > |, or any
        // Unicode "other symbol" (\p{So}) character.
        if (nickname.contains(" ") || nickname.matches(".*[/\\\\:*?\"<>|\t].*") || nickname.matches(".*\\p{So}.*")) {
            AccountToastUtils.showToast(context, NICK_NAME_FORMAT_ERROR);
            return false;
        }
        return true;
    }

    /**
     * 验证密码合法性
     */
    public static boolean passwordValidation(Context context, String password, String confirmPassword) {
        // Format is checked before the confirm match. A null confirmPassword fails equals and
        // shows the mismatch toast.
        if (!Utils.passwordValidation(password)) {
            AccountToastUtils.showToast(context, LOGIN_PASSWORD_FORMAT_ERROR);
            return false;
        }
        if (password.equals(confirmPassword)) {
            return true;
        }
        AccountToastUtils.showToast(context, TWICE_INPUT_PASSWORD_ATYPISM);
        return false;
    }
}
