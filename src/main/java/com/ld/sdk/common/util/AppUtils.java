/*
 * Static helpers for the SDK screens, mostly independent of one another: input checks and random
 * passwords, masking and formatting of user data, installed-version lookups for the LD apps, and
 * starting activities for links, SDK pages and APK installs. Each starter catches and prints its
 * own exceptions, so a missing activity or file does not reach the caller.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.Utils;

import java.io.File;
import java.security.SecureRandom;
import java.util.Locale;

/** Small helpers of the SDK's screens: text checks, masking, versions, links and installs. */
public class AppUtils {
    /**
     * One SecureRandom shared by all password draws.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz", DIGITS = "0123456789";

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** A positive whole number, as the amount (fen) and server id must be. */
    public static boolean isValidValue(String value) {
        // Digits only and not all zeros, so "007" passes while "0" and "000" fail; no sign or
        // decimal point is accepted.
        return value != null && value.matches("\\d+") && !value.matches("0+");
    }

    /** False for a second pay request within 500 ms of the last one. */
    public static boolean isActionAllowed() {
        return !Utils.isFastDoubleClick();
    }

    public static boolean containsDigit(String s) {
        return s != null && s.matches(".*\\d.*");
    }

    public static boolean containsLetter(String s) {
        return s != null && s.matches(".*[a-zA-Z].*");
    }

    /** Any character other than an ASCII letter, digit or underscore. */
    public static boolean containsInvalidChar(String s) {
        // An empty string has no invalid character, so it passes here.
        return s != null && !s.matches("[0-9a-zA-Z_]*");
    }

    /** Not 8-16 characters of letters and digits with at least one of each. */
    public static boolean isInvalidPassword(String s) {
        // Lengths 8 and 16 both pass, and underscores are also accepted, since containsInvalidChar
        // lets them through.
        return s == null || s.length() < 8 || s.length() > 16 || containsInvalidChar(s)
                || !containsDigit(s) || !containsLetter(s);
    }

    /** Ten random characters: a letter first, then letters and at least one digit. */
    public static String randomString() {
        // One letter, eight from letters and digits, then one digit: ten characters that always
        // pass isInvalidPassword's length, letter and digit checks.
        StringBuilder b = new StringBuilder().append(pick(LETTERS));
        for (int i = 1; i < 9; i++) {
            b.append(pick(LETTERS + DIGITS));
        }
        return b.append(pick(DIGITS)).toString();
    }

    public static String generatePassword() {
        return randomString();
    }

    private static char pick(String from) {
        return from.charAt(RANDOM.nextInt(from.length()));
    }

    /** yyyy-MM-dd from an 18-digit id card number, "" otherwise. */
    public static String getBirthday(String cardId) {
        if (cardId == null || cardId.length() != 18) {
            return "";
        }
        // Reads positions 6 to 13 as year, month and day without checking them, so digits 19900307
        // there give 1990-03-07.
        return cardId.substring(6, 10) + "-" + cardId.substring(10, 12) + "-" + cardId.substring(12, 14);
    }

    public static String maskIdCard(String card) {
        if (card == null || card.length() < 8) {
            return card;
        }
        // Keeps the first 3 and last 4 characters and stars the rest, so 18 characters get 11
        // stars; shorter input, null included, comes back as is.
        return card.substring(0, 3) + "*".repeat(card.length() - 7) + card.substring(card.length() - 4);
    }

    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        // Always four stars, whatever the length, so an 11-digit number shows its first 3 and last
        // 4 digits with **** between them; under 7 characters comes back unchanged.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** A byte count as e.g. "12.3M" (or "512K" below a megabyte). */
    public static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            // Integer division: 1023 bytes give 0K and 1048575 give 1023K.
            return bytes / 1024 + "K";
        }
        // A float with one decimal in US format, so 12,900,000 bytes give 12.3M.
        return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
    }

    public static int px2dip(Context context, float px) {
        // Adds 0.5 before truncating, to round to the nearest dip: 30 px at density 2 gives 15.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLargeScreen(Context context) {
        // Only the pixel width is tested, so the same device can answer differently after
        // rotation.
        return context.getResources().getDisplayMetrics().widthPixels >= 1920;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The installed version code of a package, 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        // Any lookup failure, not only a missing package, gives 0.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The installed version of the LD store app (雷电圈), 0 when it is not installed. */
    public static long getVersionCode(Context context) {
        return getVersionCode(context, "com.ld.phonestore");
    }

    /** The installed version of the LD game centre, 0 when it is not installed. */
    public static int getInstalledVersion(Context context) {
        return ProviderUtils.getLdStoreVersion(context);
    }

    /** On the LD emulator, whose system image carries the game centre. */
    public static boolean isInstalled() {
        return new File("/system/lib/libldutils.so").exists();
    }

    /** Shows fullText with every occurrence of highlight in a colour that stands out. */
    public static void setHighlightText(TextView view, String highlight, String fullText) {
        SpannableString s = new SpannableString(fullText);
        // An empty highlight stops the loop at once; otherwise each search starts after the
        // previous match, so matches never overlap, and "aa" in "aaa" is coloured once.
        for (int i = fullText.indexOf(highlight); highlight != null && !highlight.isEmpty() && i >= 0;
             i = fullText.indexOf(highlight, i + highlight.length())) {
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6A00")), i, i + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(s);
    }

    /** Opens a link in the browser (type "2", the only kind the SDK sends, and any other). */
    public static void openLink(Context context, String type, String url) {
        // An empty or null url does nothing; the type argument is not used.
        if (isEmpty(url)) {
            return;
        }
        try {
            // NEW_TASK lets a context that is not an activity start the browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openWebPage(Context context, String type, String url) {
        openLink(context, type, url);
    }

    /**
     * Opens a page for a web page: a number is an SDK page (LoginActivity's pageId, data as its
     * url), anything else an activity class of this app given data as extra "data".
     */
    public static void jumpPage(Context context, String className, String data, boolean needLogin) {
        // The login check comes first, so a logged-out user gets a toast and no page.
        if (needLogin && !AccountApiImpl.getInstance().isLogin()) {
            LdToastUitl.ToastMessage(context, "请先登录");
            return;
        }
        try {
            // An all-digit class name takes the SDK page path, so "5" opens page 5 with data; a
            // digit string too long for an int ends in the catch.
            if (className.matches("\\d+")) {
                LdSdkManger.getInstance().jumpPage(context, data, Integer.parseInt(className));
            } else {
                context.startActivity(new Intent().setClassName(context, className).putExtra("data", data)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hands the apk to the system installer through the app's FileProvider. */
    public static void installApk(Context context, String path) {
        if (isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file);
            // The read grant lets the installer open the content uri.
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
