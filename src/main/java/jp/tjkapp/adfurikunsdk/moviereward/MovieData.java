/*
 * Immutable holder for an Adfurikun app ID, ad network key and name, fixed by the package-private
 * constructor.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieData {
    public final String adfurikunAppId;
    public final String adnetworkKey;
    public final String adnetworkName;

    MovieData(String adfurikunAppId, String adnetworkKey, String adnetworkName) {
        this.adfurikunAppId = adfurikunAppId;
        this.adnetworkKey = adnetworkKey;
        this.adnetworkName = adnetworkName;
    }
}
