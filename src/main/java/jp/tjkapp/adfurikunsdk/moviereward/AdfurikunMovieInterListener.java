/*
 * Fixes the shared ad object callbacks to MovieInterData for interstitial ads.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieInterListener extends AdfurikunMovieObjectListener<MovieInterData> {
}
