/*
 * Stateless checks and formatters used across the account screens: format checks for passwords,
 * phone numbers, and mainland, Taiwan, Hong Kong and Macau ids, plus a double-click guard that
 * shares one static time for the whole process.
 */
package com.ld.sdk.account.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Holds the time of the latest call from any caller, so a click on one button can make a click
     * on another count as too fast.
     */
    private static long lastClickTime;

    /** A system property through the hidden android.os.SystemProperties, or "". */
    public static String getProperty(Context context, String key) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            // The static get(key, default) is called with "" as the default, so an unset property
            // also gives "".
            return (String) sp.getMethod("get", String.class, String.class).invoke(sp, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isChinese(String str) {
        return str != null && str.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** True when the previous call was less than 500 ms ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Every call resets the time, even a rejected one, so steady clicks 400 ms apart are all
        // rejected after the first.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** The file's extension with its dot, e.g. ".jpg", or "". */
    public static String splitVideoName(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "/a.b/c" gives "".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot);
    }

    public static String getDateTimeFromMillisecond() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    public static long getFileSizeByPath(String path) {
        return new File(path).length();
    }

    /** 8 to 20 visible ASCII characters. */
    public static boolean passwordValidation(String pwd) {
        return pwd != null && pwd.matches("[\\x21-\\x7e]{8,20}");
    }

    /** A mainland mobile number. */
    public static boolean phoneValidation(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** The id itself when it is a valid 15- or 18-digit mainland id card number, otherwise the reason it is not. */
    public static String IDCardValidate(String id) {
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // For a 15-digit number, 19 is inserted after the six-digit region code to widen the
        // two-digit year, so both forms check the same 17 digits.
        String ai = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
        if (!ai.matches("\\d{17}")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
            f.setLenient(false);
            Date birth = f.parse(ai.substring(6, 14));
            if (birth.after(new Date()) || Integer.parseInt(ai.substring(6, 10)) < 1900) {
                return "身份证生日不在有效范围";
            }
        } catch (Exception e) {
            return "身份证生日无效";
        }
        // The first two digits must be one of the listed region codes; the spaces around each code
        // stop a match that spans two neighbours.
        if (!" 11 12 13 14 15 21 22 23 31 32 33 34 35 36 37 41 42 43 44 45 46 50 51 52 53 54 61 62 63 64 65 71 81 82 91 "
                .contains(" " + ai.substring(0, 2) + " ")) {
            return "身份证地区编码错误";
        }
        if (id.length() == 18) {
            // For 18 digits, the first 17 digits are multiplied by their weights and summed, and
            // sum % 11 indexes "10X98765432", so a remainder of 2 demands X, compared without
            // case.
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (ai.charAt(i) - '0') * w[i];
            }
            if (!id.substring(17).equalsIgnoreCase(String.valueOf("10X98765432".charAt(sum % 11)))) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        // A valid number comes back unchanged, so callers compare the result with the input to
        // tell success from a reason.
        return id;
    }

    /**
     * Taiwan, Macau and Hong Kong ids: {region, gender (M, F or N), the id when valid or else the reason
     * it is not}, or null for any other form.
     */
    public static String[] validateIdCard10(String idCard) {
        // Half- and full-width brackets are removed and letters upper-cased before matching, but a
        // valid result returns the input as given.
        String card = idCard.replaceAll("[()（）]", "").toUpperCase(Locale.US);
        String[] info = new String[3];
        if (card.matches("[A-Z][12]\\d{8}")) {
            info[0] = "台湾";
            info[1] = card.charAt(1) == '1' ? "M" : "F";
            // The leading letter becomes its place in this sequence plus 10, so A gives 10. Its
            // tens digit counts once and its units digit nine times, the digits at 1 to 8 weigh 8
            // down to 1, and the last digit weighs 1; the number passes when the total is a
            // multiple of 10.
            int n = "ABCDEFGHJKLMNPQRSTUVXYWZIO".indexOf(card.charAt(0)) + 10;
            int sum = n / 10 + n % 10 * 9 + (card.charAt(9) - '0');
            for (int i = 1; i < 9; i++) {
                sum += (card.charAt(i) - '0') * (9 - i);
            }
            info[2] = sum % 10 == 0 ? idCard : "身份证无效，不是合法的身份证号码";
        } else if (card.matches("[157]\\d{7}")) {
            info[0] = "澳门";
            info[1] = "N";
            info[2] = idCard;
        } else if (card.matches("[A-Z]{1,2}\\d{6}[0-9A]")) {
            info[0] = "香港";
            info[1] = "N";
            // A one-letter number gets a leading space worth 36, so both forms have eight weighted
            // characters. For A123456 the weights 9 to 2 give 324+80+7+12+15+16+15+12 = 481, and
            // 481 % 11 = 8, so the check character must be 3.
            String body = card.length() == 8 ? " " + card : card;
            int sum = 0;
            for (int i = 0; i < 8; i++) {
                char c = body.charAt(i);
                sum += (c == ' ' ? 36 : Character.isLetter(c) ? c - 'A' + 10 : c - '0') * (9 - i);
            }
            // A remainder of 1 gives 10, written A; a remainder of 0 gives 0.
            int check = (11 - sum % 11) % 11;
            info[2] = body.charAt(8) == (check == 10 ? 'A' : (char) ('0' + check)) ? idCard : "身份证无效，不是合法的身份证号码";
        } else {
            return null;
        }
        return info;
    }
}
