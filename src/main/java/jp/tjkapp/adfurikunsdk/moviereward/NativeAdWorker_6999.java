/*
 * Configures the shared VeltaNex native worker with network key 6999 and its display name.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

class NativeAdWorker_6999 extends NativeAdWorker_Sugar {

    public NativeAdWorker_6999() {
        super();
        adnetworkKey = "6999";
        adnetworkName = "Adfurikun Premium Ads";
    }

}
