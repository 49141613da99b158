/*
 * Process-wide registry that records which IDs have been initialized and which ad networks each
 * placement allows. The single instance is created on first use through a holder class. Static
 * helpers read its list and map.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.util.Log;

import com.ad.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * インストールされている広告ネットワークを管理するシングルトンクラス。
 */
class NetworkRegistry {

    protected List<String> initializedNetworks = new ArrayList<>();
    protected HashMap<String, List<String>> networkPlacements = new HashMap<>();

    protected boolean initialized = false;
    protected AdLogger logger;

    /**
     * The JVM initializes Holder only on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class Holder {
        private static final NetworkRegistry INSTANCE = new NetworkRegistry();
    }

    protected NetworkRegistry() {
        // If the SDK is not initialized at that first call, the logger stays null for the life of
        // the process.
        if (!AdfurikunSdk.isInitialize()) {
            Log.w("adfurikun", "Please initialize Adfurikun SDK");
        } else {
            this.logger = AdfurikunSdk.getLogger();
        }
    }

    protected static NetworkRegistry getInstance() {
        return NetworkRegistry.Holder.INSTANCE;
    }

    /**
     * Returns false when no adfurikun ID is available; otherwise true only if that ID is in the
     * initialized list.
     */
    protected static boolean isCurrentAppInitialized() {
        NetworkRegistry registry = NetworkRegistry.getInstance();
        String adfurikunId = AdfurikunSdk.getAdfurikunIdInternal(false);
        if (adfurikunId != null) {
            return registry.initializedNetworks.contains(adfurikunId);
        }
        return false;
    }

    protected static boolean isInitialized() {
        return NetworkRegistry.getInstance().initialized;
    }

    /**
     * Returns null for a placement with no entry.
     */
    protected static List<String> getNetworkList(String placementId) {
        NetworkRegistry registry = NetworkRegistry.getInstance();
        return registry.networkPlacements.get(placementId);
    }

    /**
     * An empty placement or network gives false. A placement with no list, or with an empty one,
     * allows every network; otherwise the network must be in its list.
     */
    protected static boolean isNetworkAllowed(String placementId, String network) {
        if (CommonUtils.isEmpty(placementId) || CommonUtils.isEmpty(network)) {
            return false;
        }

        NetworkRegistry registry = NetworkRegistry.getInstance();

        List<String> allowedNetworks = registry.networkPlacements.get(placementId);

        if (CommonUtils.isEmptyList(allowedNetworks)) {
            return true;
        }

        return allowedNetworks.contains(network);
    }

}
