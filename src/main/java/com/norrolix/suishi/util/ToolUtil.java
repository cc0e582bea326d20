/*
 * Keeps the signed-in token, the account and a popup flag as strings in one private
 * SharedPreferences file, reached through the application context by getData and saveData. A
 * missing key reads as an empty string, except the popup flag, which reads as "0". The class also
 * builds random file names, adds a missing URL scheme, converts dp to pixels and shows or hides
 * the soft keyboard.
 */
package com.norrolix.suishi.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrolix.suishi.MyApplication;

import java.util.Random;

/**
 * The signed-in token and account and small saved values (SharedPreferences), and keyboard and size
 * helpers.
 */
public class ToolUtil {
    private static final String PREFS = "suishi";
    private static final String TOKEN = "token";
    private static final String ACCOUNT = "account";
    private static final String ENROLL_POPUP = "enroll_popup";

    private static SharedPreferences prefs() {
        return MyApplication.GetContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String GetLocalToken() {
        return getData(TOKEN);
    }

    public static void SaveToken(String token) {
        saveData(TOKEN, token);
    }

    public static String GetLocalAccount() {
        return getData(ACCOUNT);
    }

    public static void SaveAccount(String account) {
        saveData(ACCOUNT, account);
    }

    public static String getData(String key) {
        return prefs().getString(key, "");
    }

    public static void saveData(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static String getEnrollPopup() {
        return prefs().getString(ENROLL_POPUP, "0");
    }

    public static void saveEnrollPopup(int shown) {
        saveData(ENROLL_POPUP, String.valueOf(shown));
    }

    // 随机文件名：时间加随机数
    public static String generatorGraphicNumbe() {
        // Joins milliseconds since the epoch with a zero-padded six-digit random number; a time of
        // 1234 and a random 42, for example, give "1234000042".
        return System.currentTimeMillis() + String.format("%06d", new Random().nextInt(1000000));
    }

    // 存储返回的地址不带协议头时补上
    public static String addHttpPrefix(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15,
        // and 10.5 dp gives 15.75, which becomes 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void HideSoftKey(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so the method
        // does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            closeKeyBoard(view, activity);
        }
    }

    public static void closeKeyBoard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKey(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void forceOpenSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void toggleInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
