/*
 * Stateless static helpers for strings, lists, urls, pixel sizes, base64 images, network and
 * foreground state, plus a closing garbage-collection request. They share no state, and most treat
 * null input as empty or absent rather than throwing.
 */
package com.ad.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one home of the small helpers that the SDKs share: strings, lists, sizes, network state.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(String value) {
        // Unlike isEmpty, whitespace alone counts: " " is blank but not empty.
        return value == null || value.trim().length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Empty strings are left out, so toList("") is empty.
     */
    public static List<String> toList(String... values) {
        // A null array gives an empty list; order and duplicates are kept.
        List<String> list = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                if (isNotEmpty(value)) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    public static boolean isValidUrl(String url) {
        return isNotEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * A url that a web view can't show itself: anything but http(s), about: and data:.
     */
    public static boolean isExternalUrl(String url) {
        return isNotEmpty(url) && !isValidUrl(url) && !url.startsWith("about:") && !url.startsWith("data:");
    }

    public static float dpToPx(Context context, float dp) {
        // Pixels are dp times the display density: 8 dp at density 2 is 16f, which callers
        // truncate with a cast.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on bad input, and decodeByteArray returns
        // null for bytes that aren't an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context and a missing ConnectivityManager both end as false.
        NetworkInfo info = context == null ? null : getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True while the activity's process is the foreground one and the activity is not finishing.
     */
    public static boolean isForeground(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // With no process list, the activity is taken as foreground; with a list that lacks the
        // package's process, it is not.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches the process named after the package, which is the app's default process
            // name.
            if (process.processName.equals(activity.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Called last when a player or an ad screen is torn down, once its views are dropped: asks the
     * VM to collect them.
     */
    public static void release() {
        // System.gc() is only a request, and the VM may ignore it.
        System.gc();
    }
}
