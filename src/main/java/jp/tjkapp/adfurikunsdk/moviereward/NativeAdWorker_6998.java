/*
 * Configures the shared VeltaNex native worker with network key 6998.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

class NativeAdWorker_6998 extends NativeAdWorker_Sugar {

    public NativeAdWorker_6998() {
        super();
        adnetworkKey = "6998";
        adnetworkName = "Adcorsa";
    }

}
