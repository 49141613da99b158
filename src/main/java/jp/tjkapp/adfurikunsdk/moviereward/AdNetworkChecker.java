/*
 * Inspects the app's own package to report what the network with key "6999" lacks:
 * SugarAdActivity, the INTERNET permission, or the veltanex_ad_server_url meta-data. The result
 * holds one flag per lack, and isVerified is true only when no flag is set.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Arrays;

/**
 * Checks that the app's AndroidManifest.xml declares what an ad network needs: its activity, its
 * meta-data and the INTERNET permission.
 */
class AdNetworkChecker {
    private final Context context;

    private AdNetworkChecker(Context context) {
        this.context = context;
    }

    static AdNetworkChecker create(Context context) {
        return new AdNetworkChecker(context);
    }

    /**
     * Only the in-house network 6999 is checked; any other key gives null.
     */
    AdNetworkInfo getAdNetworkInfo(String adnetworkKey) {
        // A null context also gives null, so null means "not checked", which is distinct from an
        // info object whose flags are set.
        if (context == null || !"6999".equals(adnetworkKey)) {
            return null;
        }
        AdNetworkInfo info = new AdNetworkInfo();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS);
            // The activity is assumed missing until the loop finds it by its full class name, so a
            // null or empty activity list keeps it missing.
            info.activityMissing = true;
            if (packageInfo.activities != null) {
                for (ActivityInfo activity : packageInfo.activities) {
                    if ("com.veltanex.sdk.SugarAdActivity".equals(activity.name)) {
                        info.activityMissing = false;
                    }
                }
            }
            // The package manager gives a null requestedPermissions when the app requests no
            // permissions, and that case counts as missing.
            info.permissionMissing = packageInfo.requestedPermissions == null
                    || !Arrays.asList(packageInfo.requestedPermissions).contains(Manifest.permission.INTERNET);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be found, both flags are set, but the meta-data is still
            // checked below.
            info.activityMissing = true;
            info.permissionMissing = true;
        }
        Bundle metaData = MovieUtils.getAppMetaData(context);
        // The meta-data counts only when the key holds a string, so an absent bundle, an absent
        // key or a non-string value all mark it missing.
        info.metaDataMissing = metaData == null || metaData.getString("veltanex_ad_server_url") == null;
        return info;
    }

    static class AdNetworkInfo {
        boolean activityMissing;
        boolean metaDataMissing;
        boolean permissionMissing;

        /**
         * Any one missing part is enough to fail the check.
         */
        boolean isVerified() {
            return !activityMissing && !metaDataMissing && !permissionMissing;
        }
    }
}
