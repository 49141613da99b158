/*
 * Configures the Sugar worker with network key 6998 and its name.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

class AdnetworkWorker_6998 extends AdnetworkWorker_Sugar {

    public AdnetworkWorker_6998() {
        adnetworkKey = "6998";
        adnetworkName = "Adcorsa";
    }

}
