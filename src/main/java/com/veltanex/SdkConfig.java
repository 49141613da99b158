/*
 * Holds SDK-wide settings and device facts behind static methods. It returns fixed platform and
 * version strings, advertising-id values from DeviceUtils, app and engine values from the
 * VeltaNexManager params map, and a local IPv4 address. It also keeps a shared user attribute
 * object and a list of blocked advertising ids on a singleton. fetchAdvertisingInfo starts one
 * fetch at a time, logs the id once, and refreshes AdAvailability when each fetch calls back.
 * applyOrientation and isInMultiWindow act on the Activity passed in.
 */
package com.veltanex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.ad.util.DeviceUtils;
import com.ad.util.CommonUtils;
import com.veltanex.logger.AdLogger;
import com.veltanex.sdk.SugarUserAttribute;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SdkConfig {

    /**
     * Set while a fetch is in progress so that repeated calls start no second fetch; the callback
     * clears it.
     */
    private static Boolean fetchingAdId = false;
    /**
     * Only the first completed fetch logs the id or its failure; later fetches skip logging.
     */
    private static boolean shouldLogAdId = true;
    private static String platform = "Android";
    private static String sdkVersion = "1.9.1";
    private static SugarUserAttribute userAttribute = new SugarUserAttribute();

    /**
     * Stays null until the first addBlockedId call.
     */
    private List<String> blockedIds;

    private SdkConfig() {
    }

    /**
     * The instance is created when SingletonHolder is first loaded, which happens on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final SdkConfig instance = new SdkConfig();
    }

    public static SdkConfig getInstance() {
        return SingletonHolder.instance;
    }

    public static void fetchAdvertisingInfo() {

        if (!fetchingAdId) {
            fetchingAdId = true;
            DeviceUtils.fetchAdvertisingInfo(VeltaNexManager.getInstance().getContext(), new DeviceUtils.AdvertisingInfoListener() {
                @Override
                public void finishAdvertisingInfo(String aId, boolean isLimited) {
                    if (shouldLogAdId) {
                        if (CommonUtils.isNotEmpty(aId)) {
                            AdLogger.logAdvertisingId(aId);
                        } else {
                            AdLogger.logAdvertisingIdFailed();
                        }
                        shouldLogAdId = false;
                    }

                    fetchingAdId = false;
                    // Availability is refreshed after every fetch, whether or not an id came back.
                    AdAvailability.getInstance().refresh();
                }
            });
        }
    }

    public static String getAdvertisingId() {
        return DeviceUtils.getAdvertisingId(VeltaNexManager.getInstance().getContext());
    }

    public static int getLimitAdTrackingFlag() {
        return isLimitAdTracking() ? 1 : 0;
    }

    public static boolean isLimitAdTracking() {
        return DeviceUtils.isLimitAdTracking(VeltaNexManager.getInstance().getContext());
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getDeviceModel() {
        return DeviceUtils.getDeviceModel();
    }

    public static String getIpAddress() {
        return findLocalIpv4Address();
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Packs the version into one number: "1.9.1" gives 1*10000 + 9*100 + 1 = 10901. A missing or
     * non-numeric part counts as 0, so "2.3" gives 20300.
     */
    public static int getVersionCode() {
        String[] sdkVer = sdkVersion.split("\\.", -1);
        int mainVer = 0, minorVer = 0, miscVer = 0;
        try {
            mainVer = Integer.parseInt(sdkVer[0]);
        } catch (Exception e) {
        }
        try {
            minorVer = Integer.parseInt(sdkVer[1]);
        } catch (Exception e) {
        }
        try {
            miscVer = Integer.parseInt(sdkVer[2]);
        } catch (Exception e) {
        }
        return mainVer * 10000 + minorVer * 100 + miscVer;
    }

    public static String getAdfullyVersion() {
        // The params value is cast to String, so a stored value of another type throws
        // ClassCastException.
        return (String) VeltaNexManager.getInstance().getParams().get("adfully_ver");
    }

    public static String getAdstirVersion() {
        return (String) VeltaNexManager.getInstance().getParams().get("adstir_ver");
    }

    public static SugarUserAttribute getUserAttribute() {
        return userAttribute;
    }

    public static String getUserId() {
        // The user id lives under the key "id" in the shared user attribute object, which
        // setUserId writes.
        return getUserAttribute().getString("id");
    }

    public static void setUserId(String userId) {
        getUserAttribute().set("id", userId);
    }

    public static String getAppCategory() {
        return (String) VeltaNexManager.getInstance().getParams().get("app_category");
    }

    public static String getAppName() {
        String app = (String) VeltaNexManager.getInstance().getParams().get("app_name");
        // The configured app_name takes precedence; the name DeviceUtils reports is used only when
        // it is empty.
        if (CommonUtils.isEmpty(app)) {
            app = DeviceUtils.getAppName(VeltaNexManager.getInstance().getContext());
        }
        return app;
    }

    public static String getEngine() {
        return (String) VeltaNexManager.getInstance().getParams().get("engine");
    }

    public static String getEngineVersion() {
        return (String) VeltaNexManager.getInstance().getParams().get("ver_engine");
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null if there
     * is none, if no interfaces are listed, or on a SocketException.
     */
    private static String findLocalIpv4Address() {
        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                 networkInterfaces != null && networkInterfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                     inetAddresses.hasMoreElements(); ) {
                    InetAddress inetAddress = inetAddresses.nextElement();

                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }

    public static boolean isInMultiWindow(Activity argActivity) {
        // Multi-window mode exists only from Android N, so older versions always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (argActivity.isInMultiWindowMode()) {
                return true;
            }
        }

        return false;
    }

    public static void addBlockedId(String blockedId) {
        SdkConfig blockedInstance = SdkConfig.getInstance();
        // The list is created when the field is null or empty; a duplicate id is not added twice.
        if (CommonUtils.isEmptyList(blockedInstance.blockedIds)) {
            blockedInstance.blockedIds = new ArrayList<String>();
        }

        if (!blockedInstance.blockedIds.contains(blockedId)) {
            blockedInstance.blockedIds.add(blockedId);
        }
    }

    public static boolean isBlocked() {
        SdkConfig blockInstance = SdkConfig.getInstance();
        // Nothing counts as blocked when no ids are registered or the device reports no
        // advertising id.
        if (CommonUtils.isEmptyList(blockInstance.blockedIds) || CommonUtils.isEmpty(getAdvertisingId())) {
            return false;
        }
        return blockInstance.blockedIds.contains(getAdvertisingId());
    }

    // 2: portrait, 1: landscape, anything else follows the sensor
    public static void applyOrientation(Activity argActivity, int direction) {
        // A null activity is ignored, so no orientation is requested.
        if (null == argActivity) {
            return;
        }
        if (direction == 2) {
            argActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (direction == 1) {
            argActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            argActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }
}
