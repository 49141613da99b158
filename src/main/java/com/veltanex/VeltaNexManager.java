/*
 * Holds the SDK's process-wide configuration in one instance that is created eagerly. configure
 * must run before ads are used. It stores the application context, which isInitialized tests and
 * which AdAvailability and AdFileStore read. It parses the tag into params that go into every ad
 * request. It also registers one NetworkReceiver, which refreshes every known zone when Wi-Fi or
 * mobile data comes back.
 */
package com.veltanex;

import android.content.Context;

import com.ad.util.CommonUtils;
import com.veltanex.listener.VeltaNexAdAvailabilityListener;
import com.veltanex.listener.VeltaNexAdRewardListener;
import com.veltanex.network.NetworkReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-house SDK's state once configured: the app, its params (the configure tag and the
 * client options), the test devices, the reward listener and the network receiver.
 */
public class VeltaNexManager {

    private static final VeltaNexManager instance = new VeltaNexManager();

    private Context context;
    private String appId;
    private final HashMap<String, Object> params = new HashMap<>();
    private final List<String> testDevices = new ArrayList<>();
    private final List<VeltaNexAdAvailabilityListener> listeners = new CopyOnWriteArrayList<>();
    private VeltaNexAdRewardListener rewardListener;
    private NetworkReceiver networkReceiver;

    public static VeltaNexManager getInstance() {
        return instance;
    }

    /**
     * Keeps the app, reads the tag "key:value" into the params and listens to the network, which
     * fetches the ads again when it comes back.
     */
    public void configure(Context context, String tag, String appId) {
        // Only the application context is stored, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
        // split with limit 2 keeps further colons in the value; e.g. "k:a:b" gives key "k" and
        // value "a:b", and a tag without a colon adds nothing.
        String[] keyValue = tag == null ? new String[0] : tag.split(":", 2);
        if (keyValue.length == 2) {
            // A later configure with the same key overwrites the value; params from earlier tags
            // stay.
            params.put(keyValue[0], keyValue[1]);
        }
        // Guarded so that repeated configure calls register the receiver only once.
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            networkReceiver.setListener(new NetworkReceiver.NetworkChangeListener() {
                @Override
                public void onNetworkChanged(NetworkReceiver.NetworkType networkType) {
                    // Any other network type triggers nothing.
                    if (NetworkReceiver.NetworkType.WIFI == networkType || NetworkReceiver.NetworkType.MOBILE == networkType) {
                        AdAvailability.getInstance().refresh();
                    }
                }
            });
            // Registered on the application context stored above, not on the caller's context.
            this.context.registerReceiver(networkReceiver, NetworkReceiver.connectivityFilter);
        }
    }

    public static boolean isInitialized() {
        // True once configure has run, because configure is the only method that writes the
        // context.
        return instance.context != null;
    }

    public static boolean isNetworkAvailable() {
        return CommonUtils.isNetworkAvailable(instance.context);
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void addTestDevice(String deviceId) {
        if (CommonUtils.isNotEmpty(deviceId) && !testDevices.contains(deviceId)) {
            testDevices.add(deviceId);
        }
    }

    public boolean isTestDevice(String deviceId) {
        // Exact string match; AdAvailability asks with the advertising id, so an entry must be
        // that id to mark the device as a test device.
        return testDevices.contains(deviceId);
    }

    public void setRewardListener(VeltaNexAdRewardListener listener) {
        rewardListener = listener;
    }

    public boolean hasRewardListener() {
        return rewardListener != null;
    }

    public VeltaNexAdRewardListener getRewardListener() {
        return rewardListener;
    }

    public void removeListener(VeltaNexAdAvailabilityListener listener) {
        listeners.remove(listener);
    }
}
