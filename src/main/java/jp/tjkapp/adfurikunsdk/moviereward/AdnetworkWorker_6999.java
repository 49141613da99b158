/*
 * Configures the Sugar worker with network key 6999 and its name.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

class AdnetworkWorker_6999 extends AdnetworkWorker_Sugar {

    public AdnetworkWorker_6999() {
        adnetworkKey = "6999";
        adnetworkName = "Adfurikun Premium Ads";
    }

}
