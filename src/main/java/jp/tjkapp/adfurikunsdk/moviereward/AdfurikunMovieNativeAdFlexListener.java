package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * Flex callbacks, each event carrying MovieNativeAdFlexData.
 */
public interface AdfurikunMovieNativeAdFlexListener extends AdfurikunMovieObjectListener<MovieNativeAdFlexData> {
}
