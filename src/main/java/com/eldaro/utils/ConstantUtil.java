package com.eldaro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small checks shared by the screens.
 */
public final class ConstantUtil {

    private ConstantUtil() {
    }

    /** True when the device has a connected network. A null context (detached fragment) gives false. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Same rule as {@link WebUtils#isEmailValid(String)}. */
    public static boolean isValidEmail(String email) {
        return WebUtils.isEmailValid(email);
    }
}
