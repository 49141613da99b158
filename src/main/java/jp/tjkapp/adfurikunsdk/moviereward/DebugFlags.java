/*
 * Reads two on/off switches from the app's manifest meta-data and caches each in a static Boolean,
 * so each is looked up at most once per process unless two threads race on the first call. A
 * missing meta-data bundle counts as false. logLevel is a writable static Log priority that starts
 * at INFO.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

class DebugFlags {
    public static int logLevel = Log.INFO;

    /**
     * null means not read yet. Once set, the value stays fixed for the process, even if a later
     * call passes a different Context.
     */
    private static Boolean testModeCache = null;
    private static Boolean detailLogCache = null;

    public static boolean isTestMode(Context context) {
        if (testModeCache != null) {
            return testModeCache;
        }

        Bundle appMetaData = MovieUtils.getAppMetaData(context);
        if (appMetaData == null) {
            testModeCache = false;
        } else {
            testModeCache = appMetaData.getBoolean("adfurikun_test", false);
        }

        return testModeCache;
    }

    public static boolean isDetailLogEnabled(Context context) {
        if (detailLogCache != null) {
            return detailLogCache;
        }

        Bundle appMetaData = MovieUtils.getAppMetaData(context);
        if (appMetaData == null) {
            detailLogCache = false;
        } else {
            detailLogCache = appMetaData.getBoolean("adfurikun_detail_log", false);
        }

        return detailLogCache;
    }
}
