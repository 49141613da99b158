/*
 * Lists the four ad formats used to register an app ID with AdfurikunSdk.addAppId.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * 広告タイプ
 */
@SuppressWarnings("unused")
public class AdfurikunMovieType {

    public enum AdType {
        REWARD,
        INTERSTITIAL,
        NATIVE_AD,
        NATIVE_AD_FLEX
    }
}
