/*
 * Declares a worker that inherits everything from AdnetworkWorker_AppLovin unchanged.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

class AdnetworkWorker_6000 extends AdnetworkWorker_AppLovin {

}
