/*
 * MovieData subtype with no extra fields, whose public constructor forwards all three values.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieInterData extends MovieData{

    public MovieInterData(String adfurikunAppId, String adnetworkKey, String adnetworkName){
        super(adfurikunAppId, adnetworkKey, adnetworkName);
    }
}
