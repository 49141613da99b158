/*
 * Adds no state to MovieData; it only makes construction public, passing the three values through.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieNativeAdFlexData extends MovieData{

    public MovieNativeAdFlexData(String adfurikunAppId, String adnetworkKey, String adnetworkName){
        super(adfurikunAppId, adnetworkKey, adnetworkName);
    }
}
