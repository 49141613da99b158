/*
 * Static helpers for the movie ad code: device language and connection type, app manifest
 * meta-data, fitting a box to 16:9 or 9:16, default ad sizes, posting to the UI thread and
 * whole-string regex checks.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ad.util.CommonUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovieUtils {

    /**
     * Returns "ja" only when the default locale's language is Japanese; every other language maps
     * to "en".
     */
    public static String getLanguageCode() {
        String lang = "ja";
        Locale locale = Locale.getDefault();

        if (!"ja".equals(locale.getLanguage())) {
            lang = "en";
        }

        return lang;
    }

    /**
     * Returns 1 for an active Wi-Fi network and 0 for any other network type or when no network
     * info is available.
     */
    public static int getConnectionType(Activity activity) {
        NetworkInfo networkInfo = CommonUtils.getActiveNetworkInfo(activity);
        boolean isWifi = ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
        return (isWifi) ? 1 : 0;
    }

    /**
     * Returns null when the application info can't be read or the app declares no meta-data; any
     * exception is swallowed.
     */
    public static Bundle getAppMetaData(Context context) {
        Bundle bundle = null;
        try {
            ApplicationInfo appInfo;
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (Exception e) {

        }
        return bundle;
    }

    /**
     * Returns the largest 16:9 size that fits in the box. For 2000x1000 the ratio 2 exceeds 16/9,
     * so the height stays 1000 and the width becomes 2000/2*16/9 = 1777. For 1000x1000 the width
     * stays 1000 and the height becomes 562.
     */
    public static int[] sizeFor16x9(int width, int height) {
        int[] size = new int[] {
          0, 0
        };

        float ratio = (float)width / (float)height;
        float aspect = (float)16 / (float)9;
        if (ratio > aspect) {
            size[0] = (int)((float)width / ratio * aspect);
            size[1] = height;
        } else {
            size[0] = width;
            size[1] = (int)((float)height / aspect * ratio);
        }
        return size;
    }

    /**
     * Works the same way for a 9:16 portrait box. For 1000x1000 the ratio 1 exceeds 0.5625, so the
     * width becomes 1000*0.5625 = 562. For 500x1000 the width stays 500 and the height becomes
     * 500/0.5625 = 888.
     */
    public static int[] sizeFor9x16(int width, int height) {
        int[] size = new int[] {
            0, 0
        };

        float ratio = (float)width / (float)height;
        float aspect = (float)9 / (float)16;
        if (ratio > aspect) {
            size[0] = (int)((float)height * aspect);
            size[1] = height;
        } else {
            size[0] = width;
            size[1] = (int)((float)width / aspect);
        }
        return size;
    }

    /**
     * Each dimension of zero or less is replaced on its own by 160 dp or 90 dp, converted to
     * pixels.
     */
    protected static AdSize createAdSize(Context context, int width, int height) {
        if (width <= 0) {
            width = (int)CommonUtils.dpToPx(context, 160);
        }
        if (height <= 0) {
            height = (int)CommonUtils.dpToPx(context, 90);
        }
        return new AdSize(width, height);
    }

    /**
     * With a null activity the callback is dropped and never runs.
     */
    protected static void runOnUiThread(Activity activity, Runnable callback) {
        if (activity != null) {
            activity.runOnUiThread(callback);
        }
    }

    /**
     * The regex must match the whole target rather than a substring, and it is compiled again on
     * each call.
     */
    protected static boolean matchesPattern(String target, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(target);
        return matcher.matches();
    }
}
